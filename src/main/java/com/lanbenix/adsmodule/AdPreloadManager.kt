package com.lanbenix.adsmodule

import android.content.Context
import android.util.Log
import com.google.android.libraries.ads.mobile.sdk.appopen.AppOpenAdPreloader
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.PreloadCallback
import com.google.android.libraries.ads.mobile.sdk.common.PreloadConfiguration
import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdPreloader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdPreloader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdPreloader
import threading.MainThread
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Process-wide preload registry. Each raw ad-unit id is started at most once until its last
 * subscriber is removed, and SDK calls wait until markReady.
 */
object AdPreloadManager {
    private const val TAG = "AdPreloadManager"
    /**
     * setBufferSize keeps bufferSize within MIN_BUFFER_SIZE..MAX_BUFFER_SIZE.
     */
    const val MIN_BUFFER_SIZE = 1
    const val MAX_BUFFER_SIZE = 5

    /** Active buffer size for all preloaders. */
    @Volatile
    var bufferSize: Int = 1
        private set

    /** Raw ad-unit IDs currently being preloaded (dedup). */
    private val activePreloads: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /**
     * adUnitId -> type -> availability callback.
     *
     * The callback fires with true when the ad unit was preloaded and with
     * false when the preload failed.
     */
    private val subscribers = ConcurrentHashMap<String, ConcurrentHashMap<String, (Boolean) -> Unit>>()

    /** SDK-dependent tasks deferred until the pre-roll gate opens (ready). */
    private val deferredTasks = ConcurrentLinkedQueue<() -> Unit>()

    /** True once the pre-roll gate opens; tasks run inline from then on. */
    @Volatile
    private var ready = false

    fun isReady() = ready

    /** Opens the pre-roll gate and runs all deferred SDK-dependent tasks. */
    fun markReady() {
        // Only the first call queues a drain; later calls return here.
        if (ready) return
        ready = true
        // The drain is posted, so deferred tasks run on the main thread after markReady returns,
        // in the order they were offered.
        MainThread.mainHandler().post { drainDeferredTasks() }
    }

    /** Runs [block] now, or defers it until the gate opens. */
    fun runWhenReady(block: () -> Unit) {
        // Once the gate is open the block runs inline on the caller's thread, which need not be
        // the main thread.
        if (ready) block() else deferredTasks.offer(block)
    }

    /** Alias kept for call sites that read better with this name. */
    fun runOrDefer(block: () -> Unit) = runWhenReady(block)

    /**
     * Polls until the queue is empty, so tasks offered during the drain also run. A throwing task
     * is logged and the rest still run.
     */
    private fun drainDeferredTasks() {
        while (true) {
            val task = deferredTasks.poll() ?: break
            try {
                task()
            } catch (e: Throwable) {
                Log.e(TAG, "deferred preload task threw", e)
            }
        }
    }

    /**
     * Applies a buffer size: capped to [MAX_BUFFER_SIZE], reset to
     * [MIN_BUFFER_SIZE] when non-positive. Existing preloaders keep their old
     * size; only preloaders created afterwards use the new one.
     */
    fun setBufferSize(size: Long) {
        // Only oversize values are logged; non-positive ones are reset silently below.
        if (size > MAX_BUFFER_SIZE) {
            Log.w(TAG, "preload_buffer_size=$size, capped at $MAX_BUFFER_SIZE")
        }
        // Clamped as a Long before toInt, so huge inputs cannot overflow. For example 0 or -3
        // gives 1, 3 gives 3, and 12 or Long.MAX_VALUE gives 5.
        bufferSize = when {
            size <= 0L -> MIN_BUFFER_SIZE
            else -> size.coerceAtMost(MAX_BUFFER_SIZE.toLong()).toInt()
        }
    }

    /**
     * Starts the interstitial and app-open preloads, plus the native,
     * small-native and splash-interstitial ones when requested.
     */
    fun preloadAll(context: Context, preloadNative: Boolean, preloadSmallNative: Boolean, preloadSplashInterstitial: Boolean) {
        // Order of starts: interstitial, splash, app-open, native, small-native.
        preloadInterstitial(context)
        if (preloadSplashInterstitial) preloadSplashInterstitial(context)
        preloadAppOpen(context)
        // The native buffer also starts when only small-native is requested.
        if (preloadNative || preloadSmallNative) preloadNative(context)
        if (preloadSmallNative) preloadSmallNative(context)
    }

    /** Interstitial (non-splash) buffer. */
    fun preloadInterstitial(context: Context): String? {
        val adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.FullScreenAdType.FULL_ADMOB)
        if (!canPreload(context, adUnitId, "interstitial")) return null
        // The subscriber is registered before the start is queued, so it is in place when the
        // first result is posted. A repeat call for the same id and type replaces the listener.
        addSubscriber(adUnitId, "interstitial") { success ->
            InterstitialAdManager.getInstance().onLoadResult(success)
        }
        // A repeat call does not start a second preloader; startInterstitialPreload skips ids
        // already in activePreloads.
        runWhenReady { startInterstitialPreload(adUnitId) }
        return adUnitId
    }

    /** Splash-interstitial buffer. */
    fun preloadSplashInterstitial(context: Context): String? {
        val adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.FullScreenAdType.FULL_ADMOB_SPLASH)
        if (!canPreload(context, adUnitId, "splash-interstitial")) return null
        addSubscriber(adUnitId, "splash-interstitial") { success ->
            InterstitialAdManager.getInstance().onLoadResult(success)
        }
        runWhenReady { startSplashInterstitialPreload(adUnitId) }
        return adUnitId
    }

    /**
     * App-open buffer. App-open has no availability callback.
     */
    fun preloadAppOpen(context: Context): String? {
        val adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.OpenAdUnitType.OPEN_ADMOB)
        if (!canPreload(context, adUnitId, "app-open")) return null
        // No subscriber is registered, so app-open preload results notify no one.
        runWhenReady { startAppOpenPreload(adUnitId) }
        return adUnitId
    }

    /**
     * Drops the splash-interstitial subscriber of the splash ad unit and destroys
     * its preloader once no subscriber is left.
     */
    fun registerSplashDestroy(context: Context) {
        val adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.FullScreenAdType.FULL_ADMOB_SPLASH)
        if (adUnitId.isEmpty()) return
        // The preloader is destroyed only when this was the last subscriber on the id; other types
        // subscribed to the same id keep it alive.
        removeSubscriber(adUnitId, "splash-interstitial") { id -> InterstitialAdPreloader.destroy(id) }
    }

    /** Native buffer. */
    fun preloadNative(context: Context): String? {
        val adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.AdUnitType.NATIVE_ADMOB)
        if (!canPreload(context, adUnitId, "native")) return null
        addSubscriber(adUnitId, "native") { success ->
            NativeAdManager.getInstance().finishLoad(!success)
        }
        runWhenReady { startNativePreload(adUnitId) }
        return adUnitId
    }

    /** Small-native buffer. */
    fun preloadSmallNative(context: Context): String? {
        val adUnitId = AdUnitIds.getAdUnitId(context, AdUnitIds.AdUnitType.SMALL_NATIVE_ADMOB)
        if (!canPreload(context, adUnitId, "small-native")) return null
        addSubscriber(adUnitId, "small-native") { success ->
            SmallNativeAdManager.getInstance().retryPendingLoad(success)
        }
        runWhenReady { startSmallNativePreload(adUnitId) }
        return adUnitId
    }

    /** Rewarded buffer. */
    fun preloadRewarded(context: Context): String? {
        val adUnitId = AdUnitIds.getRewardedAdUnitId(context)
        if (!canPreload(context, adUnitId, "rewarded")) return null
        addSubscriber(adUnitId, "rewarded") { success ->
            RewardedAdManager.getInstance().finishLoad(!success)
        }
        runWhenReady { startRewardedPreload(adUnitId) }
        return adUnitId
    }

    /**
     * An empty id, ads disabled, no network or missing consent means nothing is registered or
     * started.
     */
    private fun canPreload(context: Context, adUnitId: String, type: String): Boolean {
        if (adUnitId.isEmpty()) {
            return false
        }
        if (!AdsUtils.canLoadAds(context)) {
            return false
        }
        return true
    }

    // ----- FullScreenAdType.FULL_ADMOB interstitial -----

    private fun startInterstitialPreload(adUnitId: String) {
        // add returns false for an id already started. The key is the raw id, so if two types
        // share an id, only the first start runs.
        if (!activePreloads.add(adUnitId)) {
            return
        }
        // bufferSize is read here, at start time; a later setBufferSize does not affect this
        // preloader.
        val config = PreloadConfiguration(
            AdRequest.Builder(adUnitId).build(),
            bufferSize,
        )
        InterstitialAdPreloader.start(adUnitId, config, createCallback(adUnitId,"interstitial"))
    }

    // ----- FullScreenAdType.FULL_ADMOB_SPLASH -----

    private fun startSplashInterstitialPreload(adUnitId: String) {
        if (!activePreloads.add(adUnitId)) {
            return
        }
        val config = PreloadConfiguration(
            AdRequest.Builder(adUnitId).build(),
            bufferSize,
        )
        InterstitialAdPreloader.start(adUnitId, config, createCallback(adUnitId, "splash-interstitial"))
    }

    // ----- AdUnitType.NATIVE_ADMOB -----

    private fun startNativePreload(adUnitId: String) {
        if (!activePreloads.add(adUnitId)) {
            return
        }
        // startMuted(true) silences the video creative before playback.
        val videoOptions = VideoOptions.Builder()
            .setStartMuted(true)
            .build()
        val request = NativeAdRequest.Builder(adUnitId, listOf(NativeAd.NativeAdType.NATIVE))
            .setVideoOptions(videoOptions)
            .build()
        val config = PreloadConfiguration(
            request,
            bufferSize,
        )
        NativeAdPreloader.start(adUnitId, config, createCallback(adUnitId,"native"))
    }

    // ----- AdUnitType.SMALL_NATIVE_ADMOB -----

    private fun startSmallNativePreload(adUnitId: String) {
        if (!activePreloads.add(adUnitId)) {
            return
        }
        // Unlike the native request, no video options are set here.
        val request = NativeAdRequest.Builder(adUnitId, listOf(NativeAd.NativeAdType.NATIVE))
            .build()
        val config = PreloadConfiguration(
            request,
            bufferSize,
        )
        NativeAdPreloader.start(adUnitId, config, createCallback(adUnitId,"small-native"))
    }

    // ----- Rewarded -----

    private fun startRewardedPreload(adUnitId: String) {
        if (!activePreloads.add(adUnitId)) {
            return
        }
        val config = PreloadConfiguration(
            AdRequest.Builder(adUnitId).build(),
            bufferSize,
        )
        RewardedAdPreloader.start(adUnitId, config, createCallback(adUnitId,"rewarded"))
    }

    // ----- OpenAdUnitType.OPEN_ADMOB -----

    private fun startAppOpenPreload(adUnitId: String) {
        if (!activePreloads.add(adUnitId)) {
            return
        }
        val config = PreloadConfiguration(
            AdRequest.Builder(adUnitId).build(),
            bufferSize,
        )
        AppOpenAdPreloader.start(adUnitId, config, createCallback(adUnitId, "app-open"))
    }

    private fun createCallback(id: String, type: String): PreloadCallback =
        AdPreloadCallback(type, adUnitId = id)

    /**
     * PreloadCallback that reports outcomes to the listener registry.
     */
    private class AdPreloadCallback(
        private val type: String,
        private val adUnitId: String,
    ) : PreloadCallback {

        override fun onAdFailedToPreload(preloadId: String, adError: LoadAdError) {
            // Results are posted to the main thread, so listeners always run there. They are keyed
            // by adUnitId, not preloadId, so every type subscribed to the id gets the result.
            MainThread.mainHandler().post { notifySubscribers(adUnitId, false) }
        }

        override fun onAdPreloaded(preloadId: String, responseInfo: ResponseInfo) {
            MainThread.mainHandler().post { notifySubscribers(adUnitId, true) }
        }

        override fun onAdsExhausted(preloadId: String) {
            // Exhaustion is not reported back to the subscribers.
        }
    }

    // ----- subscriber registry (internal for unit/integration use) -----

    internal fun addSubscriber(id: String, type: String, listener: (Boolean) -> Unit) {
        // Locked so this put cannot interleave with the empty check and removal in
        // removeSubscriber.
        synchronized(subscribers) {
            val managers = subscribers.getOrPut(id) { ConcurrentHashMap() }
            managers[type] = listener
        }
    }

    internal fun removeSubscriber(id: String, type: String, onAllManagersReleased: (String) -> Unit) {
        // The remove, the empty check and the map removal happen in one synchronized(subscribers) block,
        // so no concurrent addSubscriber can register while the preloader is being released.
        // The release callback runs after the block exits, only when the block decided to destroy.
        var shouldDestroy = false
        synchronized(subscribers) {
            // An unknown id returns without calling the release callback.
            val managers = subscribers[id] ?: return
            managers.remove(type)
            if (managers.isEmpty()) {
                subscribers.remove(id)
                // Clearing the id lets a later preload call start a new preloader for it.
                activePreloads.remove(id)
                shouldDestroy = true
            }
        }
        if (shouldDestroy) {
            // A failing release is logged and not rethrown.
            runCatching {
                onAllManagersReleased(id)
            }.onFailure { Log.w(TAG, "destroy preloader for $id failed", it) }
        }
    }

    private fun notifySubscribers(id: String, success: Boolean) {
        // Not locked. Iteration over ConcurrentHashMap is weakly consistent, so a listener added
        // or removed meanwhile may or may not be called.
        val managers = subscribers[id] ?: return
        for ((_, listener) in managers) {
            // One throwing listener does not stop the others.
            try {
                listener(success)
            } catch (e: Throwable) {
                Log.e(TAG, "subscriber for $id threw", e)
            }
        }
    }

}
