/*
 * Runs one shared interstitial manager that shows Google Mobile Ads interstitials fetched from
 * InterstitialAdPreloader by stored ad unit IDs. The preload methods record each ID and ask
 * AdPreloadManager to preload. Each show call checks the removed-ads flag, ad readiness and the
 * cooldown measured from lastShownTime. It then polls one ad, may hold a LoadingDialog for
 * delayMillis, and hands off to presentAd. presentAd attaches an InterstitialEventCallback, which
 * on the main thread clears showing, releases the caller's AdCloseListener and, after a dismissal,
 * stamps lastShownTime.
 */
package com.lanbenix.adsmodule

import android.app.Activity
import android.content.Context
import android.util.Log
import com.google.android.libraries.ads.mobile.sdk.common.AdValue
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdPreloader
import threading.MainThread

class InterstitialAdManager {

    companion object {
        private val TAG = InterstitialAdManager::class.java.simpleName

        /**
         * Created lazily by getInstance; MarketUtils writes cooldownMillis through this same
         * instance.
         */
        private var instance: InterstitialAdManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): InterstitialAdManager {
            // getInstance is @Synchronized, so concurrent first calls create the instance under
            // the companion's lock.
            if (instance == null) {
                instance = InterstitialAdManager()
            }
            return instance!!
        }
    }

    // --- Ad unit IDs ---
    private var adUnitId: String = ""
    /**
     * Written by loadSplashAd, which may run later through AdPreloadManager.runOrDefer; while
     * empty, the splash poll and readiness checks return null or false.
     */
    @Volatile
    private var splashAdUnitId: String = ""

    // --- Cooldown ---
    @JvmField
    var lastShownTime: Long = 0
    /**
     * Both show methods refuse when elapsed <= cooldownMillis, e.g. a dismissal at t=0 with 20000
     * blocks shows until t=20001.
     */
    @Volatile
    var cooldownMillis: Long = 20000

    // --- State ---
    private var showing = false
    var fullAdLoaded = false
    private var requestCount = 0
    private var showCount = 0
    private var adCloseListener: AdCloseListener? = null
    var resultListener: ResultListener? = null

    // --- Loading dialog ---
    var delayMillis: Long = 500
    /**
     * Set by preloadSplash and cleared by deactivate; a deferred loadSplashAd that runs after
     * deactivation does nothing.
     */
    @Volatile
    private var active = false

    // --- Callback interfaces ---

    fun interface CompletionCallback {
        fun onComplete()
    }

    fun interface AdCloseListener {
        fun onAdClosed()
    }

    interface ResultListener {
        fun onResult(loaded: Boolean)
    }

    // --- Initialization ---

    fun preloadFullAd(context: Context) {
        // With ads removed, nothing is preloaded and adUnitId keeps its earlier value.
        if (AdUnitIds.adsRemoved) return
        fullAdLoaded = false
        adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.FullScreenAdType.FULL_ADMOB)
        AdPreloadManager.preloadInterstitial(context)
    }

    fun preloadSplash(context: Context) {
        active = true
        val appContext = context.applicationContext
        // The lambda captures only the application context, so a deferred load holds no reference
        // to the caller's Activity.
        AdPreloadManager.runOrDefer { loadSplashAd(appContext) }
    }

    private fun loadSplashAd(context: Context) {
        if (!active) return
        splashAdUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.FullScreenAdType.FULL_ADMOB_SPLASH)
        AdPreloadManager.preloadSplashInterstitial(context)
    }

    // --- Dismiss callback ---

    private class InterstitialEventCallback(
        private val label: String,
        private val manager: InterstitialAdManager,
        private val listener: AdCloseListener,
        private val splash: Boolean,
        private val activity: Activity
    ) : InterstitialAdEventCallback {

        /**
         * Order matters: the caller is released first, then lastShownTime is stamped so the
         * cooldown counts from dismissal; splash ads also deactivate splash loading.
         */
        override fun onAdDismissedFullScreenContent() {
            super.onAdDismissedFullScreenContent()
            MainThread.runOnMain {
                manager.showing = false
                listener.onAdClosed()
                manager.lastShownTime = System.currentTimeMillis()
                if (splash) {
                    manager.deactivate(activity)
                }
            }
        }

        /**
         * Releases the caller like a dismissal but leaves lastShownTime unchanged, so a failed
         * show starts no cooldown.
         */
        override fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {
            super.onAdFailedToShowFullScreenContent(fullScreenContentError)
            MainThread.runOnMain {
                Log.e(TAG, "$label failed to show fullscreen content.$fullScreenContentError")
                manager.showing = false
                listener.onAdClosed()
                if (splash) manager.deactivate(activity)
            }
        }

        override fun onAdImpression() {
            super.onAdImpression()
        }

        override fun onAdShowedFullScreenContent() {
            super.onAdShowedFullScreenContent()
            manager.showing = true
        }

        override fun onAdClicked() {
            super.onAdClicked()
        }

        override fun onAdPaid(value: AdValue) {
            super.onAdPaid(value)
        }
    }

    // --- Loading dialog ---

    private fun showLoadingDialog(context: Context, callback: CompletionCallback) {
        // A zero delay skips the dialog and runs the callback synchronously.
        if (delayMillis == 0L) {
            callback.onComplete()
            return
        }

        val dialog = LoadingDialog(context)
        // If the dialog cannot be shown, the ad is presented at once instead of waiting.
        try {
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onComplete()
            return
        }

        // The callback runs even if dismiss throws; with the default 500, the ad appears about
        // half a second after the show call.
        MainThread.mainHandler().postDelayed({
            try {
                dialog.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            callback.onComplete()
        }, delayMillis)
    }

    /**
     * True only when 10000 < elapsed < 39000 ms; e.g. 15000 ms after a dismissal gives true, and
     * 5000 or 40000 give false.
     */
    fun isWithinRetryWindow(): Boolean {
        val elapsed = System.currentTimeMillis() - lastShownTime
        return elapsed in 10001..38999
    }

    /**
     * Shows a full-screen interstitial for [activity], falling back to the preloaded splash ad
     * when no preloaded full-screen ad is ready. The [adCloseListener] is invoked when the ad is
     * dismissed, fails to show, or is suppressed by the cooldown/removed-ads guard or a missing ad.
     */
    fun showInterstitial(activity: Activity, adCloseListener: AdCloseListener) {
        // Nothing ready or ads removed: the caller is released at once and, unless ads are
        // removed, another preload is requested for a later call.
        if (!canShowAnyAd()) {
            adCloseListener.onAdClosed()
            if (!AdUnitIds.adsRemoved) AdPreloadManager.preloadInterstitial(activity)
            return
        }

        if (System.currentTimeMillis() - lastShownTime <= cooldownMillis) {
            adCloseListener.onAdClosed()
            return
        }

        this.adCloseListener = adCloseListener

        // The full ad is tried first; fromSplash records whether the splash fallback was used so
        // the matching event callback is chosen.
        var ad = pollFullAd()
        val fromSplash = ad == null
        if (ad == null) {
            ad = pollSplashAd()
        }

        if (ad != null) {
            // The ad is polled before the dialog, so it is consumed even if presentAd later finds
            // the app in the background.
            showLoadingDialog(activity) { presentAd(ad, activity, adCloseListener, fromSplash) }
        } else {
            adCloseListener.onAdClosed()
        }
    }

    /**
     * Same as [showInterstitial] but prefers the splash ad. When [preferSplash] is true the
     * loading dialog is shown first and dismissed after [delayMillis] (via [showLoadingDialog]);
     * when false the ad shows immediately with no dialog. Splash usage shares the same cooldown
     * clock as [showInterstitial] (a dismissed ad sets [lastShownTime]).
     */
    fun showPreferringSplash(activity: Activity, adCloseListener: AdCloseListener, preferSplash: Boolean) {
        // Unlike showInterstitial, this path requests no new preload when nothing is ready.
        if (AdUnitIds.adsRemoved || !(hasSplashAdLoaded() || hasPreloadedFullAd())) {
            adCloseListener.onAdClosed()
            return
        }

        if (System.currentTimeMillis() - lastShownTime <= cooldownMillis) {
            adCloseListener.onAdClosed()
            return
        }

        this.adCloseListener = adCloseListener

        // Prefer the splash interstitial; only fall back to the full ad when no splash is loaded.
        var ad = pollSplashAd()
        var fromSplash = true
        if (ad == null) {
            ad = pollFullAd()
            fromSplash = false
        }

        // Readiness was checked before polling, so the poll can still come back empty; the caller
        // is released here.
        if (ad == null) {
            adCloseListener.onAdClosed()
            return
        }

        if (preferSplash) {
            showLoadingDialog(activity) { presentAd(ad, activity, adCloseListener, fromSplash) }
        } else {
            presentAd(ad, activity, adCloseListener, fromSplash)
        }
    }

    /**
     * Shows only while the app is in the foreground; if it is backgrounded or show throws, the
     * listener runs immediately, and otherwise the event callback releases it later.
     */
    private fun presentAd(ad: InterstitialAd, activity: Activity, listener: AdCloseListener, splash: Boolean) {
        val callback: InterstitialAdEventCallback = if (splash) {
            createEventCallback(activity, listener, true)
        } else {
            createEventCallback(activity, listener, false)
        }
        ad.adEventCallback = callback
        if (AdsApplication.isInForeground) {
            try {
                ad.show(activity)
                showCount++
                updateShowRate()
            } catch (e: Exception) {
                e.printStackTrace()
                listener.onAdClosed()
            }
        } else {
            listener.onAdClosed()
        }
    }

    private fun createEventCallback(activity: Activity, listener: AdCloseListener, splash: Boolean): InterstitialAdEventCallback {
        // The label appears only in the failure log message.
        val adType = if (splash) "AdmobSplash" else "Admob1"
        return InterstitialEventCallback(adType, this, listener, splash, activity)
    }

    // --- Show rate tracking ---

    private fun updateShowRate() {
        val rate = computeShowRate()
    }

    /**
     * E.g. 3 shows over 4 counted results gives 0.75; before any counted result it returns 0.0
     * rather than dividing by zero.
     */
    fun computeShowRate(): Double {
        return if (requestCount > 0) {
            showCount * 1.0 / requestCount
        } else {
            0.0
        }
    }

    fun isShowing(): Boolean = showing

    /**
     * Returns false until AdPreloadManager is ready and an ID is recorded; it only checks
     * availability and does not remove the ad.
     */
    fun hasPreloadedFullAd(): Boolean {
        val managerReady = AdPreloadManager.isReady()
        if (!managerReady) return false
        val ready = adUnitId.isNotEmpty() && InterstitialAdPreloader.isAdAvailable(adUnitId)
        return ready
    }

    fun hasSplashAdLoaded(): Boolean {
        val managerReady = AdPreloadManager.isReady()
        if (!managerReady) return false
        val ready = splashAdUnitId.isNotEmpty() && InterstitialAdPreloader.isAdAvailable(splashAdUnitId)
        return ready
    }

    fun canShowAnyAd(): Boolean {
        if (AdUnitIds.adsRemoved) return false
        return hasPreloadedFullAd() || hasSplashAdLoaded()
    }

    fun canShowSplashAd(): Boolean {
        if (AdUnitIds.adsRemoved) return false
        return hasSplashAdLoaded()
    }

    /**
     * Called from the splash event callbacks on dismissal or failure; clearing active stops
     * pending splash loads.
     */
    fun deactivate(context: Context) {
        active = false
        AdPreloadManager.registerSplashDestroy(context)
    }

    /**
     * pollAd removes the ad from the preloader, so each ad is shown at most once; it yields null
     * when none is available.
     */
    private fun pollFullAd(): InterstitialAd? {
        if (!AdPreloadManager.isReady()) return null
        if (adUnitId.isEmpty()) return null
        return InterstitialAdPreloader.pollAd(adUnitId)
    }

    private fun pollSplashAd(): InterstitialAd? {
        if (!AdPreloadManager.isReady()) return null
        if (splashAdUnitId.isEmpty()) return null
        return InterstitialAdPreloader.pollAd(splashAdUnitId)
    }

    /**
     * Only successes raise requestCount, while the result listener hears both outcomes.
     */
    fun onLoadResult(success: Boolean) {
        if (success) {
            requestCount++
            updateShowRate()
        }
        resultListener?.onResult(success)
    }

    fun onShowResult(success: Boolean) {
        if (success) {
            requestCount++
            updateShowRate()
        }
        resultListener?.onResult(success)
    }
}
