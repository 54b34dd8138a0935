/*
 * Keeps the remotely applied ad ids with their source and version. store swaps in a copied map in
 * one write, so a reader sees either the whole old set or the whole new one.
 */
package com.lanbenix.adsmodule

/** The ad ids that remote config overrides, read by [AdUnitIds] before the baked ones. */
object RemoteAdIdsStore {
    enum class AdIdsSource { REMOTE_CONFIG }

    @Volatile
    private var ids: Map<AdSlot, String> = emptyMap()

    @Volatile
    var source: AdIdsSource? = null
        private set

    @Volatile
    var version: String = ""
        private set

    fun store(values: Map<AdSlot, String>, source: AdIdsSource, version: String) {
        ids = HashMap(values)
        this.source = source
        this.version = version
    }

    fun get(slot: AdSlot): String? = ids[slot]
}
