// Stand-in for the Pangle mediation adapter of the ads SDK (see MobileAds.kt): keeps the consent.
package com.google.ads.mediation.pangle

object PangleMediationAdapter {
    @JvmStatic
    var paConsent: Int = -1
        private set

    @JvmStatic
    fun setPAConsent(consent: Int) {
        paConsent = consent
    }
}
