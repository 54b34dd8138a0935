/*
 * Names every ad placement with two lookups: the key under which a remote override may arrive, and
 * the string resource holding the shipped id. fromKey turns a key into its slot, and all lists
 * every slot in declaration order.
 */
package com.lanbenix.adsmodule

import androidx.annotation.StringRes

/**
 * One ad placement. [cacheKey] is its key in the remote `ads_ids` payload; [bakedId] the string
 * resource with the id the app ships for it ("" turns the slot off).
 */
enum class AdSlot(val cacheKey: String, @StringRes val bakedId: Int) {
    APP_ID("app_id", R.string.adsmodule_admob_app_id),
    INTERSTITIAL("interstitial", R.string.adsmodule_interstitial_id),
    SPLASH_INTERSTITIAL("splash_interstitial", R.string.adsmodule_splash_interstitial_id),
    APP_OPEN("app_open", R.string.adsmodule_app_open_id),
    BANNER("banner", R.string.adsmodule_banner_id),
    COLLAPSIBLE_BANNER("collapsible_banner", R.string.adsmodule_collapsible_banner_id),
    NATIVE("native", R.string.adsmodule_native_id),
    SMALL_NATIVE("small_native", R.string.adsmodule_small_native_id),
    NATIVE_EXIT("exit_native", R.string.adsmodule_exit_native_id),
    REWARDED("rewarded", R.string.adsmodule_rewarded_id);

    companion object {
        /**
         * Unknown keys give null; matching is exact and case-sensitive.
         */
        fun fromKey(key: String): AdSlot? = entries.firstOrNull { it.cacheKey == key }

        fun all(): List<AdSlot> = entries
    }
}
