/*
 * Holds the module's shared ad settings (timeouts, flags, excluded activity keywords) and runs the
 * one-time SDK start-up. initialize sets up remote config and layouts, then on the main dispatcher
 * loads the central config, prepares ad unit IDs and checks the AdMob app id before calling
 * MobileAds.initialize. The SDK completion callback sets initialized, opens the AdPreloadManager
 * gate so queued preloads run, and starts the app-open, interstitial and native managers.
 * canLoadAds is the check AdPreloadManager makes before each preload.
 */
package com.lanbenix.adsmodule

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.util.Log
import com.google.ads.mediation.pangle.PangleMediationAdapter
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus
import consent.ConsentManager
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object AdsUtils {

    /**
     * With these defaults maxTimeoutMs returns 30_000, since the long timeout is the larger one.
     */
    const val DEFAULT_SHORT_TIMEOUT_MS = 15_000L
    const val DEFAULT_MEDIUM_TIMEOUT_MS = 20_000L
    const val DEFAULT_LONG_TIMEOUT_MS = 30_000L

    // Mutable timeouts so callers can override the defaults at runtime. The accessor
    // `maxTimeoutMs` reads these properties on every call.
    @Volatile
    @JvmStatic
    var shortTimeoutMs: Long = DEFAULT_SHORT_TIMEOUT_MS

    @Volatile
    @JvmStatic
    var mediumTimeoutMs: Long = DEFAULT_MEDIUM_TIMEOUT_MS

    @Volatile
    @JvmStatic
    var longTimeoutMs: Long = DEFAULT_LONG_TIMEOUT_MS

    /** The larger of [longTimeoutMs] and [mediumTimeoutMs], computed on every call so any
     *  runtime change to either property is always reflected. */
    @JvmStatic
    val maxTimeoutMs: Long
        get() = max(longTimeoutMs, mediumTimeoutMs)
    /**
     * Set only inside the SDK completion callback, not when initialize is first called.
     */
    var initialized = false

    var personalizedAds = false

    /**
     * Walks the initialization status of each adapter.
     */
    private fun logAdapterStatuses(status: InitializationStatus) {
        // Any exception while reading the adapter map is caught and logged as a warning, so
        // onAdsInitialized goes on to open the preload gate.
        try {
            val latencyMs = status.totalLatency
            status.adapterStatusMap.forEach { (adapterName, adapterStatus) ->
                val shortName = adapterName.substringAfterLast('.')
                val state = adapterStatus.initializationState

                val latency = adapterStatus.latency
                val description = adapterStatus.description
            }
        } catch (e: Exception) {
            Log.w("AdsUtils", "Could not read adapter status", e)
        }
    }

    /**
     * Matched as case-insensitive substrings of the class simple name, so "SplashActivity" and
     * "LanguagePickerActivity" are both excluded.
     */
    val EXCLUDED_ACTIVITY_KEYWORDS = listOf<String>(
        "Splash",
        "Intro",
        "Language",
        "Purchase",
        "GetPro",
        "Setup",
        "Wizard",
    )

    /** True when the activity's simple name contains one of [EXCLUDED_ACTIVITY_KEYWORDS], ignoring case. */
    fun isExcludedActivity(activity: Activity): Boolean =
        EXCLUDED_ACTIVITY_KEYWORDS.any { activity.javaClass.simpleName.contains(it, ignoreCase = true) }

    /** Supported ad types; defaults to BANNER. */
    var collapsibleAdType: CollapsibleAd.CollapsibleAdType = CollapsibleAd.CollapsibleAdType.BANNER

    @JvmStatic
    var adsEnabled = false

    /** Returns true only when the current app is allowed to deliver or load ads. */
    fun canLoadAds(context: Context): Boolean {
        // A null consent manager is treated as permission; only a non-null one that refuses
        // requests blocks ads.
        val consentInfo: ConsentManager? = ConsentManager.getInstance(context)
        return !AdUnitIds.adsRemoved &&
                isNetworkAvailable(context) &&
                (consentInfo == null || consentInfo.canRequestAds())
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        // activeNetworkInfo is null with no default network; isConnectedOrConnecting also accepts
        // a network that is still connecting.
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }

    fun initialize(
        context: Context,
        personalizedConfiguration: Boolean,
        hasNativeInstalled: Boolean,
        hasSmallNativeInstalled: Boolean,
        onInterstitialAdLoaded: ((id: String, takenTime: Long) -> Unit)? = null,
    ) {
        if (initialized) {
            return
        }

        personalizedAds = personalizedConfiguration
        // These two steps run synchronously on the calling thread, before the coroutine starts.
        CentralRemoteConfig.init(context)
        AdLayouts.configure(context, personalizedConfiguration)

        // Coroutine is Main Scope
        CoroutineScope(Dispatchers.Main).launch {
            // Any exception from config loading, ID preparation or the SDK call is logged and ends
            // the coroutine with initialized still false and the preload gate still closed.
            try {
                CentralRemoteConfig.loadCentralConfig(context)

                AdUnitIds.prepare(context)

                @Suppress("RestrictedApi")
                PangleMediationAdapter.setPAConsent(1)

                // Skip MobileAds.initialize() when the configured app id is not valid.
                val admobAppId = AdUnitIds.admobAppId(context)
                // On a mismatch the coroutine returns before MobileAds.initialize, so initialized
                // stays false and AdPreloadManager.markReady is never reached; tasks passed to
                // runWhenReady stay queued.
                if (!AdUnitIds.appIdPattern.matches(admobAppId)) {
                    Log.e(
                        "AdsUtils",
                        "Invalid AdMob application ID '$admobAppId'. " +
                            "Define <string name=\"adsmodule_admob_app_id\">ca-app-pub-XXXXXXXXXXXXXXXX~YYYYYYYYYY</string> " +
                            "in the host app's strings.xml, and add the matching " +
                            "<meta-data android:name=\"com.google.android.gms.ads.APPLICATION_ID\" " +
                            "android:value=\"...\"/> in AndroidManifest. Aborting MobileAds.initialize."
                    )
                    return@launch
                }

                MobileAds.initialize(
                    context,
                    InitializationConfig.Builder(admobAppId).build()
                ) { initStatus ->
                    onAdsInitialized(
                        context = context,
                        hasSmallNativeInstalled = hasSmallNativeInstalled,
                        hasNativeInstalled = hasNativeInstalled,
                        onInterstitialAdLoaded = onInterstitialAdLoaded,
                        admobAppId = admobAppId,
                        initStatus = initStatus
                    )
                }
            } catch (e: Exception) {
                Log.e("AdsUtils", "Failed to initialize Mobile Ads SDK", e)
            }
        }
    }

    private fun onAdsInitialized(
        context: Context,
        hasSmallNativeInstalled: Boolean,
        hasNativeInstalled: Boolean,
        onInterstitialAdLoaded: ((id: String, takenTime: Long) -> Unit)?,
        admobAppId: String?,
        initStatus: InitializationStatus
    ) {
        logAdapterStatuses(initStatus)

        // The gate opens before the managers below start loading, so preloads they request run
        // inline instead of being deferred; markReady itself posts the drain of earlier tasks to
        // the main handler.
        initialized = true
        AdPreloadManager.markReady()

        AppOpenAdManager.getInstance().init(context)
        InterstitialAdManager.getInstance().preloadFullAd(context)
        // The small native load is skipped when an ad is already held, and forceReload is set only
        // on this path.
        if (hasSmallNativeInstalled) {
            if (!SmallNativeAdManager.getInstance().hasAd()) {
                SmallNativeAdManager.getInstance().loadAd(context, forceReload = true)
            }
        }
        // Native is refreshed for either native flag, matching preloadAll, which starts the native
        // preload when either flag is set.
        if (hasNativeInstalled || hasSmallNativeInstalled) {
            if (!NativeAdManager.getInstance().isAdLoaded) {
                NativeAdManager.getInstance().refresh(context, forceLoad = true)
            }
        }
        // The timeout resolution runs only when the caller passed an interstitial-loaded callback.
        if (onInterstitialAdLoaded != null) {
            MarketUtils.resolveTimeout(context, onInterstitialAdLoaded)
        }
    }
}
