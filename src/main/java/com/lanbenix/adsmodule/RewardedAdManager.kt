/*
 * Wraps RewardedAdPreloader for one rewarded ad unit. refresh and requestLoad resolve the unit id
 * and ask AdPreloadManager to start a preload. isReady reports whether a preloaded ad can be shown
 * now. show polls that ad, attaches a RewardedAdManagerCallback and posts the reward and dismissal
 * callbacks to the main thread.
 */
package com.lanbenix.adsmodule

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdPreloader
import threading.MainThread

class RewardedAdManager private constructor() {

    /**
     * Set by requestLoad. It is cleared by finishLoad, or at once when preloadRewarded returns
     * null.
     */
    var loadRequested = false
        private set

    private var adUnitId = ""

    /**
     * False before refresh or requestLoad has set the id, and whenever AdUnitIds.adsRemoved is
     * set.
     */
    val isReady: Boolean
        get() {
            if (AdUnitIds.adsRemoved) return false
            if (adUnitId.isEmpty()) return false
            if (!AdPreloadManager.isReady()) return false
            return RewardedAdPreloader.isAdAvailable(adUnitId)
        }

    fun refresh(context: Context, forceLoad: Boolean) {
        // The id is read again on every refresh, even when no load is forced.
        adUnitId = AdUnitIds.getRewardedAdUnitId(context)
        if (forceLoad) {
            requestLoad(context)
        }
    }

    fun requestLoad(context: Context) {
        if (adUnitId.isEmpty()) {
            adUnitId = AdUnitIds.getRewardedAdUnitId(context)
        }
        loadRequested = true
        // No preload was started, so no load is pending.
        if (AdPreloadManager.preloadRewarded(context) == null) {
            loadRequested = false
        }
    }

    /**
     * adFailed is ignored; both outcomes only clear the request flag.
     */
    fun finishLoad(adFailed: Boolean) {
        loadRequested = false
    }

    @Throws(InterruptedException::class)
    fun show(activity: Activity, callback: RewardCallback?) {
        // The callback is stored even when nothing is shown. If the ad is not ready, or the poll
        // returns null, the method returns without calling either callback method.
        this.listener = callback
        if (!isReady) return
        RewardedAdPreloader.pollAd(adUnitId)?.apply {
            adEventCallback = RewardedAdManagerCallback(callback)
            // The reward handler is posted to the main thread, so onRewardEarned runs there
            // whatever thread the SDK reports it on.
            show(activity) { _ ->
                MainThread.post {
                    callback?.onRewardEarned()
                }
            }
        }
    }

    interface RewardCallback {
        fun onRewardEarned()
        fun onDismissed()
    }

    private var listener: RewardCallback? = null

    class RewardedAdManagerCallback(private val callback: RewardCallback?): RewardedAdEventCallback {
        override fun onAdClicked() {
            super.onAdClicked()
            MainThread.post {
            }
        }

        /**
         * Besides notifying the caller, it writes the dismissal time to
         * InterstitialAdManager.lastShownTime on the main thread.
         */
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            MainThread.post {
                callback?.onDismissed()
                InterstitialAdManager.getInstance().lastShownTime =
                    System.currentTimeMillis()
            }
        }

        /**
         * A show failure is only logged, so the caller's onDismissed is never called in this case.
         */
        override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
            super.onAdFailedToShowFullScreenContent(fullScreenContentError)
            Log.e(TAG, "RewardedAd failed to show fullscreen content.$fullScreenContentError")
        }

        override fun onAdImpression() {
            super.onAdImpression()
        }

        override fun onAdMetadataChanged() {
            super.onAdMetadataChanged()
        }

        override fun onAdPaid(value: AdValue) {
            super.onAdPaid(value)
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
        }
    }

    companion object {
        private val TAG = RewardedAdManager::class.java.simpleName

        private var instance: RewardedAdManager? = null

        @JvmStatic
        fun getInstance(): RewardedAdManager {
            return instance ?: RewardedAdManager().also {
                instance = it
            }
        }
    }
}
