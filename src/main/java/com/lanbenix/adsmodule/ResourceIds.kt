/*
 * Gathers the module's layout, view and styleable ids under role names in three nested objects,
 * each value read straight from the module's R class.
 */
package com.lanbenix.adsmodule

/** The module's resource ids that its views look up by role. */
object ResourceIds {
    object LayoutIds {
        val loadingLayout = R.layout.progress_layout
        val bannerLayout = R.layout.ad_frame
    }

    object ViewIds {
        val adContainer = R.id.frame
        val headline = R.id.ad_headline
        val secondaryText = R.id.ad_secondary_text
        val body = R.id.ad_body
        val ratingBar = R.id.ad_rating
        val callToAction = R.id.ad_call_to_action
        val icon = R.id.ad_icon
        val mediaView = R.id.ad_media
        val shimmerLayout = R.id.shimmer_layout
    }

    object Styleable {
        /**
         * The index constants below are positions inside these attribute arrays, so each is read
         * together with its own view's array from obtained attributes.
         */
        val collapsibleBannerView: IntArray = R.styleable.MyCollapsibleBannerView
        val collapsiblePosition = R.styleable.MyCollapsibleBannerView_collapsiblePosition
        val MySmallNativeView: IntArray = R.styleable.MySmallNativeView
        val MySmallNativeView_buttonBackground = R.styleable.MySmallNativeView_buttonBackground
        val MySmallNativeView_buttonTextColor = R.styleable.MySmallNativeView_buttonTextColor
        val MySmallNativeView_starTint = R.styleable.MySmallNativeView_starTint
        val MySmallNativeView_pendingLoad = R.styleable.MySmallNativeView_pendingLoad
    }
}
