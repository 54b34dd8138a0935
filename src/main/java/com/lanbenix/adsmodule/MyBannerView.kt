/*
 * FrameLayout that shows an adaptive anchored banner ad. Each constructor runs initView, which
 * checks whether ads can load, inflates the banner layout, sizes its container to the banner
 * height and defers the first load through AdPreloadManager. That load runs at once if the view is
 * attached; otherwise pendingLoad hands it to onAttachedToWindow. Detaching destroys the current
 * AdView.
 */
package com.lanbenix.adsmodule

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError

class MyBannerView : FrameLayout {
    private var container: FrameLayout? = null
    private lateinit var adSize: AdSize
    private var adView: AdView? = null
    /**
     * This flag is true only between a deferred load that found the view detached and the next
     * attach, which clears it and loads once.
     */
    private var pendingLoad = false

    companion object {
        private val TAG: String = MyBannerView::class.java.simpleName
    }

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    /**
     * Converts the screen width to dp, so 1080 px at density 2.625 gives 411. Any exception falls
     * back to AdSize.BANNER.
     */
    private fun getAdSize(): AdSize {
        return try {
            val displayMetrics = context.resources.displayMetrics
            val adWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
            AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth)
        } catch (e: Exception) {
            e.printStackTrace()
            AdSize.BANNER
        }
    }

    private fun initView(context: Context) {
        // On this early-return path, container and adSize stay unset and pendingLoad stays false,
        // so loadAd is never reached.
        if (!AdsUtils.canLoadAds(this.context) || context !is Activity) {
            this.visibility = View.GONE
            return
        }

        View.inflate(this.context, ResourceIds.LayoutIds.bannerLayout, this)
        container = findViewById(ResourceIds.ViewIds.adContainer)

        adSize = getAdSize()
        // Fixes the container's height to the banner's pixel height before any ad loads. The cast
        // requires the container to carry FrameLayout.LayoutParams.
        val params = container?.layoutParams as FrameLayout.LayoutParams
        params.height = adSize.getHeightInPixels(context)
        container?.layoutParams = params

        // Load right away if attached, otherwise wait for onAttachedToWindow
        AdPreloadManager.runOrDefer {
            if (isAttachedToWindow) {
                loadAd()
            } else {
                pendingLoad = true
            }
        }
    }

    private fun loadAd() {
        // Every load builds a fresh AdView and empties the container first, so the container holds
        // one banner at a time.
        val adView = AdView(context).also { this.adView = it }
        container?.removeAllViews()
        container?.addView(adView)

        adView.loadAd(
            BannerAdRequest.Builder(AdUnitIds.getAdUnitId(context, AdUnitIds.AdType.BANNER_ADMOB), adSize).build(),
            object : AdLoadCallback<BannerAd> {
                override fun onAdLoaded(ad: BannerAd) {
                }

                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // post applies the change on the UI thread through the view's message queue,
                    // and GONE also gives up the reserved height.
                    post { visibility = View.GONE }
                }

            }
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (pendingLoad) {
            pendingLoad = false
            loadAd()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        adView?.destroy()
        adView = null
    }
}
