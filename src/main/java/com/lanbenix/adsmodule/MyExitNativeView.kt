/*
 * Loads one native ad ahead of time and shows it in a card when the view is built. preload passes
 * requestAd to AdPreloadManager.runOrDefer, and the loader callback keeps the result in loadedAd,
 * a companion field shared by every instance. Each constructor calls init, which checks
 * AdsUtils.canLoadAds, inflates the layout, reads the styled CTA and rating attributes, then calls
 * refresh once. The ad must have loaded before the view is built, because the view is hidden if
 * loadedAd is still null and no later load re-shows it.
 */
package com.lanbenix.adsmodule

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ads.binding.NativeAdWithRatingBinding
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest

class MyExitNativeView : FrameLayout {
    companion object {
        private val TAG = MyExitNativeView::class.java.simpleName

        @JvmStatic
        fun preload(context: Context) {
            // requestAd is handed over as a lambda, so AdPreloadManager.runOrDefer decides when
            // the request is sent.
            AdPreloadManager.runOrDefer { requestAd(context) }
        }

        /**
         * Lives in the companion, so every instance of this view reads the same ad, and it holds
         * at most one ad at a time.
         */
        private var loadedAd: NativeAd? = null

        private fun requestAd(context: Context) {
            // The load runs asynchronously and its result reaches ExitAdLoaderCallback, not the
            // caller.
            NativeAdLoader.load(
                NativeAdRequest.Builder(
                    AdUnitIds.getAdUnitId(context, AdUnitIds.AdUnitType.NATIVE_EXIT),
                    listOf(NativeAd.NativeAdType.NATIVE)
                ).build(),
                ExitAdLoaderCallback()
            )
        }

        private class ExitAdLoaderCallback : NativeAdLoaderCallback {
            override fun onNativeAdLoaded(nativeAd: NativeAd) {
                // The previous ad is destroyed before it is replaced, so a second successful load
                // never leaves two ads held.
                loadedAd?.destroy()
                loadedAd = nativeAd
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {
            }
        }
    }

    /**
     * Stays null when ads are not allowed, because init returns before inflating.
     */
    private var container: FrameLayout? = null
    /**
     * Null means the call-to-action view keeps the background from the item layout.
     */
    private var background: Drawable? = null
    private var textColor: Int = Color.WHITE
    /**
     * Zero means no tint, so a ratingColor set to fully transparent (0) counts as unset.
     */
    private var accentColor: Int = 0
    private var styled = false

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {

        // This returns before inflating and before refresh, so the view stays GONE with no
        // content.
        if (!AdsUtils.canLoadAds(context)) {
            visibility = GONE
            return
        }

        inflate(context, R.layout.view_exit_native, this)
        container = findViewById(R.id.native_container)

        if (attrs != null && context != null) {
            try {
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyExitNativeView)
                background = typedArray.getDrawable(R.styleable.MyExitNativeView_ctaBackground)
                textColor = typedArray.getColor(R.styleable.MyExitNativeView_ctaTextColor, Color.WHITE)
                // Defaults to 0, which populate reads as "leave the rating bar untinted".
                accentColor = typedArray.getColor(R.styleable.MyExitNativeView_ratingColor, 0)
                typedArray.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // refresh runs only here, so an ad that finishes loading after construction is not shown
        // by this instance.
        refresh()
    }

    /**
     * If an ad is loaded, it inflates the loaded ad into the container and populates
     * the ad view with ad data. Otherwise, it hides the entire view.
     */
    private fun refresh() {
        if (loadedAd != null) {
            if (container != null) {
                if (container != null) {
                    container!!.removeAllViews()
                }
                // A failure while filling the card hides the whole view instead of crashing the
                // layout pass.
                try {
                    populate(loadedAd!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                    visibility = GONE
                }
            }

        } else {
            visibility = GONE
        }
    }

    private fun populate(ad: NativeAd) {
        // Inflated without a parent, then attached by hand to the container.
        val binding = NativeAdWithRatingBinding.inflate(LayoutInflater.from(context))
        if (container != null) {
            container!!.addView(binding.root)
        }

        val adView = binding.root
        adView.bodyView = binding.headlineView
        adView.callToActionView = binding.callToActionView
        adView.headlineView = binding.bodyView
        adView.starRatingView = binding.ratingBar


        binding.headlineView.text = ad.body
        binding.callToActionView.text = ad.callToAction
        binding.bodyView.text = ad.headline

        // Show the star rating, tinted with the accent color if one is set
        val starRating = ad.starRating?.toFloat()
        // A missing rating leaves the bar at its default value, and the bar is made INVISIBLE
        // further down.
        if (starRating != null) {
            binding.ratingBar.rating = starRating
            if (accentColor != 0) {
                binding.ratingBar.progressTintList = ColorStateList.valueOf(accentColor)
                binding.ratingBar.secondaryProgressTintList = ColorStateList.valueOf(accentColor)
            }
        }

        // The same Drawable from the attribute is set directly as the button background.
        background?.let {
            binding.callToActionView.background = it
        }
        // Always applied, so without the attribute the CTA text is white.
        binding.callToActionView.setTextColor(textColor)

        // Views whose asset is missing keep their space but are not shown
        binding.headlineView.visibility =
            if (ad.body == null) View.INVISIBLE else View.VISIBLE
        binding.callToActionView.visibility =
            if (ad.callToAction == null) View.INVISIBLE else View.VISIBLE
        binding.bodyView.visibility =
            if (ad.headline == null) View.INVISIBLE else View.VISIBLE
        binding.ratingBar.visibility =
            if (ad.starRating == null) View.INVISIBLE else View.VISIBLE

        // Registration comes last, after every asset view is assigned and filled, and the media
        // view is passed in for the ad's media content.
        adView.registerNativeAd(ad, binding.mediaView)
    }
}
