package com.lanbenix.adsmodule

import android.content.Context
import android.telephony.TelephonyManager
import android.util.Log

/**
 * Stateful singleton. The override and the tier lists decide InterstitialAdManager.cooldownMillis.
 */
object MarketUtils {
    // Interstitial cooldowns (milliseconds) per country tier; an override below minShowMs is ignored.
    private const val defaultTimeoutMs = 20000L
    private const val highTimeoutMs = 30000L; private const val midHighTimeoutMs = 25000L
    private const val midTimeoutMs = 20000L
    private const val midLowTimeoutMs = 15000L; private const val lowTimeoutMs = 10000L
    private const val minShowMs = 5000L

    /**
     * 0 means no override. Only values of at least minShowMs are kept.
     */
    @Volatile private var overrideShowTimeMs: Long = 0L

    // High-tier country codes → 30s cooldown (alpha-2/3).
    private val highRevenueAlpha2 = listOf(
    "CH", "US", "AU", "NZ", "CA", "GG", "KR", "MC", "NO", "AT", "BE", "SE", "JP", "VI", "IE", "DK",
    "AI", "LU", "FI", "GB", "DE", "NL", "FR")
    private val highRevenueAlpha3 = listOf(
    "CHE", "USA", "AUS", "NZL", "CAN", "GGY", "KOR", "MCO", "NOR", "AUT", "BEL", "SWE", "JPN", "VIR", "IRL", "DNK",
    "AIA", "LUX", "FIN", "GBR", "DEU", "NLD", "FRA")

    // Mid-high-tier country codes → 25s cooldown (alpha-2/3).
    private val midHighAlpha2 = listOf(
    "IS", "KW", "IL", "EE", "HK", "SK", "CZ", "MO", "LI", "AE", "ZA", "SA", "NG", "PR", "MP", "NU",
    "SG", "SI", "BM", "GU", "ES", "KE", "FM", "DM", "YT", "PT", "TW", "HU", "NC", "QA", "RO", "NA",
    "CI", "KY", "MT", "TH", "BH", "TC", "VU", "LT", "LV", "IT", "AG", "MZ", "BS", "GH", "MH", "NR",
    "PL", "TZ", "CU", "CL", "BW", "MX")
    private val midHighAlpha3 = listOf(
    "ISL", "KWT", "ISR", "EST", "HKG", "SVK", "CZE", "MAC", "LIE", "ARE", "ZAF", "SAU", "NGA", "PRI",
    "MNP", "NIU", "SGP", "SVN", "BMU", "GUM", "ESP", "KEN", "FSM", "DMA", "MYT", "PRT", "TWN", "HUN",
    "NCL", "QAT", "ROU", "NAM", "CIV", "CYM", "MLT", "THA", "BHR", "TCA", "VUT", "LTU", "LVA", "ITA",
    "ATG", "MOZ", "BHS", "GHA", "MHL", "NRU", "POL", "TZA", "CUB", "CHL", "BWA", "MEX")

    // Mid-tier country codes → 20s cooldown (alpha-2/3).
    private val midAlpha2 = listOf(
    "CY", "GP", "MQ", "PW", "GR", "AW", "BG", "GN", "JE", "RE", "ZM", "AO",
    "PL", "BR", "GW", "BB", "HR", "UG", "MD", "MY", "OM", "SX", "CG",
    "GF", "AD", "CR", "SD", "RS", "PF", "ST", "MW", "CF", "CN", "LR", "LC",
    "FO", "PA", "GI", "JM", "KZ", "GL", "ML", "ID", "MA", "CW", "PG", "CM",
    "GD", "KN", "PE", "EG", "VC", "BF", "DO", "TO", "AS", "MF", "KI", "WS",
    "BN", "TT", "BY", "FJ", "BL", "KM", "RW", "BZ", "MU", "IO", "MS", "CD",
    "UA", "VN", "GE", "ME", "SL", "SS", "ZW", "SN")
    private val midAlpha3 = listOf(
    "CYP", "GLP", "MTQ", "PLW", "GRC", "ABW", "BGR", "GIN", "JEY", "REU", "ZMB", "AGO",
    "PHL", "BRA", "GNB", "BRB", "HRV", "UGA", "MDA", "MYS", "OMN", "SXM", "COG",
    "GUF", "AND", "CRI", "SDN", "SRB", "PYF", "STP", "MWI", "CAF", "CHN", "LBR", "LCA",
    "FRO", "PAN", "GIB", "JAM", "KAZ", "GRL", "MLI", "IDN", "MAR", "CUW", "PNG", "CMR",
    "GRD", "KNA", "PER", "EGY", "VCT", "BFA", "DOM", "TON", "ASM", "MAF", "KIR", "WSM",
    "BRN", "TTO", "BLR", "FJI", "BLM", "COM", "RWA", "BLZ", "MUS", "IOT", "MSR", "COD",
    "UKR", "VNM", "GEO", "MNE", "SLE", "SSD", "ZWE", "SEN")

    // Mid-low country codes → 15s cooldown (alpha-2/3).
    private val midLowAlpha2 = listOf(
    "SB", "CK", "GQ", "GY", "UY", "NI", "SO", "GT", "SC", "VG", "ET", "HN", "HT", "GM",
    "LS", "MG", "TN", "IM", "MK", "BI", "PS", "AL", "KH", "SZ", "AR", "TG",
    "KG", "TD", "MM", "SV", "AM", "CO", "DJ", "GA", "UZ", "XK", "CV",
    "TJ", "BA", "PY", "BJ", "EC", "JO", "LA", "LB", "LY", "NE", "TR",
    "TV", "AZ", "IQ", "SR", "EH", "YE", "MN")
    private val midLowAlpha3 = listOf(
    "SLB", "COK", "GNQ", "GUY", "URY", "NIC", "SOM", "GTM", "SYC", "VGB", "ETH", "HND",
    "HTI", "GMB", "LSO", "MDG", "TUN", "IMN", "MKD", "BDI", "PSE", "ALB", "KHM",
    "SWZ", "ARG", "TGO", "KGZ", "TCD", "MMR", "SLV", "ARM", "COL", "DJI", "GAB", "UZB",
    "XKX", "CPV", "TJK", "BIH", "PRY", "BEN", "ECU", "JOR", "LAO", "LBN", "LBY",
    "NER", "TUR", "TUV", "AZE", "IRQ", "SUR", "ESH", "YEM", "MNG")

    // Low country codes → 10s cooldown (alpha-2/3).
    private val lowAlpha2 = listOf("DZ", "IN", "MR", "MV", "VE", "BO", "SJ", "SM", "BT", "NP", "TL", "TM", "AF", "WF", "PK", "BD", "LK", "SY", "FK", "IR", "ER", "NF", "PM", "SH")
    private val lowAlpha3 = listOf("DZA", "IND", "MRT", "MDV", "VEN", "BOL", "SJM", "SMR", "BTN", "NPL", "TLS", "TKM", "AFG", "WLF", "PAK", "BGD", "LKA", "SYR", "FLK", "IRN", "ERI", "NFK", "SPM", "SHN")

    /**
     * Sets the show time override (ms). Values in [1, 5000) are rejected (warning), and any value
     * below 5000 clears the override; a valid value becomes the interstitial cooldown immediately.
     */
    fun setShowTimeMs(ms: Long) {
        // Only 1..4999 logs a warning. Zero and negatives clear the override silently.
        if (ms in 1 until minShowMs) {
            // Reject anything below the minimum (5s); don't apply it to the cooldown.
            Log.w("MarketUtils", "Ignoring time_show_full_ms=$ms, below $minShowMs")
        }
        // Clearing the override leaves cooldownMillis as it is until the next resolveTimeout.
        overrideShowTimeMs = if (ms < minShowMs) 0L else ms
        if (overrideShowTimeMs > 0L) {
            // For example, 8000 sets both the override and the current cooldown to 8000 ms.
            InterstitialAdManager.getInstance().cooldownMillis = overrideShowTimeMs
        }
    }

    /**
     * Country of the user's locale (`Locale.country`, e.g. "VN"). Null if unavailable.
     */
    private fun localeCountry(context: Context): String? = try {
        // The first locale's country can be an empty string rather than null, which then passes
        // detectCountry and falls to the default tier.
        context.resources.configuration.locales.get(0).country
    } catch (_: Exception) { null }

    /**
     * Country of the currently-registered carrier network (ISO code, e.g. "us"). Null when it is
     * empty or cannot be read.
     */
    private fun networkCountry(context: Context): String? = try {
        (context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .networkCountryIso.takeIf { it.isNotEmpty() }
    } catch (_: Exception) { null }

    /**
     * Detects the country from the carrier network first, falling back to the locale when the
     * network yields nothing.
     */
    private fun detectCountry(context: Context): String? =
        networkCountry(context) ?: localeCountry(context)

    /**
     * Resolves the country via [detectCountry] and sets the interstitial cooldown from its tier,
     * or from the show time override when one is set.
     * [logEventCallback](country, cooldownMs) receives the resolved show time; `country` is "N/A"
     * when undetected, in which case the cooldown is left unchanged.
     */
    fun resolveTimeout(context: Context, logEventCallback: (String, Long) -> Unit) {
        // When null, the cooldown is not changed. The callback gets the override, or 20000 when
        // none is set.
        val iso = detectCountry(context)
        if (iso == null) {
            val timeoutMs = overrideShowTimeMs.takeIf { it > 0L }
            logEventCallback("N/A", timeoutMs ?: 20000L)
            return
        }
        // Carrier ISO codes come back lowercase. Upper-casing lets them match the tier lists.
        val code = iso.uppercase()
        // Tiers are checked top-down, so a code listed in several tiers takes the first match.
        // Unknown or empty codes get 20000.
        val tierMs = when {
            code in highRevenueAlpha2 || code in highRevenueAlpha3 -> 30000L
            code in midHighAlpha2 || code in midHighAlpha3 -> 25000L
            code in midAlpha2 || code in midAlpha3 -> 20000L
            code in midLowAlpha2 || code in midLowAlpha3 -> 15000L
            code in lowAlpha2 || code in lowAlpha3 -> 10000L
            else -> 20000L
        }
        // A positive override always wins over the tier. For example, override 12000 with "US"
        // gives 12000, not 30000.
        val timeoutMs = overrideShowTimeMs.takeIf { it > 0L } ?: tierMs
        InterstitialAdManager.getInstance().cooldownMillis = timeoutMs
        logEventCallback(code, timeoutMs)
    }
}
