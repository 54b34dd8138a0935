/*
 * Lists one row per in-app and subscription id of the billing base, priced from product details,
 * and rebuilds the list whenever new details arrive. A buy button is enabled only for ids whose
 * details are known. A finished purchase flow and restored owned purchases both lead to the same
 * entitlement check. On success it stores premium, turns ads off and finishes with RESULT_OK.
 */
package com.elrelin.documentreader.screen.purchase

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.billing.BillingActivityLifeCycle
import billing.ProductCache
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.elrelin.documentreader.R
import com.lanbenix.adsmodule.AdUnitIds
import premium.PremiumState

/**
 * The paywall: every product of the billing base with its price and a buy control, and a close
 * control. Premium is stored only when the entitlement check passes.
 */
class PurchaseActivity : BaseBillingActivity() {
    private lateinit var productList: LinearLayout

    /**
     * productList is assigned here and is used by every showProducts call.
     */
    override fun getContentView(): View =
        layoutInflater.inflate(R.layout.activity_purchase, null).also { root ->
            productList = root.findViewById(R.id.productList)
            root.findViewById<View>(R.id.btnClose).setOnClickListener { finish() }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Shows whatever ProductCache already holds; rows without details keep a disabled buy
        // button until setupBilling redraws them.
        showProducts(ProductCache.products)
    }

    /** The store answered for the screen's product ids. */
    override fun onAllProductsLoaded() {
        setupBilling()
    }

    override fun setupBilling() {
        // Caches the latest details map, when there is one, before redrawing from the cache.
        observeProductDetailsMap().value?.let { ProductCache.cache(it) }
        showProducts(ProductCache.products)
    }

    private fun showProducts(products: Map<String, ProductDetails>) {
        // Old rows are cleared first because this runs again each time details arrive.
        productList.removeAllViews()
        (inAppProductIds() + subscriptionProductIds()).forEach { id ->
            val details = products[id]
            val row = layoutInflater.inflate(R.layout.item_purchase_product, productList, false)
            row.findViewById<TextView>(R.id.tvProductName).text = id
            row.findViewById<TextView>(R.id.tvProductPrice).text = getProductPrice(details)
            row.findViewById<Button>(R.id.btnBuy).apply {
                isEnabled = details != null
                setOnClickListener { launchPurchase(details, purchaseCallback) }
            }
            productList.addView(row)
        }
    }

    private val purchaseCallback = object : BillingActivityLifeCycle.PurchaseCallback {
        override fun onResult(billingResult: BillingResult, purchases: List<Purchase>?) {
            // The billing result code is not read; ownership is judged by isProUser alone.
            checkEntitlement()
        }

        override fun onDismiss() {}
    }

    /** Owned purchases were restored: an owner leaves the paywall. */
    override fun onReady() {
        checkEntitlement()
    }

    private fun checkEntitlement() {
        // For a non-owner nothing happens and the paywall stays open.
        if (!isProUser()) return
        PremiumState.setPremium(this, true)
        AdUnitIds.adsRemoved = true
        setResult(RESULT_OK)
        finish()
    }
}
