/*
 * Declares the contract between a billing screen and its lifecycle helper: the screen must supply
 * its product ids, while every event hook has an empty default, so a screen overrides only the
 * events it needs.
 */
package app.billing

import com.android.billingclient.api.Purchase

/** What a billing screen tells its BillingActivityLifeCycle, and hears back from it. */
interface BillingCallbacks {
    /** One-time product ids the screen queries. */
    fun inAppProductIds(): MutableList<String>

    /** Subscription ids the screen queries. */
    fun subscriptionProductIds(): MutableList<String>

    /** The screen created its billing manager: the hook that attaches it to the screen's lifecycle. */
    fun onCreated() {}

    /** Owned purchases were restored. */
    fun onReady() {}

    fun onDisconnected() {}

    fun onAllProductsLoaded() {}

    fun onError(responseCode: Int, message: String) {}

    fun onPurchasesUpdated(purchases: List<Purchase>) {}
}
