/*
 * Holds owned purchases, pending purchases and product details in one instance shared by the
 * process, and every method synchronizes on it. Purchases are matched by purchase token and
 * details are keyed by product id. Reads return copies of the lists. isPurchased counts only
 * owned-list entries in the PURCHASED state.
 */
package data

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

/**
 * The process-wide store of owned and pending purchases and of product details: the source of
 * every entitlement check.
 */
class PurchaseRepository private constructor() {
    private val purchases = mutableListOf<Purchase>()
    private val pendingPurchases = mutableListOf<Purchase>()
    private val productDetails = linkedMapOf<String, ProductDetails>()

    @Synchronized
    fun replacePurchases(list: List<Purchase>) {
        purchases.clear()
        purchases.addAll(list)
    }

    @Synchronized
    fun addPurchases(list: List<Purchase>) {
        // Any purchase with the same token is replaced, so adding a refreshed purchase again keeps
        // a single entry.
        list.forEach { purchase ->
            purchases.removeAll { it.purchaseToken == purchase.purchaseToken }
            purchases.add(purchase)
        }
    }

    @Synchronized
    fun getPurchases(): List<Purchase> = purchases.toList()

    @Synchronized
    fun clearPurchases() = purchases.clear()

    @Synchronized
    fun clearPendingPurchases() = pendingPurchases.clear()

    @Synchronized
    fun addPendingPurchase(purchase: Purchase) {
        pendingPurchases.add(purchase)
    }

    @Synchronized
    fun removePurchase(purchase: Purchase) {
        purchases.removeAll { it.purchaseToken == purchase.purchaseToken }
        // Matches by token in both lists, so one call clears the purchase wherever it is held.
        pendingPurchases.removeAll { it.purchaseToken == purchase.purchaseToken }
    }

    @Synchronized
    fun getPendingPurchases(): List<Purchase> = pendingPurchases.toList()

    @Synchronized
    fun saveProductDetails(details: ProductDetails) {
        // A later save for the same product id overwrites the earlier details.
        productDetails[details.productId] = details
    }

    @Synchronized
    fun saveProductDetailsList(list: List<ProductDetails>) = list.forEach { saveProductDetails(it) }

    @Synchronized
    fun getProductDetails(productId: String): ProductDetails? = productDetails[productId]

    /** True when an owned (PURCHASED) purchase holds [productId]. */
    @Synchronized
    fun isPurchased(productId: String): Boolean =
        purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED && productId in it.products }

    companion object {
        /**
         * Created once, on first use of the class; getInstance always returns this same object.
         */
        private val instance = PurchaseRepository()

        @JvmStatic
        fun getInstance(): PurchaseRepository = instance
    }
}
