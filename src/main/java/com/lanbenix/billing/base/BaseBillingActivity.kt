/*
 * Gives billing screens a shared base that creates a BillingActivityLifeCycle in onCreate, hands
 * it the listener from createBillingListener, and wraps its queries, purchase launches, sync and
 * consumption behind null-safe delegates. Until onCreate assigns billingManager, those delegates
 * return null or false, or do nothing. The base also lays the window out edge to edge and installs
 * an inset listener. In portrait the listener adjusts a scroll view, and in other orientations it
 * adds margins to the whole container. Each inset pass calls scheduleDelayedUpdate, which
 * debounces the onDelayedUpdate hook through the main-thread handler, and onDestroy cancels any
 * update still pending.
 */
package com.lanbenix.billing.base

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.LiveData
import app.billing.BillingActivityLifeCycle
import app.billing.BillingCallbacks
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import app.billing.ext.parseTotalDays
import billing.offer.PlanOffer
import data.PurchaseRepository

abstract class BaseBillingActivity : AppCompatActivity() {

    /**
     * Stays null until onCreate, so every wrapper below reaches it through a safe call.
     */
    var billingManager: BillingActivityLifeCycle? = null

    val handler = Handler(Looper.getMainLooper())
    /**
     * Holds the last posted update runnable so that a new schedule or onDestroy can cancel it.
     */
    var pendingRunnable: Runnable? = null

    abstract fun createContentView(): View
    abstract fun createBillingListener(): BillingCallbacks

    /**
     * Subclass hook that runs on the main thread after inset changes settle, and only while the
     * activity is neither finishing nor destroyed.
     */
    open fun onDelayedUpdate() {}

    fun isBillingReady(): Boolean =
        billingManager?.isIabServiceAvailable == true

    /**
     * Returns true if any subscription or in-app product of the billing listener is purchased.
     */
    fun hasEntitlement(): Boolean {
        // Returns false if there is no manager or it has no listener.
        val lc = billingManager?.listener ?: return false
        // Subscription and in-app ids are checked as one list. For example, ids ["a", "b"] with
        // only "b" purchased give true.
        val ids = lc.subscriptionProductIds() + lc.inAppProductIds()
        if (ids.isEmpty()) return false
        return ids.any { PurchaseRepository.getInstance().isPurchased(it) }
    }

    fun isSubscriptionSupported(): Boolean =
        billingManager?.isSubscriptionSupported == true

    fun getPurchaseLiveData(): LiveData<List<Purchase>>? =
        billingManager?.purchasesLiveData

    fun enableEdgeToEdge(lightStatusBars: Boolean) {
        window.apply {
            // Clearing the translucent flag and drawing bar backgrounds lets the transparent bar
            // colors below take effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            statusBarColor = Color.TRANSPARENT
            navigationBarColor = Color.TRANSPARENT
            if (lightStatusBars) {
                // Added after the assignment above, because that assignment replaces any flags set
                // earlier.
                decorView.systemUiVisibility = decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
        }
    }

    fun launchBillingFlow(
        productDetails: ProductDetails?,
        callback: BillingActivityLifeCycle.PurchaseCallback?
    ) {
        billingManager?.launchBillingFlow(productDetails!!, callback)
    }

    @SuppressLint("AutoDispose")
    fun syncPurchases() {
        // Syncs on the io scheduler and delivers on the main thread. BillingNoOpObserver discards
        // both completion and errors, so callers get no result.
        billingManager?.syncPurchases()
            ?.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            ?.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(BillingNoOpObserver())
    }

    val productDetailsMapLiveData: LiveData<Map<String, ProductDetails>>?
        get() = billingManager?.productDetailsLiveData

    val productsLiveData: LiveData<List<Purchase>>?
        get() = billingManager?.purchaseEvents

    fun getPriceText(product: ProductDetails?): String {
        // Returns "Unavailable" for a null product or a missing price. In-app products use their
        // one-time price, and other types ask the manager for the lowest formatted price.
        if (product == null) return "Unavailable"
        return if (product.productType == BillingClient.ProductType.INAPP) {
            product.oneTimePurchaseOfferDetails?.formattedPrice ?: "Unavailable"
        } else {
            billingManager?.getLowestFormattedPrice(product) ?: "Unavailable"
        }
    }

    fun queryProduct(productId: String, productType: String): io.reactivex.rxjava3.core.Single<ProductDetails>? =
        billingManager?.queryProductDetails(productId, productType)

    fun queryProducts(productIds: List<String>, productType: String): io.reactivex.rxjava3.core.Single<List<ProductDetails>>? =
        billingManager?.queryProductDetailsList(productIds, productType)

    fun launchPurchase(
        productDetails: ProductDetails?,
        offerToken: String?,
        callback: BillingActivityLifeCycle.PurchaseCallback?
    ) {
        // A null productDetails skips the launch without notifying the callback. offerToken is
        // passed on unchanged.
        productDetails?.let {
            billingManager?.launchBillingFlowForOffer(it, offerToken, callback)
        }
    }

    fun launchPurchaseFromInfo(
        offerInfo: PlanOffer?,
        callback: BillingActivityLifeCycle.PurchaseCallback?
    ) {
        offerInfo?.let {
            // The PlanOffer supplies both the product details and the offer token for the launch.
            billingManager?.launchBillingFlowForOffer(it.productDetails, it.offerToken, callback)
        }
    }

    fun consumePurchases(purchases: List<Purchase>?) {
        // A null list returns early, while an empty list is still handed to the manager.
        if (purchases == null) return
        // Consumption runs on io, and BillingNoOpObserverAlt drops its outcome.
        billingManager?.consumePurchases(purchases)
            ?.subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
            ?.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
            ?.subscribe(BillingNoOpObserverAlt())
    }

    fun scheduleReconnect() {
        billingManager?.scheduleReconnect()
    }

    fun scheduleDelayedUpdate() {
        // Cancelling the previous runnable turns bursts of inset callbacks into one update,
        // UPDATE_DELAY_MS after the last call. For example, calls at 0 and 50 ms give a single
        // onDelayedUpdate at about 150 ms.
        pendingRunnable?.let { handler.removeCallbacks(it) }
        pendingRunnable = Runnable {
            // The runnable can fire after the activity has started finishing, so it checks the
            // activity state first.
            if (!isFinishing && !isDestroyed) {
                onDelayedUpdate()
            }
        }
        handler.postDelayed(pendingRunnable!!, UPDATE_DELAY_MS)
    }

    fun applyWindowInsets(
        container: View,
        scrollView: View?,
        containerContent: View
    ) {
        // Orientation is read once, when the listener is installed, to choose which inset handler
        // it uses.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            container.apply {
                ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
                    return@setOnApplyWindowInsetsListener applyScrollViewInsets(
                        scrollView, this@BaseBillingActivity,
                        containerContent, v, windowInsets
                    )
                }
            }
        } else {
            container.apply {
                ViewCompat.setOnApplyWindowInsetsListener(this) { v, windowInsets ->
                    return@setOnApplyWindowInsetsListener applyRootWindowInsets(
                        container, this@BaseBillingActivity,
                        v, windowInsets
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view exists before the billing manager, its listener and onCreated are set
        // up.
        setContentView(createContentView())

        billingManager = BillingActivityLifeCycle(this, application)
        // The listener must be assigned before onCreated, which is called through it.
        billingManager!!.listener = createBillingListener()
        billingManager!!.listener?.onCreated()
    }

    override fun onDestroy() {
        // Removing the pending runnable keeps onDelayedUpdate from running after destruction.
        pendingRunnable?.let { handler.removeCallbacks(it) }
        super.onDestroy()
    }

    fun getProductStateCode(productId: String): Int {
        val product = PurchaseRepository.getInstance().getProductDetails(productId)
        return getProductStateCodeForPurchase(product)
    }

    fun getProductStateCodeForPurchase(product: ProductDetails?): Int {
        // If the product is null or there is no manager, a null period goes to parseTotalDays,
        // which decides the result.
        val freeTrialPeriod = if (product != null) {
            billingManager?.getFreeTrialPeriod(product)
        } else null
        return freeTrialPeriod.parseTotalDays()
    }

    companion object {
        const val TAG = "BaseBillingActivity"
        /**
         * Debounce window in milliseconds for scheduleDelayedUpdate.
         */
        const val UPDATE_DELAY_MS = 100L

        private fun applyScrollViewInsets(
            scrollView: View?,
            activity: BaseBillingActivity,
            containerContent: View,
            container: View,
            windowInsets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // Only the bottom system-bar inset is used here, as the scroll view's bottom margin.
            // The cast requires the scroll view's layout params to be MarginLayoutParams.
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            if (scrollView != null) {
                val params = scrollView.layoutParams as ViewGroup.MarginLayoutParams
                params.bottomMargin = insets.bottom
                scrollView.layoutParams = params
            }

            // Posted so that the height is read on a later main-thread pass, after the margin
            // change has been applied.
            scrollView?.post { matchScrollViewHeight(scrollView, containerContent) }

            activity.scheduleDelayedUpdate()

            // Returning CONSUMED stops these insets from reaching child views.
            return WindowInsetsCompat.CONSUMED
        }

        private fun matchScrollViewHeight(scrollView: View, containerContent: View) {
            val scrollHeight = scrollView.height
            // A height of zero, such as before layout, leaves the content size unchanged.
            if (scrollHeight > 0) {
                val buttonParams = containerContent.layoutParams as ViewGroup.MarginLayoutParams
                // The content takes the scroll view's exact height. For example, a scroll view
                // 1800 px tall gives content 1800 px tall.
                buttonParams.height = scrollHeight
                containerContent.layoutParams = buttonParams
            }
        }

        private fun applyRootWindowInsets(
            container: View,
            activity: BaseBillingActivity,
            v: View,
            windowInsets: WindowInsetsCompat
        ): WindowInsetsCompat {
            // All four system-bar insets become margins on the container, so its layout params
            // must be MarginLayoutParams.
            val paddingSystemWindow = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val params = container.layoutParams as ViewGroup.MarginLayoutParams
            params.apply {
                topMargin = paddingSystemWindow.top
                bottomMargin = paddingSystemWindow.bottom
                leftMargin = paddingSystemWindow.left
                rightMargin = paddingSystemWindow.right
            }
            container.layoutParams = params

            activity.scheduleDelayedUpdate()

            return WindowInsetsCompat.CONSUMED
        }
    }
}
