// Stand-in for the ads SDK's rewarded ads (see MobileAds.kt). Showing grants the placeholder reward.
package com.google.android.libraries.ads.mobile.sdk.rewarded

import android.app.Activity
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentCallback
import com.google.android.libraries.ads.mobile.sdk.common.PlaceholderPreloader

interface RewardedAdEventCallback : FullScreenContentCallback {
    fun onAdMetadataChanged() {}
}

class RewardItem(val type: String, val amount: Int)

class RewardedAd(val adUnitId: String) {
    var adEventCallback: RewardedAdEventCallback? = null

    /**
     * Grants the reward at once without showing anything, whereas the ads SDK shows a full-screen
     * ad first.
     */
    fun show(activity: Activity, onUserEarnedReward: (RewardItem) -> Unit) {
        adEventCallback?.onAdShowedFullScreenContent()
        onUserEarnedReward(RewardItem("stand-in", 1))
        adEventCallback?.onAdDismissedFullScreenContent()
    }
}

object RewardedAdPreloader : PlaceholderPreloader<RewardedAd>(::RewardedAd)
