// Stand-in for the ads SDK's native ads (see MobileAds.kt): placeholder ads whose texts say they
// are stand-ins, and views that hold the asset views they are given.
package com.google.android.libraries.ads.mobile.sdk.nativead

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.Image
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.PlaceholderPreloader
import com.google.android.libraries.ads.mobile.sdk.common.VideoOptions

class NativeAd(val adUnitId: String) {
    enum class NativeAdType { NATIVE }

    val headline: String = "Stand-in ad"
    val body: String = "Placeholder from the ads SDK stand-in"
    val callToAction: String = "Open"
    val advertiser: String? = "Stand-in"
    val store: String? = null
    val starRating: Double? = null
    val icon: Image? = Image(ColorDrawable(0xFF9E9E9E.toInt()))
    var isDestroyed = false
        private set

    fun destroy() {
        isDestroyed = true
    }
}

class NativeAdRequest(adUnitId: String, val nativeAdTypes: List<NativeAd.NativeAdType>, val videoOptions: VideoOptions?) :
    AdRequest(adUnitId) {
    class Builder(private val adUnitId: String, private val nativeAdTypes: List<NativeAd.NativeAdType>) {
        private var videoOptions: VideoOptions? = null
        fun setVideoOptions(videoOptions: VideoOptions) = apply { this.videoOptions = videoOptions }
        fun build() = NativeAdRequest(adUnitId, nativeAdTypes, videoOptions)
    }
}

sealed class NativeAdLoadResult {
    class NativeAdSuccess(val ad: NativeAd) : NativeAdLoadResult()
}

object NativeAdPreloader : PlaceholderPreloader<NativeAdLoadResult>({ NativeAdLoadResult.NativeAdSuccess(NativeAd(it)) })

interface NativeAdLoaderCallback {
    fun onNativeAdLoaded(nativeAd: NativeAd) {}
    fun onAdFailedToLoad(adError: LoadAdError) {}
    fun onAdLoadingCompleted() {}
}

class NativeAdLoader {
    companion object {
        private val main = Handler(Looper.getMainLooper())

        fun load(request: NativeAdRequest, callback: NativeAdLoaderCallback) = load(request, 1, callback)

        /**
         * Delivers count placeholder ads on the main thread without making any request, so none
         * ever fails; the ads SDK loads ads over the network and can report onAdFailedToLoad.
         */
        fun load(request: NativeAdRequest, count: Int, callback: NativeAdLoaderCallback) {
            main.post {
                repeat(count) { callback.onNativeAdLoaded(NativeAd(request.adUnitId)) }
                callback.onAdLoadingCompleted()
            }
        }
    }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var headlineView: View? = null
    var bodyView: View? = null
    var callToActionView: View? = null
    var starRatingView: View? = null
    var iconView: View? = null
    var storeView: View? = null
    var advertiserView: View? = null
    var nativeAd: NativeAd? = null
        private set

    /**
     * This stub only stores the ad, whereas the ads SDK's view also binds the asset views and
     * media view for impressions and clicks.
     */
    fun registerNativeAd(nativeAd: NativeAd, mediaView: MediaView?) {
        this.nativeAd = nativeAd
    }
}
