// Small working replacement for AppIntro's AppIntroFragment (com.github.paolorotolo:appintro),
// written from IntroActivity's calls: the registry serves only support-library builds of AppIntro.
package com.github.paolorotolo.appintro

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.github.paolorotolo.appintro.model.SliderPage

/** One slide: the title, the image and the description on the background colour. */
class AppIntroFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        // Builds the slide in code, where AppIntro's fragment inflates its own layout resource.
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setBackgroundColor(args.getInt(ARG_BG_COLOR))
        layout.addView(text(args.getString(ARG_TITLE), 24f))
        val image = ImageView(requireContext())
        image.setImageResource(args.getInt(ARG_DRAWABLE))
        layout.addView(image)
        layout.addView(text(args.getString(ARG_DESCRIPTION), 16f))
        return layout
    }

    private fun text(value: String?, size: Float): TextView {
        val view = TextView(requireContext())
        view.text = value
        view.textSize = size
        view.gravity = Gravity.CENTER
        // Text is always white here, whereas AppIntro takes the title and description colours from
        // the SliderPage.
        view.setTextColor(Color.WHITE)
        view.setPadding(32, 32, 32, 32)
        return view
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_DRAWABLE = "drawable"
        private const val ARG_BG_COLOR = "bg_color"

        fun newInstance(sliderPage: SliderPage): AppIntroFragment {
            val fragment = AppIntroFragment()
            fragment.arguments = Bundle().apply {
                putString(ARG_TITLE, sliderPage.title)
                putString(ARG_DESCRIPTION, sliderPage.description)
                putInt(ARG_DRAWABLE, sliderPage.imageDrawable)
                putInt(ARG_BG_COLOR, sliderPage.bgColor)
            }
            return fragment
        }
    }
}
