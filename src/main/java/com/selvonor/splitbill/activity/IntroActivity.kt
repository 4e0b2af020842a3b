/*
 * Shows a five-slide onboarding pager built from AppIntro's stock slide fragment, with every slide
 * using the same primary background colour. onCreate adds the slides in display order. It then
 * sets the pager's look and behaviour and asks AppIntro to request a set of permissions tied to a
 * slide number. Both the Skip and Done handlers close the activity, and Done also stores false
 * under the ISINTROFINISH key through Preferences.
 */
package com.selvonor.splitbill.activity

import android.Manifest
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.github.paolorotolo.appintro.AppIntro
import com.github.paolorotolo.appintro.AppIntroFragment
import com.github.paolorotolo.appintro.model.SliderPage
import com.selvonor.splitbill.R
import com.selvonor.splitbill.helper.Preferences

class IntroActivity : AppIntro() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Instead of fragments, you can also use our default slide
        // Just set a title, description, background and image. AppIntro will do the rest.
        val sliderWelcome = SliderPage()
        // Inside apply the receiver is the SliderPage, so the fields set here belong to the page
        // and the context for the colour lookup has to be named as this@IntroActivity.
        sliderWelcome.apply {
            title = "Welcome to Split Bill App"
            description = "Split Bill easily with your friends."
            imageDrawable = R.drawable.ic_app
            bgColor = ContextCompat.getColor(this@IntroActivity, R.color.colorPrimary)
        }
        // Slides appear in the order they are added, so this welcome page is first and the
        // add-user page is last.
        addSlide(AppIntroFragment.newInstance(sliderWelcome))

        val sliderChangeDisplay = SliderPage()
        sliderChangeDisplay.apply {
            title = "Change Display"
            description = "There are three configuration for change display : Both List Purchase and List Discount view, List Purchase Only, List Discount Only"
            imageDrawable = R.drawable.view_array
            bgColor = ContextCompat.getColor(this@IntroActivity, R.color.colorPrimary)
        }
        addSlide(AppIntroFragment.newInstance(sliderChangeDisplay))


        val sliderDiscount = SliderPage()
        sliderDiscount.apply {
            title = "Discount With or Without %(Percentage)"
            description = "You can make discount using percentage calculation (example 10%) or just plain without percentage (example 10000)"
            imageDrawable = R.drawable.ic_money_off
            bgColor = ContextCompat.getColor(this@IntroActivity, R.color.colorPrimary)
        }
        addSlide(AppIntroFragment.newInstance(sliderDiscount))

        val sliderReset = SliderPage()
        sliderReset.apply {
            title = "Reset All Data"
            description = "It will wipe all your datas, so be careful about it"
            imageDrawable = R.drawable.ic_reset
            bgColor = ContextCompat.getColor(this@IntroActivity, R.color.colorPrimary)
        }
        addSlide(AppIntroFragment.newInstance(sliderReset))

        val sliderAddUser = SliderPage()
        sliderAddUser.apply {
            title = "Add New User"
            description = "Add new user and make sure user name is not empty"
            imageDrawable = R.drawable.ic_add
            bgColor = ContextCompat.getColor(this@IntroActivity, R.color.colorPrimary)
        }
        addSlide(AppIntroFragment.newInstance(sliderAddUser))



        // Hide status bar and Skip button.
        showStatusBar(false)
        // With Skip hidden, the Done button on the last slide is the pager's own button for
        // finishing.
        showSkipButton(false)

        // Turn vibration on and set intensity.
        setVibrate(true)
        setVibrateIntensity(30)

        setSlideOverAnimation()


        // AppIntro requests these permissions when the user reaches the slide numbered by the last
        // argument, here 3, rather than as soon as the activity opens.
        askForPermissions(arrayOf(Manifest.permission.FOREGROUND_SERVICE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.SET_ALARM,
                Manifest.permission.VIBRATE
        ), 3)
    }

    override fun onSkipPressed(currentFragment: Fragment) {
        super.onSkipPressed(currentFragment)
        // Do something when users tap on Skip button.
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment) {
        super.onDonePressed(currentFragment)
        // Do something when users tap on Done button.
        finish()
        // finish() only marks the activity to close after this handler returns, so this write
        // still runs even though it comes after that call.
        Preferences.writeBoolean(applicationContext, "ISINTROFINISH", false)
    }

}
