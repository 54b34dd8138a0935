/*
 * Abstract weekly-plan purchase screen that shows one plan's price, its feature rows and terms
 * links, and starts the store purchase flow for that plan. onCreate turns the loading overlay on
 * through loadingLiveData. If ProductCache already holds details, it fills prices at once.
 * Otherwise the billing listener clears the overlay when billing is ready or fails, and it fills
 * prices from productDetailsLiveData. Tapping the purchase button looks up getProductId() in
 * PurchaseRepository. When isPurchased() is true in the result callback, the screen stores the
 * flag, reports the result and finishes with RESULT_OK.
 */
package com.lanbenix.billing.ui

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.lanbenix.billing.base.BaseBillingActivity
import com.bumptech.glide.Glide
import adapter.PlanAdapter
import adapter.PlanItem
import billing.ProductCache
import billing.PurchaseRepository
import billing.R
import billing.StateLiveData
import app.billing.BillingActivityLifeCycle
import app.billing.BillingCallbacks
import databinding.WeeklyPurchaseBinding
import extensions.linkifyTermsAndPrivacy
import extensions.openPrivacyPolicy
import extensions.openTermsOfService
import extensions.setSystemBarStyle
import prefs.setPurchased

abstract class WeeklyPurchaseActivity : BaseBillingActivity() {

    /**
     * Kept as a separate Lazy so the layout is inflated on first access, which createContentView
     * triggers.
     */
    private val bindingLazy = lazy { WeeklyPurchaseBinding.inflate(layoutInflater) }
    val binding by bindingLazy

    /**
     * Holds whether the loading overlay is shown. Values reach the view only after observeLoading
     * has registered its observer.
     */
    private val loadingLiveData = StateLiveData<Boolean>()

    override fun createContentView(): View = binding.root

    /**
     * Subclasses supply the ids to query, the single id this screen sells, the feature rows, and
     * hooks for purchase, billing-ready and error events.
     */
    abstract fun getProductIds(): List<String>
    abstract fun getSubscriptionIds(): List<String>
    abstract fun getProductId(): String
    abstract fun getFeatureList(): List<PlanItem>
    abstract fun onPurchasesResult(billingResult: BillingResult, purchases: List<Purchase>?)
    abstract fun onBillingFinished()
    abstract fun onBillingError(responseCode: Int, debugMessage: String)

    /**
     * The background load is posted to the image view and skipped if the activity is finishing or
     * destroyed by then. The title width is capped at the top row width minus the price block
     * width, e.g. 360 px minus 120 px leaves 240 px.
     */
    override fun onDelayedUpdate() {
        val backId = TypedValue()
        theme.resolveAttribute(R.attr.bl_weeklyBackground, backId, true)
        binding.ivBackground.post {
            if (!isFinishing && !isDestroyed) {
                Glide.with(this).load(backId.resourceId).G0(1000).into(binding.ivBackground)
            }
        }
        binding.tvTitle.maxWidth = binding.llBtnTopView.width - binding.llPriceLayout.width
    }

    /**
     * The overlay starts on. With cached details it is cleared and prices are bound immediately.
     * Without them it stays on until onBillingReady or onBillingFailed sets it false.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setSystemBarStyle(this)
        super.onCreate(savedInstanceState)

        loadingLiveData.value = true
        setupTermsText()
        bindListeners()
        observeLoading()

        if (ProductCache.getProducts().isNotEmpty()) {
            loadingLiveData.value = false
            applyProductDetails(ProductCache.getProducts())
        } else {
            loadingLiveData.value = true
        }
    }

    private fun bindListeners() {
        // If the repository has no details for the id, launchBilling does nothing, so the tap has
        // no effect.
        binding.btnPurchaseForever.setOnClickListener {
            launchBilling(PurchaseRepository.Instance.get().getProductDetails(getProductId()))
        }
        binding.btnClose.setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Besides the terms text, this also runs onDelayedUpdate, fills the feature list and applies
     * window insets.
     */
    private fun setupTermsText() {
        onDelayedUpdate()
        binding.rvFeature.apply {
            adapter = PlanAdapter().apply { setItems(getFeatureList()) }
            layoutManager = LinearLayoutManager(this@WeeklyPurchaseActivity)
        }

        val link = TypedValue().apply {
            theme.resolveAttribute(R.attr.bl_linkColor, this, true)
        }
        // TypedValue.data carries the resolved attribute value, which is used here as the color
        // int for the links.
        val privacyLinkColor = link.data

        val termsKeyword = getString(R.string.bl_terms)
        val privacyKeyword = getString(R.string.bl_privacy_policy)
        // Both keywords are formatted into the sentence so the linkifier can find them and attach
        // the two click handlers.
        val description = getString(R.string.bl_desc_terms_policy, termsKeyword, privacyKeyword)

        val privacyText = linkifyTermsAndPrivacy(
            text = description,
            termsKeyword = termsKeyword,
            privacyKeyword = privacyKeyword,
            linkColorInt = privacyLinkColor,
            onTermsClick = { openTermsOfService() },
            onPolicyClick = { openPrivacyPolicy() }
        )

        binding.tvTerms.apply {
            text = privacyText
            // A TextView needs LinkMovementMethod for its clickable spans to react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
        applyWindowInsets(binding.root, binding.scrollView, binding.view)
    }

    private fun observeLoading() {
        loadingLiveData.observe(this) { isLoading ->
            binding.llLoading.root.isVisible = isLoading
        }
    }

    /**
     * Prices are bound only when the map contains getProductId(). The whole map is written to
     * ProductCache either way.
     */
    private fun applyProductDetails(pds: Map<String, ProductDetails>) {
        val details = pds[getProductId()]
        // Nếu `details` là null, khối lệnh bên trong sẽ được bỏ qua hoàn toàn.
        details?.let {
            val termPrice = getPriceText(it)
            val savingPercent = getPurchaseStateCode(it)
            bindPrices(termPrice, savingPercent)
        }

        ProductCache.put(pds)
    }

    /**
     * Binds a fixed price string; the default saving of 0 selects the non-trial texts.
     */
    fun testUi(saving: Int = 0) {
        bindPrices("\$3.99", saving)
    }

    /**
     * A saving above zero selects the trial strings, which receive the price and the saving. For
     * example, 20 uses the trial wording, while 0 or a negative value uses the plain wording. The
     * price line and insets are set in both cases.
     */
    fun bindPrices(termPrice: String, saving: Int) {
        if (saving > 0) {
            binding.tvPurchaseNote.text = getString(R.string.bl_weekly_note_trial, termPrice, saving)
            binding.btnPurchaseForever.text = getString(R.string.bl_button_trial)
            binding.tvSavePrice.text = getString(R.string.bl_save_price_trial, termPrice, saving)
        } else {
            binding.tvPurchaseNote.text = getString(R.string.bl_weekly_note, termPrice)
            binding.btnPurchaseForever.text = getString(R.string.bl_button_purchase)
            binding.tvSavePrice.text = getString(R.string.bl_save_price, termPrice)
        }
        binding.tvPurchasePrice.text = getString(R.string.bl_purchase_price, termPrice)
        applyWindowInsets(binding.root, binding.scrollView, binding.view)
    }

    private fun launchBilling(productDetails: ProductDetails?) {
        val activity = this@WeeklyPurchaseActivity
        productDetails?.let {
            launchPurchaseFlow(it, object : BillingActivityLifeCycle.PurchaseCallback {
                override fun onResult(billingResult: BillingResult, purchases: List<Purchase>?) {
                    // Nothing happens unless isPurchased() is true, so the screen stays open
                    // otherwise. Dismissal is ignored.
                    if (isPurchased()) {
                        setPurchased(activity, true)
                        onPurchasesResult(billingResult, purchases)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun onDismiss() = Unit
            })
        }
    }

    override fun createBillingListener(): BillingCallbacks = object : BillingCallbacks {
        override fun provideSubscriptionIds(): List<String> = getSubscriptionIds()
        override fun provideProductIds(): List<String> = getProductIds()

        // If already purchased, the screen finishes. Otherwise it observes productDetailsLiveData,
        // and nothing is observed when that is null. onBillingFinished runs in both cases.
        override fun onBillingReady() {
            loadingLiveData.value = false
            if (isPurchased()) finish()
            else productDetailsLiveData?.observe(this@WeeklyPurchaseActivity) { products ->
                applyProductDetails(products)
            }
            onBillingFinished()
        }

        override fun onBillingFailed(responseCode: Int, debugMessage: String) {
            // The overlay is cleared on failure too, then the subclass receives the code and
            // message.
            loadingLiveData.value = false
            onBillingError(responseCode, debugMessage)
        }

        override fun onBillingReleased() {
            // Detaches billingObserver from the lifecycle once billing is released.
            billingObserver?.let { lifecycle.removeObserver(it) }
        }

        override fun onServiceDisconnected() = Unit
        override fun onPurchaseCancelled() = Unit
        override fun onPurchasesUpdated(purchases: List<Purchase>) = Unit
    }
}
