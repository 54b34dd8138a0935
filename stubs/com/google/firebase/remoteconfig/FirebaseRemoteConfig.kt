// Stand-in for Firebase Remote Config (firebase-config), which is not served here. It keeps the
// defaults read from the XML resource, and a fetched and an active set of values; with no server
// to reach, a fetch brings no new value.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val app: FirebaseApp) {
    private val defaults = HashMap<String, String>()
    private var fetched: Map<String, String>? = null
    private val active = HashMap<String, String>()
    var settings: FirebaseRemoteConfigSettings? = null
        private set
    var customSignals: CustomSignals? = null
        private set

    companion object {
        private val instances = HashMap<String, FirebaseRemoteConfig>()

        @JvmStatic
        @Synchronized
        fun getInstance(app: FirebaseApp) = instances.getOrPut(app.name) { FirebaseRemoteConfig(app) }
    }

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Reads `<entry><key/><value/></entry>` pairs from an XML resource. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> {
        val parser = app.context.resources.getXml(resourceId)
        var tag: String? = null
        var key: String? = null
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> tag = parser.name
                XmlPullParser.END_TAG -> tag = null
                XmlPullParser.TEXT -> when (tag) {
                    "key" -> key = parser.text.trim()
                    "value" -> key?.let { defaults[it] = parser.text.trim() }
                }
            }
        }
        parser.close()
        return Tasks.forResult(null)
    }

    fun setCustomSignals(signals: CustomSignals): Task<Void> {
        customSignals = signals
        return Tasks.forResult(null)
    }

    fun fetch(): Task<Void> {
        synchronized(this) { fetched = emptyMap() }
        return Tasks.forResult(null)
    }

    /** True when fetched values were made active. */
    @Synchronized
    fun activate(): Task<Boolean> {
        val values = fetched ?: return Tasks.forResult(false)
        fetched = null
        active.clear()
        active.putAll(values)
        return Tasks.forResult(true)
    }

    fun ensureInitialized(): Task<Void> = Tasks.forResult(null)

    @Synchronized
    fun getString(key: String): String = active[key] ?: defaults[key] ?: ""

    /**
     * Takes true, 1, yes and on in any case as true, whereas Remote Config also accepts t and y.
     */
    fun getBoolean(key: String): Boolean = getString(key).lowercase() in setOf("true", "1", "yes", "on")
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long, val fetchTimeoutInSeconds: Long) {
    class Builder {
        private var interval = 43_200L
        private var timeout = 60L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun setFetchTimeoutInSeconds(seconds: Long) = apply { timeout = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval, timeout)
    }
}

class CustomSignals private constructor(val values: Map<String, String>) {
    class Builder {
        private val values = HashMap<String, String>()
        fun put(key: String, value: String) = apply { values[key] = value }
        fun build() = CustomSignals(values)
    }
}
