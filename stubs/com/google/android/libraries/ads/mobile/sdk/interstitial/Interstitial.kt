// Stand-in for the ads SDK's interstitial ads (see MobileAds.kt).
package com.google.android.libraries.ads.mobile.sdk.interstitial

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentCallback
import com.google.android.libraries.ads.mobile.sdk.common.PlaceholderPreloader
import com.google.android.libraries.ads.mobile.sdk.common.showPlaceholder

interface InterstitialAdEventCallback : FullScreenContentCallback

class InterstitialAd(val adUnitId: String) {
    var adEventCallback: InterstitialAdEventCallback? = null

    /**
     * Ignores activity; the SDK shows the ad in it.
     */
    fun show(activity: Activity) = showPlaceholder(adEventCallback)
}

object InterstitialAdPreloader : PlaceholderPreloader<InterstitialAd>(::InterstitialAd)
