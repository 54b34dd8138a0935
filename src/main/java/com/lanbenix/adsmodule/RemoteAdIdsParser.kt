package com.lanbenix.adsmodule

import org.json.JSONObject

/**
 * Parsing for the remote ad-ID overlay payload:
 *
 * ```
 * {
 *   "version": "2.1.4",
 *   "enabled": true,
 *   "package": "com.example.app",
 *   "app_id":               "ca-app-pub-XXXX/XXXX",
 *   "addmod_detail_native": "ca-app-pub-XXXX/XXXX",
 *   ...keys map 1:1 onto AdSlot.cacheKey
 * }
 * ```
 *
 * The WHOLE payload is rejected when:
 *  - root is not a JSON object, or `enabled` is false
 *  - `package`, when present, differs from the base package
 *  - an ad unit ID is not in the AdMob account of the app_id (see [findMismatchedAdUnit])
 *
 * Keys that are not a known [AdSlot], values that are not strings and IDs that fail
 * [isValidAdId] are skipped and reported in [ParseResult.dropped]; empty values are ignored.
 */
internal object RemoteAdIdsParser {

    internal const val VERSION_KEY = "version"
    internal const val ENABLED_KEY = "enabled"
    internal const val PACKAGE_KEY = "package"

    private val RESERVED_KEYS = setOf(VERSION_KEY, ENABLED_KEY, PACKAGE_KEY)

    /** Build-variant package suffixes removed by [stripVariantSuffix]. */
    private val EXCLUDED_SUFFIXES = listOf(".debug", ".dev", ".staging", ".internal")

    /** Extracts the 16-digit publisher id from `ca-app-pub-XXXX/XXXX` (app_id or unit id). */
    private val APP_ID_PATTERN = Regex("^ca-app-pub-(\\d{16})[~/]\\d{10}$")

    /**
     * @param values `slot -> ID` pairs to override
     * @param version payload `version` string, or "" when absent
     * @param error null when the payload is usable; otherwise the reason the WHOLE payload was
     *   rejected
     * @param dropped `key (reason)` entries for keys that were skipped
     */
    internal class ParseResult(
        val values: Map<AdSlot, String>,
        val version: String,
        val error: String?,
        val dropped: List<String>
    )

    internal fun parse(
        json: String,
        baked: Map<AdSlot, String>,
        basePackage: String
    ): ParseResult {
        // Any construction failure rejects the payload, including a top-level array.
        val root = try {
            JSONObject(json)
        } catch (e: Exception) {
            return invalid("", "not a JSON object")
        }

        val version = root.optString(VERSION_KEY)

        // A missing `enabled` counts as enabled.
        if (!root.optBoolean(ENABLED_KEY, true)) {
            return invalid(version, "disabled by payload")
        }

        val payloadPackage = root.optString(PACKAGE_KEY)
        // An absent or empty `package` skips the package check.
        if (payloadPackage.isNotEmpty() && payloadPackage != basePackage) {
            return invalid(version, "payload is for package '$payloadPackage'")
        }

        val values = mutableMapOf<AdSlot, String>()
        val dropped = mutableListOf<String>()
        val keys = root.keys()
        while (keys.hasNext()) {
            val key = keys.next()
            // Reserved keys are neither applied nor reported as dropped.
            if (key in RESERVED_KEYS) continue

            val slot = AdSlot.fromKey(key)

            val rawValue = root.opt(key)
            // Numbers, JSON null and nested objects give null here. Trimming makes a
            // whitespace-only value count as empty.
            val value = (rawValue as? String)?.trim()

            // The slot is checked first, so an unknown key is reported as an unknown slot whatever
            // its value.
            if (slot == null) {
                dropped += "$key (unknown slot)"
                continue
            }
            if (value == null) {
                dropped += "$key (not a string)"
                continue
            }
            // An empty value silently keeps the baked ID for that slot.
            if (value.isEmpty()) {
                continue
            }
            if (!RemoteAdIdsParser.isValidAdId(slot, value)) {
                dropped += "$key (malformed '$value')"
                continue
            }
            values[slot] = value
        }

        // This runs after all keys are collected. One mismatched unit discards even the valid
        // values.
        findMismatchedAdUnit(values, baked)?.let { return invalid(version, it) }

        return ParseResult(values, version, null, dropped)
    }

    private fun invalid(version: String, error: String) =
        ParseResult(emptyMap(), version, error, emptyList())

    /**
     * Reason an ad unit is not in the AdMob account of the app_id, or null when all match.
     * The app_id is taken from the payload, else from [bakedValues]. Only slots the payload sets
     * are checked, unless the payload sets its own app_id; then every slot is.
     */
    internal fun findMismatchedAdUnit(
        values: Map<AdSlot, String>,
        bakedValues: Map<AdSlot, String>
    ): String? {
        // An empty override set is never rejected, even if the baked IDs disagree with each other.
        if (values.isEmpty()) return null
        val hasRemoteAppId = values.containsKey(AdSlot.APP_ID)
        val appId = values[AdSlot.APP_ID] ?: bakedValues[AdSlot.APP_ID] ?: ""
        val appIdDigits = extractAppIdDigits(appId)
            ?: return "no valid app_id to check the ad units against"

        for (slot in AdSlot.entries) {
            if (slot == AdSlot.APP_ID) continue
            val isRemote = values.containsKey(slot)
            // A remote app_id also rechecks the baked units, since a different account would leave
            // them orphaned.
            if (!isRemote && !hasRemoteAppId) continue
            val unitId = values[slot] ?: bakedValues[slot] ?: ""
            // Slots with no ID anywhere are skipped.
            if (unitId.isEmpty() || extractAppIdDigits(unitId) == appIdDigits) continue
            val origin = if (isRemote) "remote" else "baked"
            return "${slot.cacheKey} ($origin $unitId) is not in the AdMob account of " +
                "app_id $appId"
        }
        return null
    }

    /** Reduces `ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX` to its 16-digit publisher id. */
    internal fun extractAppIdDigits(id: String): String? =
        APP_ID_PATTERN.find(id)?.groupValues?.get(1)

    internal fun isValidAdId(slot: AdSlot, id: String): Boolean =
        if (slot == AdSlot.APP_ID) AdUnitIds.appIdPattern.matches(id) else AdUnitIds.adUnitPattern.matches(id)

    /** Strips a known build-variant suffix so `com.x.app.dev` resolves to `com.x.app`. */
    internal fun stripVariantSuffix(packageName: String): String {
        // Only the first matching suffix is removed. For example, "com.x.app.dev.debug" becomes
        // "com.x.app.dev".
        val suffix = EXCLUDED_SUFFIXES.firstOrNull { packageName.endsWith(it) } ?: return packageName
        return packageName.removeSuffix(suffix)
    }
}
