// Stand-in for the ads SDK's common types (see MobileAds.kt).
package com.google.android.libraries.ads.mobile.sdk.common

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper

open class AdRequest(val adUnitId: String, val extras: Bundle = Bundle()) {
    class Builder(private val adUnitId: String) {
        fun build() = AdRequest(adUnitId)
    }
}

class PreloadConfiguration(val request: AdRequest, val bufferSize: Int)

interface PreloadCallback {
    fun onAdPreloaded(preloadId: String, responseInfo: ResponseInfo) {}
    fun onAdFailedToPreload(preloadId: String, adError: LoadAdError) {}
    fun onAdsExhausted(preloadId: String) {}
}

interface AdLoadCallback<T> {
    fun onAdLoaded(ad: T) {}
    fun onAdFailedToLoad(adError: LoadAdError) {}
}

class ResponseInfo(val responseId: String)

class LoadAdError(val code: Int, val message: String) {
    override fun toString() = "LoadAdError($code, $message)"
}

class FullScreenContentError(val code: Int, val message: String)

class AdValue(val valueMicros: Long, val currencyCode: String)

class Image(val drawable: Drawable?)

class VideoOptions private constructor(val startMuted: Boolean) {
    class Builder {
        private var startMuted = true
        fun setStartMuted(startMuted: Boolean) = apply { this.startMuted = startMuted }
        fun build() = VideoOptions(startMuted)
    }
}

/** Full-screen event callbacks shared by the interstitial, app-open and rewarded ads. */
interface FullScreenContentCallback {
    fun onAdShowedFullScreenContent() {}
    fun onAdDismissedFullScreenContent() {}
    fun onAdFailedToShowFullScreenContent(fullScreenContentError: FullScreenContentError) {}
    fun onAdImpression() {}
    fun onAdClicked() {}
    fun onAdPaid(value: AdValue) {}
}

/**
 * The buffer of placeholder ads behind each preloader: start fills it to the configured size and
 * reports the preload on the main thread; a poll takes one and refills it.
 */
open class PlaceholderPreloader<T : Any>(private val create: (String) -> T) {
    private val buffers = HashMap<String, ArrayDeque<T>>()
    private val configs = HashMap<String, Pair<PreloadConfiguration, PreloadCallback>>()
    private val main = Handler(Looper.getMainLooper())

    @Synchronized
    fun start(preloadId: String, configuration: PreloadConfiguration, callback: PreloadCallback): Boolean {
        if (configs.containsKey(preloadId)) return false
        configs[preloadId] = configuration to callback
        fill(preloadId)
        return true
    }

    @Synchronized
    fun isAdAvailable(preloadId: String): Boolean = buffers[preloadId]?.isNotEmpty() == true

    @Synchronized
    fun pollAd(preloadId: String): T? {
        val ad = buffers[preloadId]?.removeFirstOrNull() ?: return null
        // The buffer is refilled at once on the calling thread, so it is never left empty and
        // onAdsExhausted is never called, whereas the real SDK refills in the background.
        fill(preloadId)
        return ad
    }

    @Synchronized
    fun destroy(preloadId: String) {
        configs.remove(preloadId)
        buffers.remove(preloadId)
    }

    private fun fill(preloadId: String) {
        val (configuration, callback) = configs[preloadId] ?: return
        val buffer = buffers.getOrPut(preloadId) { ArrayDeque() }
        while (buffer.size < configuration.bufferSize) buffer.addLast(create(configuration.request.adUnitId))
        main.post { callback.onAdPreloaded(preloadId, ResponseInfo("stand-in")) }
    }
}

/** What a full-screen placeholder ad does when shown: reports shown, then dismissed, at once. */
fun showPlaceholder(callback: FullScreenContentCallback?) {
    callback?.onAdShowedFullScreenContent()
    callback?.onAdImpression()
    callback?.onAdDismissedFullScreenContent()
}
