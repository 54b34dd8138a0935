/*
 * Maps a native ad view's declared height to one of four fixed layout variants. Each variant pairs
 * a container layout with an ad view layout, a shimmer flag and whether the rewarded source is
 * used. Only the compact variant changes at run time: it starts as shimmer, and applyConfig
 * switches it to shape when the remote value says so.
 */
package com.lanbenix.adsmodule

import android.content.Context
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

/**
 * The native-ad layout variants a small native view can take: chosen by the height the view
 * declares, and for the compact one by the `native_layout` remote value ("shape" or "shimmer").
 */
class AdLayouts private constructor(
    @LayoutRes private val container: Int,
    @LayoutRes private val adView: Int,
    private val shimmer: Boolean,
    private val rewardedSource: Boolean,
) {
    fun usesRewardedSource() = rewardedSource

    @LayoutRes
    fun adViewLayout() = adView

    @LayoutRes
    fun containerLayout() = container

    fun showShimmer() = shimmer

    companion object {
        /** Declared heights from this many dp up get the variant with a media view. */
        private const val MEDIA_MIN_HEIGHT_DP = 200

        private const val NATIVE_LAYOUT_KEY = "native_layout"

        private val REGULAR = AdLayouts(R.layout.card_frame, R.layout.native_ad_card, false, false)
        private val MEDIA = AdLayouts(R.layout.media_frame, R.layout.native_ad_guideline, false, true)
        private val SHAPE = AdLayouts(R.layout.choice_frame, R.layout.native_ad_shape, false, false)
        private val SHIMMER = AdLayouts(R.layout.choice_frame, R.layout.native_ad_shimmer, true, false)

        /**
         * Volatile so a write in configure or applyConfig is seen by any thread that later calls
         * forHeight.
         */
        @Volatile
        private var compact = SHIMMER

        /** Starts from the local choice; remote config may change it later. */
        fun configure(context: Context, personalized: Boolean) {
            compact = SHIMMER
        }

        fun applyConfig(context: Context, config: FirebaseRemoteConfig) {
            // Any value other than exactly "shape", including an empty one, gives shimmer.
            compact = if (config.getString(NATIVE_LAYOUT_KEY) == "shape") SHAPE else SHIMMER
        }

        fun regular() = REGULAR

        /** WRAP_CONTENT gives the regular variant; a fixed height the compact or the media one. */
        fun forHeight(heightPx: Int, density: Float): AdLayouts = when {
            heightPx == ViewGroup.LayoutParams.WRAP_CONTENT -> REGULAR
            // With density 2.0 the threshold is 400 px: a height of 400 px gets MEDIA and one of
            // 399 px gets the compact variant.
            heightPx == ViewGroup.LayoutParams.MATCH_PARENT || heightPx >= MEDIA_MIN_HEIGHT_DP * density -> MEDIA
            else -> compact
        }
    }
}
