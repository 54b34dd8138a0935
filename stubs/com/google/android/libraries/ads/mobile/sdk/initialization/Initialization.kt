// Stand-in for the ads SDK's initialization types (see MobileAds.kt).
package com.google.android.libraries.ads.mobile.sdk.initialization

class InitializationConfig private constructor(val applicationId: String) {
    class Builder(private val applicationId: String) {
        fun build() = InitializationConfig(applicationId)
    }
}

class InitializationStatus(val totalLatency: Long, val adapterStatusMap: Map<String, AdapterStatus>)

class AdapterStatus(val initializationState: InitializationState, val latency: Int, val description: String) {
    enum class InitializationState { NOT_READY, COMPLETE }
}
