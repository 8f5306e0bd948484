/*
 * Part of the plain stand-in for Google's ads library (see MobileAds.kt and README): an interstitial that serves no
 * ad; it loads at once and, when shown, reports shown and dismissed.
 */
package com.google.android.gms.ads.interstitial

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError

class InterstitialAd private constructor() {

    var fullScreenContentCallback: FullScreenContentCallback? = null

    /**
     * Both callbacks fire before show returns; the real SDK reports dismissal only once the user
     * closes the ad.
     */
    fun show(activity: Activity) {
        fullScreenContentCallback?.onAdShowedFullScreenContent()
        fullScreenContentCallback?.onAdDismissedFullScreenContent()
    }

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: InterstitialAdLoadCallback) =
            callback.onAdLoaded(InterstitialAd())
    }
}

abstract class InterstitialAdLoadCallback {
    open fun onAdLoaded(interstitialAd: InterstitialAd) {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
}
