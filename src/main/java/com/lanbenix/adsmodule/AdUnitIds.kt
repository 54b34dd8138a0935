/*
 * Resolves an ad-unit id for each slot by checking RemoteAdIdsStore first and falling back to ids
 * read from string resources. The resource ids are read once and cached. The typed getAdUnitId
 * overloads only pick a slot and resolve it, and the object also holds the global ads-off flag.
 */
package com.lanbenix.adsmodule

import android.content.Context

/**
 * The ad-unit id of each placement: the remote override when one was applied, else the id the app
 * ships. Also holds the ads-off flag, which follows the user's premium entitlement.
 */
object AdUnitIds {
    /** True while the user owns premium: no ad loads or shows. Set only from the entitlement. */
    @JvmStatic
    @Volatile
    var adsRemoved = false

    /**
     * An app id is ca-app-pub-, 16 digits, a tilde and 10 digits; an ad unit id has a slash in
     * place of the tilde.
     */
    val appIdPattern = Regex("^ca-app-pub-\\d{16}~\\d{10}$")
    val adUnitPattern = Regex("^ca-app-pub-\\d{16}/\\d{10}$")

    enum class FullScreenAdType(val slot: AdSlot) { FULL_ADMOB(AdSlot.INTERSTITIAL), FULL_ADMOB_SPLASH(AdSlot.SPLASH_INTERSTITIAL) }

    enum class AdType(val slot: AdSlot) { BANNER_ADMOB(AdSlot.BANNER), COLLAPSIBLE_BANNER_ADMOB(AdSlot.COLLAPSIBLE_BANNER) }

    enum class AdUnitType(val slot: AdSlot) {
        NATIVE_ADMOB(AdSlot.NATIVE), SMALL_NATIVE_ADMOB(AdSlot.SMALL_NATIVE), NATIVE_EXIT(AdSlot.NATIVE_EXIT)
    }

    enum class OpenAdUnitType(val slot: AdSlot) { OPEN_ADMOB(AdSlot.APP_OPEN) }

    private val baked = HashMap<AdSlot, String>()

    /** Reads the shipped ids once. */
    @Synchronized
    fun prepare(context: Context) {
        // A non-empty map means the ids were read already; synchronized so two first callers
        // cannot both fill it.
        if (baked.isNotEmpty()) return
        AdSlot.entries.forEach { baked[it] = context.getString(it.bakedId).trim() }
    }

    fun resolveFor(context: Context, slot: AdSlot): String {
        // A remote value wins even when a baked id exists. Without one the baked id is used, and a
        // slot with neither gives an empty string.
        RemoteAdIdsStore.get(slot)?.let { return it }
        prepare(context)
        return baked[slot].orEmpty()
    }

    @JvmStatic
    fun getAdUnitId(context: Context, type: FullScreenAdType) = resolveFor(context, type.slot)

    @JvmStatic
    fun getAdUnitId(context: Context, type: AdType) = resolveFor(context, type.slot)

    @JvmStatic
    fun getAdUnitId(context: Context, type: AdUnitType) = resolveFor(context, type.slot)

    @JvmStatic
    fun getAdUnitId(context: Context, type: OpenAdUnitType) = resolveFor(context, type.slot)

    fun getRewardedAdUnitId(context: Context) = resolveFor(context, AdSlot.REWARDED)

    fun admobAppId(context: Context) = resolveFor(context, AdSlot.APP_ID)
}
