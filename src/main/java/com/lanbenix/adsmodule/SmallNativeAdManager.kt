/*
 * Keeps one small native ad drawn from the preloader and tells listeners when a load ends, either
 * with a new ad or because loading cannot happen. loadAd starts a request, requestLoad checks that
 * ads may load and asks for a refill, and loadFromPreloader swaps in a polled ad. retryPendingLoad
 * lets a later readiness signal finish a waiting load. The loading flag and its start time live in
 * the companion, so all instances share them; the ad, the listeners and shouldLoad belong to each
 * instance.
 */
package com.lanbenix.adsmodule

import android.content.Context
import android.util.Log
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoadResult
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdPreloader
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds at most one small native ad at a time. Listeners hear when a load ends, whether it
 * succeeded or loading was given up.
 */
class SmallNativeAdManager {
    interface AdLoadedListener {
        fun onAdLoaded()
    }

    /**
     * The ad on hand: takeAd hands it out and clears it, while peekAd and hasAd leave it in place.
     */
    var ad: NativeAd? = null
    /**
     * Holds the replaced ad only between a swap and the following destroyPreviousAd.
     */
    private var previousAd: NativeAd? = null
    /**
     * Resolved on the first requestLoad and kept once it is non-empty; an empty result is looked
     * up again on the next call.
     */
    private var adUnitId: String = ""
    private val listeners = CopyOnWriteArrayList<AdLoadedListener>()
    /**
     * Starts true and is set true by loadAd; only requestLoad sets it false, when ads cannot be
     * loaded.
     */
    var shouldLoad = true

    companion object {
        private val TAG = SmallNativeAdManager::class.java.simpleName
        private var instance: SmallNativeAdManager? = null

        // Load state is shared by all instances
        private var isLoading = false
        private var loadStartTime = 0L

        @JvmStatic
        fun getInstance(): SmallNativeAdManager {
            if (instance == null) instance = SmallNativeAdManager()
            return instance!!
        }
    }

    fun addListener(listener: AdLoadedListener) {
        // Adding the same listener twice has no effect, so it is notified once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: AdLoadedListener) {
        listeners.remove(listener)
    }

    /**
     * A cached ad comes first, else the preloader is polled directly. Either way the caller now
     * owns the returned ad.
     */
    fun obtainAd(context: Context): NativeAd? = takeAd() ?: pollAdFromPreloader(context)

    fun peekAd(): NativeAd? = ad

    fun hasAd(): Boolean = ad != null

    /**
     * Clears the field so the same ad is never handed out twice.
     */
    fun takeAd(): NativeAd? {
        val result = ad
        ad = null
        return result
    }

    /**
     * True while a request is running, and from loadAd until requestLoad finds ads cannot be
     * loaded.
     */
    fun isLoadPending(): Boolean = shouldLoad || isLoading

    fun pollAdFromPreloader(context: Context): NativeAd? {
        // Returns null without polling when ads may not load, the preloader is not ready or the
        // slot has no id.
        if (!AdsUtils.canLoadAds(context) || !AdPreloadManager.isReady()) return null
        val id = AdUnitIds.getAdUnitId(context, AdUnitIds.AdUnitType.SMALL_NATIVE_ADMOB)
        if (id.isEmpty()) return null
        // Asks for a refill before polling so the next caller may find an ad. The poll itself can
        // still return null or a failure.
        AdPreloadManager.preloadSmallNative(context)
        val result = NativeAdPreloader.pollAd(id)
        return (result as? NativeAdLoadResult.NativeAdSuccess)?.ad
    }

    fun loadAd(context: Context, forceReload: Boolean) {
        if (isLoading) {
            // A load running past the max timeout counts as abandoned. With a 10000 ms timeout and
            // a start 12000 ms ago, the flag is cleared and a new request goes ahead.
            val elapsed = System.currentTimeMillis() - loadStartTime
            if (elapsed < AdsUtils.maxTimeoutMs) return
            Log.w(TAG, "load timed out, retrying")
            isLoading = false
        }
        // Without forceReload an existing ad is kept and nothing is requested.
        if (!forceReload && ad != null) return
        shouldLoad = true
        // Only an ad left over from an earlier swap is destroyed; the current ad stays until a new
        // one replaces it.
        destroyPreviousAd()
        requestLoad(context)
    }

    // Destroys the ad that was replaced by the last successful load.
    fun destroyPreviousAd() {
        previousAd?.destroy()
        previousAd = null
    }

    fun requestLoad(context: Context) {
        if (adUnitId.isEmpty()) {
            adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.AdUnitType.SMALL_NATIVE_ADMOB)
        }
        // Listeners are still notified here, with isLoading false, so anything waiting on a load
        // can stop waiting.
        if (!AdsUtils.canLoadAds(context) || adUnitId.isEmpty()) {
            isLoading = false
            shouldLoad = false
            notifyListeners()
            return
        }
        isLoading = true
        // Read by loadAd to decide when a stuck load has timed out.
        loadStartTime = System.currentTimeMillis()
        AdPreloadManager.preloadSmallNative(context)
        // If the preloader is not ready, isLoading stays true until retryPendingLoad or the
        // timeout ends it.
        loadFromPreloader()
    }

    fun loadFromPreloader(): Boolean {
        if (!AdPreloadManager.isReady() || adUnitId.isEmpty()) return false
        // A null poll or a failed result returns false with isLoading still true. The load then
        // stays pending until retryPendingLoad or the timeout in loadAd ends it.
        val result = NativeAdPreloader.pollAd(adUnitId) ?: return false
        val newAd = (result as? NativeAdLoadResult.NativeAdSuccess)?.ad ?: return false
        // The old ad stays alive until listeners have moved to the new one, and only then is
        // destroyed. isLoading is cleared first because notifyListeners does nothing while
        // loading.
        previousAd = ad
        ad = newAd
        isLoading = false
        notifyListeners()
        destroyPreviousAd()
        return true
    }

    /**
     * If the preloader cannot become ready, the pending load is dropped and listeners notified. If
     * an ad already exists, the flag is cleared without notifying.
     */
    fun retryPendingLoad(isReady: Boolean) {
        if (!isLoading) return
        if (!isReady) {
            isLoading = false
            notifyListeners()
            return
        }
        if (ad != null) {
            isLoading = false
            return
        }
        loadFromPreloader()
    }

    /**
     * The copy-on-write list lets a listener remove itself during this loop.
     */
    fun notifyListeners() {
        // While a load runs nothing is sent, so listeners only hear about an ended load. Every
        // caller clears isLoading before calling this.
        if (!isLoading) {
            listeners.forEach { it.onAdLoaded() }
        }
    }
}
