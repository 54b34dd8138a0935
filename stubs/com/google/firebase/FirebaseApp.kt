// Stand-in for Firebase (firebase-common), which is not served here: named app instances over the
// given options, held for the process. Nothing is sent anywhere.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val context: Context, val name: String, val options: FirebaseOptions) {
    companion object {
        private val apps = LinkedHashMap<String, FirebaseApp>()

        @JvmStatic
        @Synchronized
        fun getApps(context: Context): List<FirebaseApp> = apps.values.toList()

        @JvmStatic
        @Synchronized
        fun initializeApp(context: Context, options: FirebaseOptions, name: String): FirebaseApp {
            // Unlike Firebase, which trims the name first, the name is kept as given.
            check(name !in apps) { "FirebaseApp name $name already exists!" }
            return FirebaseApp(context.applicationContext, name, options).also { apps[name] = it }
        }
    }
}

class FirebaseOptions private constructor(
    val projectId: String?,
    val apiKey: String,
    val applicationId: String,
    val gcmSenderId: String?,
) {
    class Builder {
        private var projectId: String? = null
        private var apiKey: String? = null
        private var applicationId: String? = null
        private var gcmSenderId: String? = null
        fun setProjectId(projectId: String) = apply { this.projectId = projectId }
        fun setApiKey(apiKey: String) = apply { this.apiKey = apiKey }
        fun setApplicationId(applicationId: String) = apply { this.applicationId = applicationId }
        fun setGcmSenderId(gcmSenderId: String) = apply { this.gcmSenderId = gcmSenderId }
        /**
         * Only null fails here; Firebase also rejects a blank application id.
         */
        fun build() = FirebaseOptions(projectId, requireNotNull(apiKey), requireNotNull(applicationId), gcmSenderId)
    }
}
