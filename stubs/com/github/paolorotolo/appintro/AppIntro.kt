// Small working replacement for AppIntro's AppIntro activity (com.github.paolorotolo:appintro),
// written from IntroActivity's calls: the registry serves only support-library builds of AppIntro,
// which cannot take IntroActivity's androidx Fragment overrides.
package com.github.paolorotolo.appintro

import android.content.Context
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

/**
 * Shows the added slides one at a time, with Skip and a button to the next slide that reads DONE
 * on the last one. Its views are built in code.
 */
open class AppIntro : AppCompatActivity() {
    private val slides = ArrayList<Fragment>()
    private var current = -1
    private lateinit var container: FrameLayout
    private lateinit var skipButton: Button
    private lateinit var nextButton: Button
    private var vibrate = false
    private var vibrateIntensity = 20L
    private var slideOverAnimation = false
    private var permissions: Array<String>? = null
    private var permissionsSlide = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this)
        container.id = android.R.id.custom
        skipButton = Button(this)
        skipButton.text = "SKIP"
        skipButton.setOnClickListener {
            press()
            onSkipPressed(slides[current])
        }
        nextButton = Button(this)
        nextButton.setOnClickListener {
            press()
            if (current == slides.size - 1) onDonePressed(slides[current]) else showSlide(current + 1)
        }
        val buttons = LinearLayout(this)
        buttons.addView(skipButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(nextButton, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        root.addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        root.addView(buttons)
        setContentView(root)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (current < 0 && slides.isNotEmpty()) {
            showSlide(0)
        }
    }

    fun addSlide(fragment: Fragment) {
        slides.add(fragment)
    }

    fun showStatusBar(show: Boolean) {
        if (show) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun showSkipButton(show: Boolean) {
        skipButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setVibrate(vibrate: Boolean) {
        this.vibrate = vibrate
    }

    fun setVibrateIntensity(milliseconds: Int) {
        vibrateIntensity = milliseconds.toLong()
    }

    fun setSlideOverAnimation() {
        slideOverAnimation = true
    }

    /** Asks for the permissions when slide number slidesNumber (the first is 1) is reached. */
    fun askForPermissions(permissions: Array<String>, slidesNumber: Int) {
        this.permissions = permissions
        permissionsSlide = slidesNumber
    }

    open fun onSkipPressed(currentFragment: Fragment) {}

    open fun onDonePressed(currentFragment: Fragment) {}

    /**
     * Slides change only through the buttons here, by a fragment replace. AppIntro's own activity
     * holds them in a ViewPager that also lets the user swipe between them.
     */
    private fun showSlide(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        if (slideOverAnimation) {
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        }
        transaction.replace(container.id, slides[index]).commit()
        current = index
        nextButton.text = if (index == slides.size - 1) "DONE" else "NEXT"
        if (index + 1 == permissionsSlide) {
            permissions?.let { ActivityCompat.requestPermissions(this, it, PERMISSIONS_REQUEST) }
        }
    }

    @Suppress("DEPRECATION")
    private fun press() {
        if (vibrate) {
            (getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(vibrateIntensity)
        }
    }

    companion object {
        private const val PERMISSIONS_REQUEST = 1
    }
}
