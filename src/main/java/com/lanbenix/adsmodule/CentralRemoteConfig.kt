package com.lanbenix.adsmodule

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.SystemClock
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.remoteconfig.CustomSignals
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Reads ad ids and native config from a separate Firebase project. init starts the fetch and
 * loadCentralConfig applies the result once.
 */
object CentralRemoteConfig {

    private const val TAG = "CentralRemoteConfig"

    private const val APP_NAME = "adsmodule-central"

    /** Custom parameters in the central project's Remote Config. */
    private const val ENABLED_KEY = "ads_ids_enabled"
    private const val ADS_IDS_KEY = "ads_ids"
    /** Custom signal carrying the app key the central conditions branch on. */
    private const val PACKAGE_NAME_KEY = "package_name"

    /** How long to wait for the startup fetch. */
    private const val ACTIVATE_TIMEOUT_MS = 1_500L

    /** How long to wait for the activation (or the cached values). */
    private const val WAIT_TIMEOUT_MS = 1_000L

    /** Timeout for each fetch network call. */
    private const val FETCH_TIMEOUT_SECONDS = 10L

    /** Minimum seconds between fetches; a debuggable build uses `0` instead. */
    private const val MIN_FETCH_INTERVAL_SECONDS = 3600L

    @Volatile
    private var remoteConfig: FirebaseRemoteConfig? = null

    /** The fetch started by [init]; [loadCentralConfig] waits on it rather than fetching again. */
    @Volatile
    private var fetchTask: Task<Void>? = null

    /** Set once the remote slot ids have been applied (or the attempt gave up). */
    @Volatile
    private var applied = false

    private val initStarted = AtomicBoolean(false)

    private val loadStarted = AtomicBoolean(false)

    /** True while a central config exists but has not been applied yet. */
    val isRemoteActivePending: Boolean get() = remoteConfig != null && !applied

    /**
     * Waits a bounded time for the startup fetch and the activation, then applies the ad ids
     * and the native config.
     *
     * A no-op when called before init, on a second call, or when there is no central project.
     */
    fun loadCentralConfig(context: Context) {
        // The flag is set even when remoteConfig is still null, so only the first call ever does
        // the work.
        if (!loadStarted.compareAndSet(false, true)) return
        val config = remoteConfig ?: return

        val startedAt = SystemClock.elapsedRealtime()
        try {
            // Tasks.await throws on the main thread, and awaitTask turns that into false, so the
            // bounded wait only happens off the main thread. Worst case is 1500 + 1000 = 2500 ms.
            val fetched = awaitTask(fetchTask, ACTIVATE_TIMEOUT_MS)
            // Without a finished fetch, fall back to the cached values.
            val activation = if (fetched) config.activate() else config.ensureInitialized()
            // A timeout here is not fatal; whatever values are active get applied.
            awaitTask(activation, WAIT_TIMEOUT_MS)

            applyAdIds(
                context = context,
                config = config,
                source = if (fetched) "fetched" else "cached",
                waitedMs = SystemClock.elapsedRealtime() - startedAt
            )
            // Runs even when applyAdIds returned early, so native config does not depend on
            // ads_ids_enabled.
            AdLayouts.applyConfig(context, config)

            // When the fetch did not finish in time, activate it once it lands.
            if (!fetched) {
                // Only the native config is re-applied when the fetch lands late; the ad ids stay
                // as applied above. Nothing happens if the fetch fails.
                fetchTask?.addOnSuccessListener { activateThenApply(config, context) }
            }
        } catch (e: Exception) {
            // Any failure keeps local values, and finally still marks the attempt done so
            // isRemoteActivePending turns false.
            Log.e(TAG, "Applying central config failed - keeping local values", e)
        } finally {
            applied = true
        }
    }

    /** [Tasks.await] that gives up after [timeoutMs] instead of blocking indefinitely. */
    private fun awaitTask(task: Task<*>?, timeoutMs: Long): Boolean {
        // A missing fetch counts as not finished, which selects the cached path.
        if (task == null) return false
        return try {
            // Timeout, task failure and interruption all surface as exceptions here and become
            // false.
            Tasks.await(task, timeoutMs, TimeUnit.MILLISECONDS)
            true
        } catch (e: Exception) {
            Log.w(TAG, "Remote Config task did not complete in ${timeoutMs}ms: ${e.javaClass.simpleName}")
            false
        }
    }

    /**
     * Initialize the central Remote Config and start its fetch. Safe to call more than once
     * (guarded); only the main process sets it up.
     */
    fun init(context: Context) {
        // The flag is set before the process check, so a secondary process or a failed setup never
        // retries.
        if (!initStarted.compareAndSet(false, true)) return

        try {
            val appContext = context.applicationContext
            // Secondary processes leave remoteConfig null, which makes loadCentralConfig a no-op
            // there.
            if (!isMainProcess(appContext)) return

            val options = buildOptions(appContext)
            if (options == null) {
                Log.i(TAG, "No central project configured - using each app's own Firebase project")
                return
            }

            // A named app keeps the central project apart from the app's default Firebase app.
            val firebaseApp = FirebaseApp.getApps(appContext)
                .firstOrNull { it.name == APP_NAME }
                ?: FirebaseApp.initializeApp(appContext, options, APP_NAME)

            val config = FirebaseRemoteConfig.getInstance(firebaseApp)
            val isDebug = (appContext.applicationInfo.flags and
                    ApplicationInfo.FLAG_DEBUGGABLE) != 0
            // listOfNotNull drops the signal task when custom signals are unavailable, so the
            // fetch still runs.
            val setupTasks = listOfNotNull(
                config.setConfigSettingsAsync(
                    FirebaseRemoteConfigSettings.Builder()
                        .setMinimumFetchIntervalInSeconds(
                            if (isDebug) 0L else MIN_FETCH_INTERVAL_SECONDS
                        )
                        .setFetchTimeoutInSeconds(FETCH_TIMEOUT_SECONDS)
                        .build()
                ),
                config.setDefaultsAsync(R.xml.ads_remote_config_defaults),
                setPackageSignal(config, resolveAppKey(appContext))
            )
            // Fetch once the setup calls have finished.
            val fetchTaskWhenSetupEnds = Tasks.whenAll(setupTasks)
                .continueWithTask { config.fetch() }

            // fetchTask is written before remoteConfig, so a reader that sees a non-null
            // remoteConfig also sees the fetch task.
            fetchTask = fetchTaskWhenSetupEnds
            remoteConfig = config
        } catch (e: Exception) {
            remoteConfig = null
            Log.e(TAG, "Central Remote Config unavailable - falling back to local config", e)
        } catch (e: LinkageError) {
            remoteConfig = null
            Log.e(TAG, "Central Remote Config unavailable - falling back to local config", e)
        }
    }

    /** The package this process belongs to - the key the central ads_ids are selected by. */
    private fun resolveAppKey(context: Context): String =
        RemoteAdIdsParser.stripVariantSuffix(context.applicationInfo.packageName)

    /** Tell the central conditions which app this is, so one project can serve every package. */
    private fun setPackageSignal(config: FirebaseRemoteConfig, appKey: String): Task<Void>? =
        try {
            // Variant suffixes are stripped so every build variant matches the same central
            // condition.
            config.setCustomSignals(CustomSignals.Builder().put(PACKAGE_NAME_KEY, appKey).build())
        } catch (e: LinkageError) {
            // Custom signals are missing on firebase-config < 22.1.0.
            Log.w(TAG, "firebase-config < 22.1.0 in this app: remote ad ids need 22.1.0+, " +
                    "using baked ids")
            null
        }

    /** Read ads_ids into the local store, or leave the baked ids in place. */
    private fun applyAdIds(
        context: Context,
        config: FirebaseRemoteConfig,
        source: String,
        waitedMs: Long
    ) {
        // When false, every slot keeps its baked id.
        if (!config.getBoolean(ENABLED_KEY)) {
            Log.w(TAG, "Remote ad ids switched off by $ENABLED_KEY - using baked ids")
            return
        }

        val appKey = resolveAppKey(context)
        val json = config.getString(ADS_IDS_KEY)
        if (json.isNullOrBlank()) {
            // No condition matched this app.
            Log.i(TAG, "No $ADS_IDS_KEY condition matches $PACKAGE_NAME_KEY=$appKey " +
                    "($source) - using baked ids")
            return
        }

        // Maps each slot to its locally resolved id, which the parser takes as input.
        val dimensions = AdSlot.all().associateWith { AdUnitIds.resolveFor(context, it) }
        val result = RemoteAdIdsParser.parse(json, dimensions, appKey)

        // A parse error rejects the whole payload, while a dropped slot only loses its own entry.
        result.error?.let { error ->
            Log.e(TAG, "Ignoring $ADS_IDS_KEY for $appKey (version=${result.version}): $error " +
                    "- using baked ids")
            return
        }
        result.dropped.forEach { slot ->
            Log.w(TAG, "Ignoring $ADS_IDS_KEY.$slot - that slot keeps its baked id")
        }

        RemoteAdIdsStore.store(result.values, RemoteAdIdsStore.AdIdsSource.REMOTE_CONFIG, result.version)
        Log.i(TAG, "Applied $ADS_IDS_KEY for $appKey: ${result.values.size} slot(s), " +
                "version=${result.version}, source=$source, waited=${waitedMs}ms")
    }

    /** Activate a fetch that finished late, then apply its native config. */
    private fun activateThenApply(config: FirebaseRemoteConfig, context: Context) {
        // Applies once activation completes, whether or not it succeeded.
        config.activate().addOnCompleteListener {
            applyLateNativeConfig(context, config)
        }
    }

    /** Apply the native config from [config], logging any failure. */
    private fun applyLateNativeConfig(context: Context, config: FirebaseRemoteConfig) {
        try {
            AdLayouts.applyConfig(context, config)
        } catch (e: Exception) {
            Log.e(TAG, "Applying late native config failed", e)
        }
    }

    /**
     * True only in the main process after setup succeeded.
     */
    fun isInitialized(): Boolean = remoteConfig != null

    private fun isMainProcess(context: Context): Boolean {
        val processName = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            (context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager)
                ?.runningAppProcesses
                ?.firstOrNull { it.pid == android.os.Process.myPid() }
                ?.processName
        }
        // Keep Remote Config on the main process only.
        return processName == null || processName == context.packageName
    }

    /** Null when the central project's id, api key or app id is not configured. */
    private fun buildOptions(context: Context): FirebaseOptions? {
        val projectId = context.getString(R.string.ads_central_project_id)
        val apiKey = context.getString(R.string.ads_central_api_key)
        val appId = context.getString(R.string.ads_central_app_id)
        // All three values are required; any blank one disables the central project.
        if (projectId.isBlank() || apiKey.isBlank() || appId.isBlank()) return null

        val senderId = context.getString(R.string.ads_central_sender_id)
        return FirebaseOptions.Builder()
            .setProjectId(projectId)
            .setApiKey(apiKey)
            .setApplicationId(appId)
            // The sender id is optional.
            .apply { if (senderId.isNotBlank()) setGcmSenderId(senderId) }
            .build()
    }
}
