// Small working replacement for AppIntro's SliderPage (com.github.paolorotolo:appintro), written
// from IntroActivity's calls: the registry serves only support-library builds of AppIntro.
package com.github.paolorotolo.appintro.model

/**
 * Lacks AppIntro's title and description colour fields.
 */
class SliderPage {
    var title: String? = null
    var description: String? = null
    var imageDrawable: Int = 0
    var bgColor: Int = 0
}
