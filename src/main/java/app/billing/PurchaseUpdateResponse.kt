package app.billing

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

/** Represents the response from a purchase update from Google Play Billing.
 * Includes the [BillingResult] and the list of [Purchase] objects involved in the update.
 * purchases may be null.
 */

class PurchaseUpdateResponse(val billingResult: BillingResult, val purchases: List<Purchase>?)
