/*
 * Plain stand-in for Google's ads library, which does not resolve here (see README). It serves no ad: a banner is an
 * empty view, and an interstitial loads at once and, when shown, reports shown and dismissed.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

object MobileAds {
    fun interface OnInitializationCompleteListener {
        fun onInitializationComplete(status: Any?)
    }

    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) = listener.onInitializationComplete(null)
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {}

    fun destroy() {}
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message)

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdShowedFullScreenContent() {}
}
