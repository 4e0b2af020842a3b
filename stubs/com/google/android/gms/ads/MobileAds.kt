// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service that no registry here
// serves: it only lets MainActivity's calls run. Nothing is fetched or shown but a placeholder word.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

object MobileAds {
    /** The app id of the last initialize call, null before it. */
    var appId: String? = null
        private set

    /**
     * Only records the id, where the real SDK starts its ad services.
     */
    fun initialize(context: Context, appId: String) {
        this.appId = appId
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

/** The banner's place in the layout: after loadAd it shows the word "Ad". */
class AdView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    fun loadAd(request: AdRequest) {
        text = "Ad"
    }
}
