/*
 * Keeps the latest product details per id in a map that is swapped whole on each update.
 */
package billing

import com.android.billingclient.api.ProductDetails

/** The last product details the store gave, so screens show prices before it answers again. */
object ProductCache {
    @Volatile
    var products: Map<String, ProductDetails> = emptyMap()
        private set

    fun cache(map: Map<*, *>) {
        // Wrongly typed entries are dropped, and new details replace cached ones of the same id.
        products = products + map.entries
            .filter { it.key is String && it.value is ProductDetails }
            .associate { it.key as String to it.value as ProductDetails }
    }
}
