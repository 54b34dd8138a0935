// Stand-in for the ads SDK's banner ads (see MobileAds.kt): a load fills the view with a plain
// placeholder that says it is a stand-in.
package com.google.android.libraries.ads.mobile.sdk.banner

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest

class AdSize(val width: Int, val height: Int) {
    fun getHeightInPixels(context: Context): Int = (height * context.resources.displayMetrics.density).toInt()

    companion object {
        @JvmField
        val BANNER = AdSize(320, 50)

        @JvmStatic
        fun getCurrentOrientationAnchoredAdaptiveBannerAdSize(context: Context, width: Int) = AdSize(width, 50)
    }
}

class BannerAdRequest(adUnitId: String, val adSize: AdSize, extras: Bundle) : AdRequest(adUnitId, extras) {
    class Builder(private val adUnitId: String, private val adSize: AdSize) {
        private var extras = Bundle()
        fun setGoogleExtrasBundle(extras: Bundle) = apply { this.extras = extras }
        fun build() = BannerAdRequest(adUnitId, adSize, extras)
    }
}

class BannerAd(val adUnitId: String)

class AdView(context: Context) : FrameLayout(context) {
    fun loadAd(request: BannerAdRequest, callback: AdLoadCallback<BannerAd>) {
        removeAllViews()
        addView(TextView(context).apply {
            text = "Stand-in banner ad"
            gravity = Gravity.CENTER
            setTextColor(Color.BLACK)
            setBackgroundColor(Color.LTGRAY)
        }, LayoutParams(LayoutParams.MATCH_PARENT, request.adSize.getHeightInPixels(context)))
        // Reports loaded at once, before loadAd returns.
        callback.onAdLoaded(BannerAd(request.adUnitId))
    }

    fun destroy() = removeAllViews()
}
