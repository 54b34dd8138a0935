/*
 * Connects an activity's lifecycle to a BillingClientLifecycle and exposes billing operations to
 * the rest of the app. On create it builds that client, registers it on the owner's lifecycle,
 * copies its LiveData into public fields, and subscribes to its purchase, error, ready and start
 * signals, which it forwards to a BillingCallbacks listener. A purchase starts in
 * launchBillingFlow or launchBillingFlowForOffer, which store one PurchaseCallback; the next
 * purchaseResult event consumes that callback and clears it. Helper methods read trial periods,
 * prices and offer tokens from ProductDetails offers. onCreate must run before any method that
 * touches the billing client, because that field is lateinit.
 */
package app.billing

import android.app.Activity
import android.app.Application
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import account.AccountIdProvider

public class BillingActivityLifeCycle(
        val activity: Activity,
        val application: Application
) : DefaultLifecycleObserver {
    /**
     * Created only in setupBillingClient, which runs from onCreate. Any delegating method or
     * property called earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var billingClientLifecycle: BillingClientLifecycle

    /**
     * Null until onCreate, when it is pointed at the client's productDetailsMap. This field and
     * the two below share the client's LiveData rather than holding copies of it.
     */
    var productDetailsLiveData: MutableLiveData<Map<String, ProductDetails>>? = null

    var purchasesLiveData: MutableLiveData<List<Purchase>>? = null

    var purchaseEvents: LiveData<List<Purchase>>? = null

    // Callback for the single in-flight billing-flow launch.
    // Set by [launchBillingFlowForOffer] and cleared when no offer token is
    // available or when the purchase result arrives. NOT a set — only one
    // in-flight launch is supported.
    private var purchaseCallback: PurchaseCallback? = null

    /**
     * Optional receiver for every forwarded event. While it is null, ready, disconnect,
     * purchase-update, product-load and error events are dropped without notice.
     */
    var listener: BillingCallbacks? = null

    /**
     * Assigned in onCreate before observeBillingEvents runs, because every observe call there uses
     * it.
     */
    lateinit var lifecycleOwner: LifecycleOwner

    private fun setupBillingClient(owner: LifecycleOwner) {
        // addObserver moves the new observer up to the owner's current lifecycle state, so the
        // client receives the events it missed before registration.
        billingClientLifecycle = BillingClientLifecycle(application)
        owner.lifecycle.addObserver(billingClientLifecycle)
        purchasesLiveData = billingClientLifecycle.activePurchases
        purchaseEvents = billingClientLifecycle.purchaseHistory
        productDetailsLiveData = billingClientLifecycle.productDetailsMap
    }

    fun consumeAllPurchases(): Completable = billingClientLifecycle.consumeAllPurchases()


    public fun consumePurchases(purchases: List<Purchase>): Completable {
        return billingClientLifecycle.consumePurchases(purchases)
    }

    // Return free trial period description. Empty string if none.
    fun getFreeTrialPeriod(productDetails: ProductDetails): String {
        // In-app products have no subscription phases, so they always return an empty string.
        if (productDetails.productType != BillingClient.ProductType.SUBS) {
            return ""
        }
        val offerDetails = productDetails.subscriptionOfferDetails
        if (offerDetails.isNullOrEmpty()) { return "" }
        // Offers and phases are scanned in list order, and the first phase with a zero price wins.
        // For example, if offer A has phases [0 micros "P1W", 4990000] and offer B has [0 "P1M"],
        // the result is "P1W".
        for (offer in offerDetails) {
            for (phase in offer.pricingPhases.pricingPhaseList) {
                if (phase.priceAmountMicros == 0L) { return phase.billingPeriod }
            }
        }
        return ""
    }

    /**
     * Builds a new list that keeps the input order and leaves the input untouched. An offer is
     * kept only if its offerTags contain the exact tag, so an unmatched tag gives an empty list.
     */
    fun filterProductsByTag(
            list: MutableList<ProductDetails.SubscriptionOfferDetails>,
            tag: String
    ): MutableList<ProductDetails.SubscriptionOfferDetails> {
        val newList = mutableListOf<ProductDetails.SubscriptionOfferDetails>()
        for (i in list) {
            if (i.offerTags.contains(tag)) { newList.add(i) }
        }
        return newList
    }

    /** Lowest **positive** subscription price (in micros), formatted with its currency. Ignores zero-price phases. Falls back to "Unavailable". */
    fun getLowestFormattedPrice(productDetails: ProductDetails): String {
        // The search starts at Long.MAX_VALUE so that the first positive phase always replaces it.
        var lowestMicros = Long.MAX_VALUE
        var formatted = "Unavailable"
        val offerDetails = productDetails.subscriptionOfferDetails
        if (offerDetails.isNullOrEmpty()) { return formatted }
        for (offer in offerDetails) {
            for (phase in offer.pricingPhases.pricingPhaseList) {
                val micros = phase.priceAmountMicros
                // The range is half-open, so only a strictly lower positive price wins and ties
                // keep the earlier phase. For example, phases 0, 2990000 and 4990000 give the
                // formattedPrice of the 2990000 phase.
                if (micros in 1L..<lowestMicros) {
                    lowestMicros = micros
                    formatted = phase.formattedPrice
                }
            }
        }
        return formatted
    }

    /**
     * Queries a single product's details and returns it as a [Single],
     * subscribed on the io scheduler and observed on the main thread.
     */
    fun queryProductDetails(productId: String, productType: String): Single<ProductDetails> {
        // Each subscription's disposable is added to the client's disposables container, so the
        // client's own disposal logic tracks it.
        return billingClientLifecycle.queryProductDetails(productId, productType)
                .doOnSubscribe { disposable -> billingClientLifecycle.disposables.add(disposable) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Queries details for multiple products and returns them as a [Single] list,
     * subscribed on the io scheduler and observed on the main thread.
     */
    fun queryProductDetailsList(productIds: List<String>, productType: String): Single<List<ProductDetails>> {
        return billingClientLifecycle.queryProductDetailsByIds(productIds, productType)
                .doOnSubscribe { disposable -> billingClientLifecycle.disposables.add(disposable) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    public override fun onCreate(owner: LifecycleOwner) {
        // The order matters: lifecycleOwner must be set and the client built before
        // observeBillingEvents registers observers on the client's LiveData.
        this.lifecycleOwner = owner
        setupBillingClient(owner)
        observeBillingEvents()
    }

    public override fun onStart(owner: LifecycleOwner) {
    }

    public override fun onResume(owner: LifecycleOwner) {
        // Purchases are refetched on resume only after setup has succeeded and the initial restore
        // has finished. Before that, resuming does nothing here.
        if (billingClientLifecycle.setupSucceeded && billingClientLifecycle.purchasesRestored) {
            billingClientLifecycle.fetchPurchases()
        }
    }

    public override fun onPause(owner: LifecycleOwner) {
    }

    public override fun onStop(owner: LifecycleOwner) {
    }

    public override fun onDestroy(owner: LifecycleOwner) {
        billingClientLifecycle.onDestroy(owner)
    }

    /** Fetches the owned purchases again. */
    fun syncPurchases(): Completable = Completable.fromAction { billingClientLifecycle.fetchPurchases() }

    fun scheduleReconnect() {
        billingClientLifecycle.scheduleReconnect()
    }

    public val isSubscriptionSupported
        get() = billingClientLifecycle.isSubscriptionSupported()

    public val isIabServiceAvailable: Boolean
        get() {
            // Callers must wait for the initial purchase restore to finish; otherwise this getter
            // throws instead of returning false.
            if (!billingClientLifecycle.purchasesRestored) {
                throw RuntimeException("Cannot call isIabServiceAvailable while Billing Client Initializer not finish!")
            }
            return billingClientLifecycle.responseCode ==
                    BillingClient.BillingResponseCode.OK
        }

    // ──────────────────────────── Billing flow entry points ────────────────────────────

    /** Launch the specified [productDetails] using the least expensive offer token. */
    fun launchBillingFlow(productDetails: ProductDetails, callback: PurchaseCallback?) {
        // Passing null as the token forces the cheapest-offer fallback for subscriptions. In-app
        // products ignore the token entirely.
        launchBillingFlowForOffer(productDetails, null, callback)
    }

    /**
     * Launch the specified [productDetails] using the specified [offerToken].
     * If [offerToken] is null or doesn't match any available offer, falls back to the
     * least expensive offer.
     */
    fun launchBillingFlowForOffer(
        productDetails: ProductDetails,
        offerToken: String?,
        callback: PurchaseCallback?
    ) {
        // Only one billing flow can run at a time — a new launch replaces any
        // previous callback.
        this.purchaseCallback = callback
        // Any product type other than INAPP is treated as a subscription.
        val isInApp = productDetails.productType == BillingClient.ProductType.INAPP
        val billingParams =
                when {
                    isInApp -> createInAppParams(productDetails)
                    else -> {
                        // Find the specific offer, or fall back to the least expensive one.
                        val offers = productDetails.subscriptionOfferDetails
                        val resolvedToken =
                                if (offerToken != null && offers?.any { it.offerToken == offerToken } == true) {
                                    offerToken
                                } else {
                                    offers?.let { findLeastPricedOfferToken(it) }
                                }
                        // An empty token comes from findLeastPricedOfferToken when no offer has
                        // any pricing phase. A null token comes from a product without
                        // subscription offers. Either case is reported to the caller as
                        // ITEM_UNAVAILABLE with null purchases.
                        if (resolvedToken.isNullOrEmpty()) {
                            // Clear the freshly-registered callback before reporting the failure.
                            purchaseCallback = null
                            callback?.onResult(
                                    BillingResult.newBuilder()
                                            .setResponseCode(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE)
                                            .setDebugMessage("No offer token available for product ${productDetails.productId}")
                                            .build(),
                                    null
                            )
                            return
                        }
                        createSubscriptionParams(productDetails, resolvedToken)
                    }
                }
        // The result of this launch does not come back here. It arrives later through
        // purchaseResult, which observeBillingEvents routes to notifyPurchaseResult.
        billingClientLifecycle.launchBillingFlow(activity, billingParams.build())
    }

    /** Picks the cheapest offer token across all subscription offers (lowest micros paid). */
    private fun findLeastPricedOfferToken(offers: List<ProductDetails.SubscriptionOfferDetails>): String {
        // Unlike getLowestFormattedPrice, this search counts zero-priced phases, so an offer with
        // a free trial beats any paid-only offer. For example, offer A with phases [0, 4990000]
        // beats offer B with [2990000]. Ties keep the earlier offer because the comparison is
        // strict.
        var cheapestToken = ""
        var cheapestMicros = Long.MAX_VALUE
        for (offer in offers) {
            for (phase in offer.pricingPhases.pricingPhaseList) {
                if (phase.priceAmountMicros < cheapestMicros) {
                    cheapestMicros = phase.priceAmountMicros
                    cheapestToken = offer.offerToken
                }
            }
        }
        return cheapestToken
    }

    private fun createInAppParams(
            productDetails: ProductDetails
    ): BillingFlowParams.Builder {
        // In-app purchases are built without an offer token.
        val params =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .build()
        return BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(params))
                .applyAccountId()
    }

    private fun createSubscriptionParams(
            productDetails: ProductDetails,
            offerToken: String
    ): BillingFlowParams.Builder {
        // Subscriptions require an offer token on the product params, which is why the caller must
        // resolve one first.
        val params =
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
        return BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(listOf(params))
                .applyAccountId()
    }

    /** Attach the app-wide account id (if any) to the billing flow. */
    private fun BillingFlowParams.Builder.applyAccountId(): BillingFlowParams.Builder {
        // The account id is attached only when the provider returns a non-null value. The same
        // builder is returned for chaining.
        AccountIdProvider.accountId()?.let { setObfuscatedAccountId(it) }
        return this
    }

    // ──────────────────────────── Internal purchase-result dispatch ────────────────────────────

    /** Routes raw [BillingResult]/purchases from the single [BillingClientLifecycle]
     * subscriber to the single [purchaseCallback] that was registered by the
     * matching [launchBillingFlow]/[launchBillingFlowForOffer] call. Always
     * clears the callback after invocation — see [purchaseCallback] docs. */
    private fun notifyPurchaseResult(billingResult: BillingResult, purchases: List<Purchase>?) {
        // A result that arrives while no callback is registered, such as a purchase not started
        // through this class, is not forwarded anywhere.
        purchaseCallback?.onResult(billingResult, purchases)
        purchaseCallback = null
    }

    private fun observeBillingEvents() {
        // raw purchase result event
        billingClientLifecycle.purchaseResult.observe(
                lifecycleOwner,
                FunctionObserver { response ->
                    notifyPurchaseResult(response.billingResult, response.purchases)
                }
        )
        // observe changes in active purchases
        billingClientLifecycle.purchasesLiveData.observe(
                lifecycleOwner,
                FunctionObserver { purchases -> listener?.onPurchasesUpdated(purchases ?: mutableListOf()) }
        )
        // billing error event
        billingClientLifecycle.billingError.observe(
                lifecycleOwner,
                FunctionObserver { billingResult ->
                    handleBillingResult(billingResult.responseCode, billingResult.debugMessage)
                }
        )
        // ready event
        billingClientLifecycle.readySignal.observe(
                lifecycleOwner,
                FunctionObserver { listener?.onReady() }
        )
        // start event
        billingClientLifecycle.startSignal.observe(
                lifecycleOwner,
                FunctionObserver { listener?.onDisconnected() }
        )
    }

    private fun handleBillingResult(responseCode: Int, message: String) {
        // An OK result on the error channel starts a load of every product id the listener
        // supplies. Without a listener, both id lists are empty.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            val inAppIds: MutableList<String> = listener?.inAppProductIds() ?: mutableListOf()
            val subscriptionIds: MutableList<String> = listener?.subscriptionProductIds() ?: mutableListOf()
            billingClientLifecycle.queryAllProducts(inAppIds, subscriptionIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            object : CompletableObserver {
                                override fun onSubscribe(d: Disposable) {}

                                override fun onComplete() {
                                    listener?.onAllProductsLoaded()
                                }

                                // The throwable is not forwarded. The listener receives the
                                // original responseCode and message, which here are the OK code.
                                override fun onError(e: Throwable) {
                                    listener?.onError(responseCode, message)
                                }
                            }
                    )
        } else {
            listener?.onError(responseCode, message)
        }
    }

    /**
     * onResult receives both the early ITEM_UNAVAILABLE result from launchBillingFlowForOffer and
     * later results from purchaseResult. In either case, purchases may be null.
     */
    interface PurchaseCallback {
        fun onResult(billingResult: BillingResult, purchases: List<Purchase>?)

        fun onDismiss()
    }

    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {

        override fun onChanged(value: T) {
            function.invoke(value)
        }

        /**
         * Equality and hashing delegate to the wrapped function, so two wrappers around the same
         * function instance compare equal and hash alike.
         */
        override fun equals(other: Any?): Boolean {
            if (other is FunctionObserver<*>) {
                return this.function == other.function
            }
            return false
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
