/*
 * Keeps a single native ad and fills it by polling NativeAdPreloader, telling registered listeners
 * once no load is pending. refresh starts a load through startLoad unless a load is already
 * running and is younger than AdsUtils.maxTimeoutMs. startLoad asks AdPreloadManager to preload
 * and polls at once, and finishLoad handles the outcome reported later. The loading flag and start
 * time live in the companion, so every instance shares them. Callers take the ad with takeNativeAd
 * or getOrPollAd, and both clear the cache.
 */
package com.lanbenix.adsmodule

import android.content.Context
import android.util.Log
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoadResult
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdPreloader
import java.util.concurrent.CopyOnWriteArrayList

class NativeAdManager private constructor() {
    interface NativeAdLoadedListener {
        fun onAdAvailable()
    }

    /**
     * Copy-on-write, so a listener may add or remove listeners from inside onAdAvailable without
     * breaking the loop in notifyListeners.
     */
    val listeners = CopyOnWriteArrayList<NativeAdLoadedListener>()

    private var adUnitId = ""

    var nativeAd: NativeAd? = null

    private var previousAd: NativeAd? = null
    val currentAd: NativeAd?
        get() = nativeAd
    val isAdLoaded: Boolean
        get() = nativeAd != null

    private var needsRefresh = true
    /**
     * Also true while a load is still pending, not only when a refresh was requested.
     */
    val shouldReload: Boolean
        get() = needsRefresh || isLoading

    /**
     * Returns the cached ad if one is available, otherwise polls an ad from
     * [NativeAdPreloader].
     */
    fun getOrPollAd(context: Context): NativeAd? =
        takeNativeAd() ?: pollAdFromPreloader(context)

    /**
     * Polls [NativeAdPreloader] for an already-loaded ad and kicks off a fresh preload in the
     * same call.
     */
    private fun pollAdFromPreloader(context: Context): NativeAd? {
        // Does not touch nativeAd. It queues a new preload before polling, so the polled ad is
        // handed straight to the caller and a replacement is already on its way.
        if (!AdsUtils.canLoadAds(context) || !AdPreloadManager.isReady()) return null
        val id = AdUnitIds.getAdUnitId(context, AdUnitIds.AdUnitType.NATIVE_ADMOB)
        if (id.isEmpty()) return null
        AdPreloadManager.preloadNative(context)
        return (NativeAdPreloader.pollAd(id) as? NativeAdLoadResult.NativeAdSuccess)?.ad
    }

    fun addListener(listener: NativeAdLoadedListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: NativeAdLoadedListener) {
        listeners.remove(listener)
    }

    fun refresh(context: Context, forceLoad: Boolean) {
        if (isLoading) {
            // For example, a load started 2000 ms ago returns here whenever maxTimeoutMs is above
            // 2000. An older load is treated as stuck and a new one starts.
            val elapsedTime = System.currentTimeMillis() - loadStartTime
            if (elapsedTime < AdsUtils.maxTimeoutMs) {
                return
            } else {
                Log.w(TAG, "load timed out, retrying")
                isLoading = false
            }
        }
        // A forced load destroys the current ad first, so a caller still showing an ad should have
        // taken it with takeNativeAd.
        if (forceLoad || nativeAd == null) {
            needsRefresh = true
            nativeAd?.let {
                it.destroy()
                nativeAd = null
            }
            startLoad(context)
        }
    }

    private fun startLoad(context: Context) {
        // The id is resolved once and reused by later loads; an empty result is looked up again
        // next time.
        if (adUnitId.isEmpty()) {
            adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.AdUnitType.NATIVE_ADMOB)
        }
        if (AdsUtils.canLoadAds(context) && adUnitId.isNotEmpty()) {
            isLoading = true
            loadStartTime = System.currentTimeMillis()
            AdPreloadManager.preloadNative(context)
            tryLoadFromPreloader()
        } else {
            // Nothing can load, so the flags are cleared and listeners are told right away,
            // letting them stop waiting.
            isLoading = false
            needsRefresh = false
            notifyListeners()
        }
    }

    private fun tryLoadFromPreloader(): Boolean {
        if (!AdPreloadManager.isReady() || adUnitId.isEmpty()) return false
        val result = NativeAdPreloader.pollAd(adUnitId) ?: return false
        val ad = (result as? NativeAdLoadResult.NativeAdSuccess)?.ad ?: return false
        // The replaced ad stays alive until listeners have been told about the new one, and is
        // destroyed only after that.
        previousAd = nativeAd
        nativeAd = ad
        isLoading = false
        notifyListeners()
        destroyPreviousAd()
        return true
    }

    /**
     * Returns the cached ad and clears the field, so a later refresh will not destroy an ad that a
     * caller now holds.
     */
    fun takeNativeAd(): NativeAd? = nativeAd.also { nativeAd = null }

    fun destroyPreviousAd() {
        previousAd?.destroy()
        previousAd = null
    }

    private fun notifyListeners() {
        // Listeners hear nothing while a load is pending.
        if (!isLoading) {
            for (listener in listeners) {
                listener.onAdAvailable()
            }
        }
    }

    /**
     * Ignored when no load is pending. If a failed load has no cached ad and the poll also finds
     * nothing, isLoading stays true until refresh sees the timeout.
     */
    fun finishLoad(adFailed: Boolean) {
        if (!isLoading) return
        if (!adFailed) {
            isLoading = false
            notifyListeners()
            return
        }
        if (nativeAd != null) {
            // Previously-shown ad is still good; reset the flag but don't replace.
            isLoading = false
        } else {
            tryLoadFromPreloader()
        }
    }

    companion object Companion {
        private val TAG = NativeAdManager::class.java.simpleName

        private var isLoading = false
        private var loadStartTime = 0L

        private var instance: NativeAdManager? = null

        @JvmStatic
        fun getInstance(): NativeAdManager = instance ?: NativeAdManager().also { instance = it }
    }
}
