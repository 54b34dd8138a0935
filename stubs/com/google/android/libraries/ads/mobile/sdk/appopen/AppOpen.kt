// Stand-in for the ads SDK's app-open ads (see MobileAds.kt).
package com.google.android.libraries.ads.mobile.sdk.appopen

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentCallback
import com.google.android.libraries.ads.mobile.sdk.common.PlaceholderPreloader
import com.google.android.libraries.ads.mobile.sdk.common.showPlaceholder

interface AppOpenAdEventCallback : FullScreenContentCallback

class AppOpenAd(val adUnitId: String) {
    var adEventCallback: AppOpenAdEventCallback? = null

    /**
     * Ignores the activity and shows nothing, unlike the real full-screen ad.
     */
    fun show(activity: Activity) = showPlaceholder(adEventCallback)
}

object AppOpenAdPreloader : PlaceholderPreloader<AppOpenAd>(::AppOpenAd)
