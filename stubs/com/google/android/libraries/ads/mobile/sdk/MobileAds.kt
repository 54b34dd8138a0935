// Stand-in for the Google Mobile Ads next-gen SDK (ads-mobile-sdk), which needs Play services and
// the network. Only the members this project calls. Every load succeeds with a plain placeholder
// ad whose texts say it is a stand-in; a full-screen ad reports shown, then dismissed, at once.
package com.google.android.libraries.ads.mobile.sdk

import android.content.Context
import com.google.android.libraries.ads.mobile.sdk.initialization.AdapterStatus
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationStatus

object MobileAds {
    /** The app id the SDK was initialised with; null before [initialize]. */
    @JvmStatic
    var applicationId: String? = null
        private set

    @JvmStatic
    fun initialize(context: Context, config: InitializationConfig, listener: (InitializationStatus) -> Unit) {
        applicationId = config.applicationId
        // The listener runs at once on the calling thread, before initialize returns, whereas the
        // real SDK calls it only once initialisation has finished.
        listener(
            InitializationStatus(
                0L,
                mapOf("stand-in" to AdapterStatus(AdapterStatus.InitializationState.COMPLETE, 0, "stand-in adapter")),
            )
        )
    }
}
