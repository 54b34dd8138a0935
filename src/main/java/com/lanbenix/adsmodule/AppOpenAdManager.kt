/*
 * Keeps one shared manager that shows a preloaded app-open ad only when several checks pass. When
 * any check fails, it calls the listener's onAdClosed right away so the caller can carry on. It
 * shares InterstitialAdManager's lastShownTime and cooldownMillis, so the two ad types respect one
 * common cooldown. init must run first, because until then adUnitId is empty and no ad counts as
 * available.
 */
package com.lanbenix.adsmodule

import android.app.Activity
import android.content.Context
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdPreloader
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import threading.MainThread

class AppOpenAdManager {
    /**
     * Set just before show and cleared on dismiss or failure; showAd uses it to block a second ad.
     */
    @JvmField
    var isShowing = false
    private var adUnitId: String = ""

    companion object {
        private val TAG = AppOpenAdManager::class.java.simpleName
        /**
         * Created on the first getInstance call and reused after that.
         */
        private var instance: AppOpenAdManager? = null

        @JvmStatic
        fun getInstance(): AppOpenAdManager {
            if (instance == null) {
                instance = AppOpenAdManager()
            }
            return instance!!
        }
    }

    fun init(context: Context) {
        adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.OpenAdUnitType.OPEN_ADMOB)
        AdPreloadManager.preloadAppOpen(context)
    }

    fun isAdAvailable(): Boolean = AdPreloadManager.isReady() && adUnitId.isNotEmpty() &&
            AppOpenAdPreloader.isAdAvailable(adUnitId)

    /**
     * Every path that shows nothing calls onAdClosed once. When an ad is shown, the dismiss or
     * failure callback calls it instead.
     */
    fun showAd(activity: Activity, listener: InterstitialAdManager.AdCloseListener?) {
        // While this or an interstitial ad is on screen, nothing more is shown and the caller
        // continues.
        if (isShowing || InterstitialAdManager.getInstance().isShowing()) {
            listener?.onAdClosed()
            return
        }

        if (AdsUtils.isExcludedActivity(activity)) {
            listener?.onAdClosed()
            return
        }

        if (!isAdAvailable()) {
            listener?.onAdClosed()
            // Starts a new preload so that a later call may find an ad ready.
            AdPreloadManager.preloadAppOpen(activity)
            return
        }

        // For example, an ad shown 20000 ms ago with a cooldownMillis of 30000 gives 20000 <
        // 30000, so this ad is skipped.
        if (System.currentTimeMillis() - InterstitialAdManager.getInstance().lastShownTime < InterstitialAdManager.getInstance().cooldownMillis) {
            listener?.onAdClosed()
            return
        }

        if (AdUnitIds.adsRemoved) {
            listener?.onAdClosed()
            return
        }

        // A null result falls through to the onAdClosed call at the end.
        val admobAd = AppOpenAdPreloader.pollAd(adUnitId)
        if (admobAd != null) {
            admobAd.adEventCallback = object : AppOpenAdEventCallback {
                override fun onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent()
                }

                override fun onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent()
                    MainThread.runOnMain {
                        isShowing = false
                        listener?.onAdClosed()
                        // Only a dismissal restarts the shared cooldown; a failure to show leaves
                        // it unchanged.
                        InterstitialAdManager.getInstance().lastShownTime =
                            System.currentTimeMillis()
                    }
                }

                override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
                    super.onAdFailedToShowFullScreenContent(fullScreenContentError)
                    MainThread.runOnMain {
                        isShowing = false
                        listener?.onAdClosed()
                    }
                }

                override fun onAdClicked() = super.onAdClicked()

                override fun onAdImpression() = super.onAdImpression()

                override fun onAdPaid(value: AdValue) =
                    super.onAdPaid(value)
            }
            // Set before show so that a showAd call arriving while this one is still showing gets
            // blocked.
            isShowing = true
            admobAd.show(activity)
            return
        }

        listener?.onAdClosed()
    }

}
