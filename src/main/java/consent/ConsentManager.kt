/*
 * Wraps the User Messaging Platform's consent information in one instance per process.
 * gatherConsent requests a consent update and shows the form if required, and both the success
 * path and the error path end in finish. finish marks gathering done and always calls
 * onConsentFinished. It then calls onCanRequestAds only when consent allows ads.
 */
package consent

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

/** Gathers the user's ad consent through the User Messaging Platform, once per process. */
class ConsentManager private constructor(context: Context) {

    interface OnConsentListener {
        fun onConsentFinished()
        fun onCanRequestAds()
    }

    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    @Volatile
    private var finished = false

    /** Updates the consent state and shows the form where it is required. */
    fun gatherConsent(activity: Activity, testDeviceHashedId: String, listener: OnConsentListener) {
        val params = ConsentRequestParameters.Builder().build()
        // The error callback also calls finish, so the listener always hears an end, even without
        // fresh consent information.
        consentInformation.requestConsentInfoUpdate(activity, params, {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) {
                finish(listener)
            }
        }, {
            finish(listener)
        })
    }

    private fun finish(listener: OnConsentListener) {
        finished = true
        listener.onConsentFinished()
        if (canRequestAds()) listener.onCanRequestAds()
    }

    fun canRequestAds(): Boolean = consentInformation.canRequestAds()

    fun isConsentFinished(): Boolean = finished

    companion object {
        @Volatile
        private var instance: ConsentManager? = null

        @JvmStatic
        fun getInstance(context: Context): ConsentManager =
            instance ?: synchronized(this) {
                // The second check inside the lock keeps two threads from both creating an
                // instance. Only the application context is passed in, so no activity is held.
                instance ?: ConsentManager(context.applicationContext).also { instance = it }
            }
    }
}
