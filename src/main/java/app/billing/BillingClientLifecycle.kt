/*
 * Wraps a single Play Billing client for the whole app, tracks its connection, and republishes its
 * purchases and product details through LiveData and RxJava. The client is built in onCreate, but
 * it does not connect right away: the first connection attempt goes through the same delayed,
 * backing-off reconnect used after a disconnect. Once setup succeeds, fetchPurchases queries
 * in-app items and subscriptions together and sorts them by state in processPurchases. It then
 * acknowledges the purchased ones and writes them to PurchaseRepository before posting them.
 * Purchase updates from the billing flow take the same path with restore set to true, so they add
 * to stored data instead of replacing it.
 */
package app.billing

import account.AccountIdProvider
import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import data.PurchaseRepository
import data.StateLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Керує підключенням BillingClient і покупками з використанням RxJava3.
 */
class BillingClientLifecycle(
    val application: Application
) : DefaultLifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener {

    companion object {
        private const val TAG = "BillingLifecycle"
        private const val INITIAL_RETRY_DELAY_MS = 1000L
        private const val MAX_RETRY_DELAY_MS = 15 * 60 * 1000L

        /**
         * Volatile, so a thread that sees a non-null instance outside the lock also sees it fully
         * built. getInstance re-checks inside the lock so that two racing callers still create
         * only one object.
         */
        @Volatile
        private var instance: BillingClientLifecycle? = null

        fun getInstance(app: Application): BillingClientLifecycle =
            instance ?: synchronized(this) {
                instance ?: BillingClientLifecycle(app).also { instance = it }
            }

        /**
         * Lives in the companion, so every reconnect is posted to the main looper through this one
         * handler.
         */
        private val mainHandler = Handler(Looper.getMainLooper())
    }

    // ---- LiveData / State -----------------------------------------------------
    var purchasesLiveData = StateLiveData<List<Purchase>>()
    /**
     * Carries the BillingResult and purchases from every query and purchase update;
     * onPurchasesUpdated posts here on success, error and null-list paths alike.
     */
    val purchaseResult = StateLiveData<PurchaseUpdateResponse>()
    /**
     * Holds the last acknowledged purchase list. acknowledgePurchases compares against its current
     * value to skip reposting a list with the same tokens.
     */
    val activePurchases = MutableLiveData<List<Purchase>>()
    /**
     * Despite the name, processPurchases fills this with the repository's pending purchases, not
     * completed ones.
     */
    val purchaseHistory = MutableLiveData<List<Purchase>>()
    val billingError = StateLiveData<BillingResult>()
    val startSignal = StateLiveData<Void>()
    val readySignal = StateLiveData<Void>()

    // ---- Internal state -------------------------------------------------------
    var setupSucceeded = true
        private set
    /**
     * Stays -1 until onBillingSetupFinished first records the code returned by the setup attempt.
     */
    var responseCode = -1
        private set
    /**
     * Set to true at the end of every setup and fetch outcome, success or failure, so it marks
     * that an attempt finished rather than that it succeeded.
     */
    var purchasesRestored = false
    var billingClient: BillingClient? = null
    /**
     * Starts at one second, doubles after each scheduled attempt, and is reset only when setup
     * returns OK.
     */
    private var currentRetryDelay = INITIAL_RETRY_DELAY_MS
    val disposables = CompositeDisposable()

    /** Scheduling a reconnect attempt */
    fun scheduleReconnect() {
        // The attempt runs after the current delay and is skipped if the client is already ready
        // by then. Calls that overlap each post their own attempt.
        mainHandler.postDelayed({
            if (billingClient?.isReady != true)
                billingClient?.startConnection(this)
        }, currentRetryDelay)
        // Doubling caps at 15 minutes (900000 ms): 1000, 2000, 4000 … 512000, then 1024000 is
        // clamped to 900000 and stays there.
        currentRetryDelay = minOf(currentRetryDelay * 2, MAX_RETRY_DELAY_MS)
    }

    // --------------------------------------------------------------------------
    //  Public helpers
    // --------------------------------------------------------------------------
    fun fetchPurchases() {
        // Both purchase types are queried together. After processing, the success and failure
        // branches do the same work, so readers always get readySignal, setupSucceeded and
        // purchasesRestored, whether or not acknowledgement failed.
        zipPurchaseQueries()
            .subscribe({ (result, purchases) ->
                processPurchases(purchases, restore = false)
                    .subscribe(
                        {
                            readySignal.call()
                            setupSucceeded = true
                            purchaseResult.postValue(PurchaseUpdateResponse(result, purchases))
                            billingError.postValue(result)
                            purchasesRestored = true
                        },
                        {
                            readySignal.call()
                            setupSucceeded = true
                            purchaseResult.postValue(PurchaseUpdateResponse(result, purchases))
                            billingError.postValue(result)
                            purchasesRestored = true
                        }
                    )
            }, {
                // Only reached if the zipped query itself errors. A synthetic ERROR result is
                // posted, and purchaseResult is not updated on this path.
                val br = BillingResult.newBuilder().setResponseCode(BillingResponseCode.ERROR).build()
                readySignal.call()
                setupSucceeded = true
                billingError.postValue(br)
                purchasesRestored = true
            })
    }

    /**
     * Turns the callback query into a Single that emits the result code and list together. A
     * non-OK code still arrives as onSuccess, so callers must inspect the BillingResult.
     */
    private fun createPurchaseQuery(@BillingClient.ProductType type: String) =
        Single.create<Pair<BillingResult, List<Purchase>>> { emitter ->
            billingClient?.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(type).build()
            ) { billingResult, purchases ->
                emitter.onSuccess(billingResult to purchases)
            }
        }

    /**
     * Each purchase is acknowledged on its own stream. retry(2) allows up to three attempts, and a
     * purchase that still fails is dropped instead of failing the whole batch. Only acknowledged
     * purchases reach toPersist, and the collected list is stored once the merged stream
     * completes. With an empty input, merge completes at once, so a non-restore pass replaces
     * stored purchases with an empty list.
     */
    private fun acknowledgePurchases(purchases: List<Purchase>, restore: Boolean): Completable {
        val toPersist = mutableListOf<Purchase>()
        return Observable.merge(
            purchases.map { purchase ->
                acknowledgePurchaseRx(purchase)
                    .toObservable()
                    .retry(2)
                    .onErrorResumeWith(Observable.empty())
            }
        )
            .doOnNext { toPersist.add(it) }
            .doOnComplete {
                // A full refresh replaces the repository contents and publishes exactly the
                // acknowledged list.
                if (!restore) {
                    PurchaseRepository.getInstance()
                        .replacePurchases(toPersist)
                    if (!arePurchaseListsEqual(activePurchases.value, toPersist)) {
                        activePurchases.postValue(toPersist)
                        purchasesLiveData.postValue(toPersist)
                    }
                } else {
                    // In an update pass, new purchases are added to the repository. The full
                    // stored list is published, but only when the new batch differs from what is
                    // currently active.
                    PurchaseRepository.getInstance()
                        .addPurchases(toPersist)
                    if (!arePurchaseListsEqual(activePurchases.value, toPersist)) {
                        activePurchases.postValue(PurchaseRepository.getInstance().getPurchases())
                        purchasesLiveData.postValue(PurchaseRepository.getInstance().getPurchases())
                    }
                }
            }
            .ignoreElements()
    }


    /** Об'єднує запити покупок INAPP та SUBS */
    private fun zipPurchaseQueries(): Single<Pair<BillingResult, List<Purchase>>> =
            Single.zip(
                createPurchaseQuery(ProductType.INAPP),
                createPurchaseQuery(ProductType.SUBS)
            ) { a, b -> mergePurchaseResults(a, b) }

    /**
     * Purchases already acknowledged succeed at once without a network call. Otherwise a non-OK
     * acknowledgement becomes an error whose message holds the response code and debug message.
     */
    private fun acknowledgePurchaseRx(purchase: Purchase): Single<Purchase> =
        Single.create { emitter ->
            if (purchase.isAcknowledged) {
                emitter.onSuccess(purchase)
                return@create
            }
            val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()
            billingClient?.acknowledgePurchase(params) { result ->
                if (result.responseCode == BillingResponseCode.OK) emitter.onSuccess(purchase)
                else emitter.onError(Throwable("${result.responseCode}: ${result.debugMessage}"))
            }
        }

    /**
     * Issues a consume request for each purchase in activePurchases and completes as soon as all
     * requests are sent. The consume callbacks are ignored, so completion does not mean
     * consumption has finished. A null list completes with no requests.
     */
    fun consumeAllPurchases(): Completable =
        Completable.create { emitter ->
            activePurchases.value?.forEach { purchase ->
                val consumeParams =
                    ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                        .build()
                billingClient?.consumeAsync(consumeParams) { _, _ -> }
            }
            emitter.onComplete()
        }

    /**
     * Null entries are skipped. Like consumeAllPurchases, it completes right after issuing the
     * requests, without waiting for their results.
     */
    fun consumePurchases(purchases: List<Purchase?>): Completable =
        Completable.create { emitter ->
            purchases
                .filterNotNull()
                .forEach { purchase ->
                    val consumeParams =
                        ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)
                            .build()
                    billingClient?.consumeAsync(consumeParams) { _, _ -> }
                }
            emitter.onComplete()
        }

    /** Lifecycle callbacks */
    override fun onCreate(owner: LifecycleOwner) {
        // Creating the client also schedules the first connection attempt after the initial delay.
        initBillingClient()
        AccountIdProvider.initialize(application)
    }

    override fun onStart(owner: LifecycleOwner) {
        // no-op
    }

    override fun onResume(owner: LifecycleOwner) {
        // no-op
    }

    override fun onPause(owner: LifecycleOwner) {
        // no-op
    }

    override fun onStop(owner: LifecycleOwner) {

    }

    /**
     * Only the subscriptions that queryAllProducts added to disposables are cancelled here. The
     * connection is ended only if the client reports ready.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        disposables.dispose()
        billingClient?.takeIf { it.isReady }?.endConnection()
    }

    /** BillingClientStateListener */
    override fun onBillingServiceDisconnected() {
        // startSignal is raised before the reconnect is queued, so observers are told about each
        // disconnect.
        startSignal.call()
        scheduleReconnect()
    }

    /**
     * OK resets the backoff so the next disconnect starts again at one second, then loads
     * purchases. Any other code marks setup as failed, publishes the result and still sets
     * purchasesRestored; no reconnect is scheduled from here.
     */
    override fun onBillingSetupFinished(billingResult: BillingResult) {
        val responseCode = billingResult.responseCode
        this.responseCode = responseCode
        if (responseCode == BillingResponseCode.OK) {
            currentRetryDelay = INITIAL_RETRY_DELAY_MS
            fetchPurchases()
        } else {
            setupSucceeded = false
            billingError.postValue(billingResult)
            purchasesRestored = true
        }
    }

    /**
     * Purchases made through the billing flow are processed with restore set to true, so the
     * repository is not cleared first. The UI receives the same response whether acknowledgement
     * succeeds or fails.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            // Якщо покупок немає – просто повідомляємо UI
            if (purchases == null) {
                // An OK result with a null list posts a response with no purchases and skips
                // processing.
                purchaseResult.postValue(PurchaseUpdateResponse(billingResult, null))
                return
            }
            processPurchases(purchases, restore = true)
                .subscribe({
                    purchaseResult.postValue(PurchaseUpdateResponse(billingResult, purchases))
                },
                    {
                        purchaseResult.postValue(PurchaseUpdateResponse(billingResult, purchases))
                    })
        } else {
            // Non-OK results, such as a cancelled flow, are passed to the UI as they are, without
            // touching stored purchases.
            purchaseResult.postValue(PurchaseUpdateResponse(billingResult,purchases))
        }
    }

    /** Init / lifecycle utils */
    fun initBillingClient() {
        // Pending purchases are enabled for one-time products only. This object is the purchases
        // listener, so completed flows arrive at onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(application)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .setListener(this)
            .build()
        scheduleReconnect()
    }

    /** Helpers */
    fun isSubscriptionSupported(): Boolean {
        // A null client gives a null code, which falls into the else branch and returns false. A
        // disconnected service also returns false but first queues a reconnect.
        val br = billingClient?.isFeatureSupported("subscriptions")?.responseCode
        return when (br) {
            BillingResponseCode.OK -> true
            BillingResponseCode.SERVICE_DISCONNECTED -> {
                scheduleReconnect(); false
            }

            else -> {
                Log.w(
                    TAG,
                    "isSubscriptionSupported() error: \${billingResult.debugMessage}"
                ); false
            }
        }
    }

    /**
     * Purchase lists are joined with in-app items first, then subscriptions. Only the
     * subscriptions' BillingResult is kept: inapp (OK, [a]) and subs (OK, [b, c]) give (subs
     * result, [a, b, c]).
     */
    private fun mergePurchaseResults(
        inapp: Pair<BillingResult, List<Purchase>>,
        subs: Pair<BillingResult, List<Purchase>>
    ): Pair<BillingResult, List<Purchase>> =
        inapp.second.toMutableList()
            .apply { addAll(subs.second) }
            .let { subs.first to it }

    /**
     * Compares two lists regardless of order by sorting both on purchaseToken. Two nulls count as
     * equal, and one null as different. Lists [x, y] and [y, x] with the same tokens compare
     * equal.
     */
    private fun arePurchaseListsEqual(
        list1: List<Purchase>?, list2: List<Purchase>?
    ): Boolean {
        if (list1 == null && list2 == null) return true
        if (list1 == null || list2 == null) return false
        val s1 = list1.sortedWith(compareBy { it.purchaseToken })
        val s2 = list2.sortedWith(compareBy { it.purchaseToken })
        return s1 == s2
    }
    /**
     * Fetches details for both product types in parallel and gathers them into allProducts. An
     * empty id list for a type yields an empty list without calling the client. Results are
     * delivered on the main thread. With delayError set to true, items already received are
     * processed before an error.
     */
    fun queryAllProducts(
        oneTimeProducts: List<String>,
        subscriptionProducts: List<String>
    ): Completable {
        return Completable.create { completableEmitter ->
            val allProducts = mutableListOf<ProductDetails>()

            // Объединяем результаты inApp и subscription магазинных запросов
            Observable.merge(
                queryInAppProducts(oneTimeProducts).toObservable(),
                querySubscriptionProducts(subscriptionProducts).toObservable()
            )
                .doOnSubscribe { disposables.add(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread(), true)
                .subscribe(object : Observer<List<ProductDetails>> {
                    override fun onSubscribe(d: Disposable) {

                    }

                    override fun onNext(t: List<ProductDetails>) {
                        allProducts.addAll(t)
                    }

                    override fun onError(e: Throwable) {
                        // Partial results are still published and saved on error. associateBy
                        // keeps the last entry when two details share a productId.
                        val resultMap = allProducts.associateBy { it.productId }
                        productDetailsMap.postValue(resultMap)
                        // Сохраняем детали продуктов в репозитории
                        PurchaseRepository.getInstance().saveProductDetailsList(allProducts)
                        completableEmitter.onError(e)
                    }

                    override fun onComplete() {
                        val resultMap = allProducts.associateBy { it.productId }
                        productDetailsMap.postValue(resultMap)
                        // Сохраняем детали продуктов в репозитории
                        PurchaseRepository.getInstance().saveProductDetailsList(allProducts)
                        completableEmitter.onComplete()
                    }
                })
        }
    }


    /**
     * Отримує деталі для конкретного продукту за його ідентифікатором
     */
    fun queryProductDetails(
        productId: String,
        @ProductType productType: String
    ): Single<ProductDetails> {
        // Looks up one id and uses only the first returned detail. An OK response with an empty
        // list becomes an error, with the OK code in its message.
        return Single.create { emitter ->
            val productList = listOf(productId)

            queryProductDetailsWithClient(productList, productType, ProductDetailsResponseListener { billingResult, productDetailsResult ->
                val productDetailsList = productDetailsResult.productDetailsList

                if (billingResult.responseCode == BillingResponseCode.OK) {
                    if (productDetailsList.isEmpty()) {
                        emitter.onError(Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}"))
                    } else {
                        emitter.onSuccess(productDetailsList[0])
                        // The detail is saved to the repository after it has been emitted to the
                        // subscriber.
                        PurchaseRepository.getInstance().saveProductDetails(productDetailsList[0])
                    }
                } else {
                    emitter.onError(Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}"))
                }
            })
        }
    }

    /**
     * Отримує деталі для списку продуктів за їх ідентифікаторами
     */
    fun queryProductDetailsByIds(
        productIds: List<String>,
        @ProductType productType: String
    ): Single<List<ProductDetails>> {
        // The list is returned as the client gives it and can be empty on OK. The isDisposed
        // checks avoid emitting to a cancelled subscriber, but the repository save still runs.
        return Single.create { emitter ->

            queryProductDetailsWithClient(productIds, productType) { billingResult, productDetailsResult ->
                val productDetailsList = productDetailsResult.productDetailsList

                if (billingResult.responseCode == BillingResponseCode.OK) {
                    if (!emitter.isDisposed) {
                        emitter.onSuccess(productDetailsList)
                    }
                    // Сохраняем детали в репозитории
                    PurchaseRepository.getInstance().saveProductDetailsList(productDetailsList)
                } else {
                    if (!emitter.isDisposed) {
                        emitter.onError(Throwable("${billingResult.responseCode}: ${billingResult.debugMessage}"))
                    }
                }
            }
        }
    }

    /**
     * Загальний метод для запиту деталей продуктів через BillingClient
     */
    private fun queryProductDetailsWithClient(
        productIds: List<String>,
        @ProductType productType: String,
        listener: ProductDetailsResponseListener
    ) {
        // Every id is given the same product type, so mixing in-app and subscription ids needs
        // separate calls.
        val productList = productIds.map { productId ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build()
        }

        val params = QueryProductDetailsParams
            .newBuilder()
            .setProductList(productList)
            .build()

        // If no client has been built yet, no request is sent and the listener is never called.
        billingClient?.queryProductDetailsAsync(params, listener)
    }

    /**
     * Запроси деталей для in-app продуктов
     */
    private fun queryInAppProducts(productIds: List<String>): Single<List<ProductDetails>> =
        if (productIds.isEmpty()) {
            // Returning early avoids sending a query with an empty product list.
            Single.just(emptyList())
        } else {
            Single.create { emitter ->
                queryProductDetailsWithClient(
                    productIds,
                    ProductType.INAPP
                ) { result, details ->
                    if (result.responseCode == BillingResponseCode.OK) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(details.productDetailsList)
                        }
                    } else {
                        // tryOnError does nothing if the subscriber is already gone, instead of
                        // sending the error to RxJava's global handler.
                        emitter.tryOnError(Throwable("${result.responseCode}: ${result.debugMessage}"))
                    }
                }
            }
        }

    /**
     * Запроси деталей для подписок
     */
    private fun querySubscriptionProducts(productIds: List<String>): Single<List<ProductDetails>> =
        if (productIds.isEmpty()) {
            // As with in-app products, empty input never reaches the client.
            Single.just(emptyList())
        } else {
            Single.create { emitter ->
                queryProductDetailsWithClient(
                    productIds,
                    ProductType.SUBS
                ) { result, details ->
                    if (result.responseCode == BillingResponseCode.OK) {
                        if (!emitter.isDisposed) {
                            emitter.onSuccess(details.productDetailsList)
                        }
                    } else {
                        // Errors here also end the merged stream in queryAllProducts. Because of
                        // delayError, any in-app results already received are still published.
                        emitter.tryOnError(Throwable("${result.responseCode}: ${result.debugMessage}"))
                    }
                }
            }
        }



    // --------------------------------------------------------------------------
    //  Observables / LiveData
    // --------------------------------------------------------------------------
    val productDetailsMap = MutableLiveData<Map<String, ProductDetails>>()

    /**
     * Розподіляє покупки за станом і підтверджує придбані:
     * скасовані видаляються зі сховища, очікувані зберігаються окремо.
     */
    private fun processPurchases(purchases: List<Purchase>, restore: Boolean): Completable {
        // Очищаємо історії покупок при звичайній обробці
        if (!restore) {
            // A full refresh starts from empty stored purchase and pending lists. An update pass
            // keeps them and only adds to or removes from them.
            PurchaseRepository.getInstance().clearPurchases()
            PurchaseRepository.getInstance().clearPendingPurchases()
        }

        // Only PURCHASED items go on to acknowledgement. PENDING items are stored separately, and
        // unspecified or unknown states are removed from the repository.
        val validPurchases = mutableListOf<Purchase>()
        val pendingPurchases = mutableListOf<Purchase>()
        purchases.forEach { purchase ->
            when (purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> {
                    validPurchases.add(purchase)
                }

                Purchase.PurchaseState.PENDING -> {
                    pendingPurchases.add(purchase)
                    PurchaseRepository.getInstance().addPendingPurchase(purchase)
                }

                Purchase.PurchaseState.UNSPECIFIED_STATE -> {
                    PurchaseRepository.getInstance().removePurchase(purchase)
                }

                else -> {
                    PurchaseRepository.getInstance().removePurchase(purchase)
                }
            }
        }
        // This is posted before acknowledgement starts, so it reflects pending purchases as soon
        // as they are sorted.
        purchaseHistory.postValue(PurchaseRepository.getInstance().getPendingPurchases())
        return acknowledgePurchases(validPurchases, restore = restore)
    }

    /**
     * With no client, the method returns silently. A client that is not ready is only logged, and
     * the flow is still launched; the returned BillingResult is not used.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        val client = billingClient ?: return
        if (!client.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }
        client.launchBillingFlow(activity, params)
    }
}
