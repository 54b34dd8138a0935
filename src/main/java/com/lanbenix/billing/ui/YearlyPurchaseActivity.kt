/*
 * Shows a subscription paywall that subclasses configure with product ids, plan list items and
 * purchase or error hooks. onCreate builds the static content, wires the controls, starts watching
 * loadingState and restores which radio button is checked. It then fills the price texts right
 * away from ProductCache if that cache holds products. Otherwise the loading overlay stays up
 * until the billing listener's onPurchaseFlowEnded observes product details and passes them to
 * applyProductDetails. The trialDays field is shared by applyProductDetails, setupTrialUI and
 * updatePlanSelection, and it must be set before setupTrialUI runs.
 */
package com.lanbenix.billing.ui

import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.lanbenix.billing.base.BaseBillingActivity
import com.bumptech.glide.Glide
import app.billing.BillingActivityLifeCycle
import app.billing.BillingCallbacks
import ext.buildFreeTrialSpannable
import ext.buildWeeklyPriceWithTotal
import ext.getPriceMicrosAndCurrency
import ext.linkifyTermsAndPrivacy
import ext.openPrivacyPolicy
import ext.openTermsOfService
import ext.setSystemBarStyle
import billing.ProductCache
import billing.PurchaseRepository
import billing.R
import billing.StateLiveData
import prefs.setPurchased
import databinding.YearlyPurchaseBinding
import adapter.PlanAdapter
import adapter.PlanItem

abstract class YearlyPurchaseActivity : BaseBillingActivity() {

    /**
     * Lazily inflated on first use, so createContentView and every view access share this one
     * binding.
     */
    private val binding by lazy {
        YearlyPurchaseBinding.inflate(layoutInflater)
    }

    abstract val yearlyProductId: String
    abstract val weeklyProductId: String
    abstract val planItems: List<PlanItem>
    abstract fun shouldAnimateBanner(): Boolean
    abstract fun onPurchaseResult(billingResult: BillingResult, purchases: List<Purchase>?)
    abstract fun onPurchaseFlowEnded()
    abstract fun onBillingError(responseCode: Int, msg: String)

    abstract val subsProductIds: List<String>
    abstract val inAppProductIds: List<String>

    override fun createContentView(): View = binding.root

    /**
     * Resolves the banner drawable from the current theme, so each theme can supply its own image.
     */
    override fun onDelayedUpdate() {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.bannerImageAttr, typedValue, true)
        val drawable = typedValue.resourceId

        // Glide.with rejects a destroyed activity, so the posted load is skipped once the screen
        // is finishing or destroyed.
        binding.ivBanner.post {
            if (!isFinishing && !isDestroyed) {
                // override(1000) limits the decoded bitmap to 1000 pixels, keeping memory bounded
                // for large banner images.
                Glide.with(this).load(drawable).override(1000).into(binding.ivBanner)
            }
        }
        // Keeps the header title from running under the header icon.
        binding.tvHeaderTitle.maxWidth = binding.layoutHeader.width - binding.ivHeaderIcon.width
    }

    /**
     * True shows the loading overlay and hides the banner and purchase button. onCreate sets it,
     * and it is cleared by cached products, the end of a purchase flow, or a billing error.
     */
    private val loadingState = StateLiveData<Boolean>()

    /**
     * The free-trial switch and the radio group keep each other in step. The switch checks
     * rbWeekly when on and rbYearly when off. Any group change runs updatePlanSelection, which
     * sets the switch back to rbWeekly's state. A CompoundButton only notifies on a real change,
     * so this loop stops after one round.
     */
    private fun bindClickListeners() {
        binding.btnPurchase.setOnClickListener {
            // findProduct may return null, in which case launchPurchase does nothing.
            launchPurchase(
                if (binding.rbYearly.isChecked)
                    PurchaseRepository.Instance.get().findProduct(weeklyProductId)
                else
                    PurchaseRepository.Instance.get().findProduct(yearlyProductId)
            )
        }

        // Going through the back dispatcher lets any registered back callbacks run before the
        // activity closes.
        binding.btnClose.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        binding.swEnableFreeTrial.setOnCheckedChangeListener { _, isChecked ->
            binding.rbYearly.isChecked = !isChecked
            binding.rbWeekly.isChecked = isChecked
        }

        binding.rgPlans.setOnCheckedChangeListener { _, _ ->
            updatePlanSelection()
        }

        // Tapping either radio button starts a purchase at once, in addition to changing the
        // checked plan.
        binding.rbYearly.setOnClickListener {
            launchPurchase(PurchaseRepository.Instance.get().findProduct(weeklyProductId))
        }

        binding.rbWeekly.setOnClickListener {
            launchPurchase(PurchaseRepository.Instance.get().findProduct(yearlyProductId))
        }
    }

    private fun setupContent() {
        onDelayedUpdate()

        val planAdapter = PlanAdapter().apply {
            setItems(planItems)
        }

        binding.rvPlans.apply {
            adapter = planAdapter
            layoutManager = LinearLayoutManager(this@YearlyPurchaseActivity, RecyclerView.VERTICAL, false)
        }

        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.linkColorAttr, typedValue, true)
        // For a color attribute, data holds the resolved ARGB int used for the link spans.
        val linkColor = typedValue.data

        val termsLabel = getString(R.string.bl_terms)
        val privacyLabel = getString(R.string.bl_privacy_policy)
        val description = getString(R.string.descriptionFormat, termsLabel, privacyLabel)

        // The terms and privacy labels are inserted into the description and then made clickable
        // by their text.
        description.linkifyTermsAndPrivacy(
            termsLabel, privacyLabel, linkColor,
            onTermsClick = { openTermsOfService() },
            onPrivacyClick = { openPrivacyPolicy() },
        ).let { spannable ->
            binding.tvDescription.text = spannable
            // Without LinkMovementMethod, taps on the clickable spans in this TextView would not
            // be delivered.
            binding.tvDescription.movementMethod = LinkMovementMethod.getInstance()
        }

        binding.root.applyWindowInsets(binding.scrollView, binding.view)
    }

    private fun observeLoading() {
        loadingState.observe(this) { isLoading ->
            binding.llLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
            // INVISIBLE rather than GONE keeps the banner's and button's space, so the layout does
            // not shift when loading ends.
            binding.clBannerPurchase.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
            binding.btnPurchase.visibility = if (isLoading) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * A null product does nothing. When a result arrives, nothing happens unless hasEntitlement()
     * is true. In that case the purchase flag is stored, the subclass is told, RESULT_OK is set
     * and the screen closes.
     */
    private fun launchPurchase(productDetails: ProductDetails?) {
        productDetails?.let { pd ->
            acknowledgePurchase(pd, object : BillingActivityLifeCycle.PurchaseCallback {
                override fun onResult(billingResult: BillingResult, purchases: List<Purchase>?) {
                    if (hasEntitlement()) {
                        setPurchased(this@YearlyPurchaseActivity, true)
                        onPurchaseResult(billingResult, purchases)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

                override fun onDismiss() {}
            })
        }
    }

    // Fixed sample prices, not taken from the store.
    private fun showPrices() {
        val yearlyPrice = "$39.99"
        val weeklyPrice = "$9.99"
        val wY = Pair(39000000L, "USD")

        binding.rbYearly.text = buildWeeklyPriceWithTotal(this, yearlyPrice, wY)
        binding.tvGuideYearly.text = getString(R.string.yearlyPriceFormat, yearlyPrice)
        binding.tvSub2Yearly.text = getString(R.string.yearlyLabel)

        // setupTrialUI reads trialDays, so it is assigned before the call.
        trialDays = 3
        setupTrialUI(weeklyPrice)
    }

    companion object {
        /**
         * Written in onSaveInstanceState and read in onCreate, where a missing value defaults to
         * true.
         */
        const val PURCHASE_IS_WEEKLY_KEY = "purchase_is_weekly"
    }

    /**
     * Example: with rbWeekly checked and trialDays 3, the disclaimer shows, the button reads
     * trialMessage, the switch turns on, and only the weekly guide texts are visible. With
     * trialDays 0, the disclaimer goes INVISIBLE and the button reads noTrialMessage.
     */
    private fun updatePlanSelection() {
        val isYearlySelected = binding.rbWeekly.isChecked

        val showDisclaimer = isYearlySelected && trialDays > 0
        binding.tvMessageTrial.visibility = if (showDisclaimer) View.VISIBLE else View.INVISIBLE
        if (showDisclaimer) {
            binding.btnPurchase.text = getString(R.string.trialMessage)
        } else {
            binding.btnPurchase.text = getString(R.string.noTrialMessage)
        }

        binding.swEnableFreeTrial.isChecked = isYearlySelected
        binding.tvGuideWeekly.visibility = if (isYearlySelected) View.VISIBLE else View.GONE
        binding.tvSub2Weekly.visibility = if (isYearlySelected) View.VISIBLE else View.GONE
        binding.tvGuideYearly.visibility = if (!isYearlySelected) View.VISIBLE else View.GONE
        binding.tvSub2Yearly.visibility = if (isYearlySelected) View.GONE else View.VISIBLE

        binding.root.applyWindowInsets(binding.scrollView, binding.view)
    }

    /**
     * Stays 0 until product details arrive. Any positive value shows the free-trial switch and the
     * trial texts.
     */
    private var trialDays = 0

    /**
     * Repeats updatePlanSelection's disclaimer and button rule, so the texts match the current
     * selection after new prices arrive.
     */
    private fun setupTrialUI(price: String) {

        binding.swEnableFreeTrial.visibility = if (trialDays > 0) View.VISIBLE else View.GONE
        if (trialDays > 0) {
            binding.rbWeekly.text = buildFreeTrialSpannable(this, price, trialDays)
            binding.tvGuideWeekly.text = getString(R.string.trialPriceFormat, price, trialDays)
        } else {
            binding.rbWeekly.text = String.format(getString(R.string.bl_label_price_weekly), price)
            binding.tvGuideWeekly.text = getString(R.string.weeklyPriceFormat, price)
        }
        binding.tvSub2Weekly.text = getString(R.string.weeklySubLabel, price)
        val showDisclaimer = binding.rbWeekly.isChecked && trialDays > 0
        binding.tvMessageTrial.visibility = if (showDisclaimer) View.VISIBLE else View.INVISIBLE
        if (binding.rbWeekly.isChecked && trialDays > 0) {
            binding.btnPurchase.text = getString(R.string.trialMessage)
        } else {
            binding.btnPurchase.text = getString(R.string.noTrialMessage)
        }
    }

    /**
     * Takes details keyed by product id. A missing id, or a weekly entry whose micros and currency
     * come back null, leaves the existing texts as they are. trialDays is taken from the yearly
     * entry before setupTrialUI uses it.
     */
    private fun applyProductDetails(productDetailsMap: Map<String, ProductDetails>) {

        productDetailsMap.get( weeklyProductId)?.let { pd ->
            pd.getPriceMicrosAndCurrency()?.let { weeklyPriceMicro ->
                val weeklyPrice = pd.priceText()

                binding.rbYearly.text = buildWeeklyPriceWithTotal(this, weeklyPrice, weeklyPriceMicro)
                binding.tvGuideYearly.text = getString(R.string.yearlyPriceFormat, weeklyPrice)
                binding.tvSub2Yearly.text = getString(R.string.yearlyLabel)
            }
        }

        productDetailsMap.get(yearlyProductId)?.let { pd ->
            val yearlyPrice = pd.priceText()
            trialDays = pd.purchaseStateCode()

            setupTrialUI(yearlyPrice)
        }


        // Recomputed here as well, because setupTrialUI is skipped when the map has no entry under
        // yearlyProductId.
        if (binding.rbWeekly.isChecked && trialDays > 0) {
            binding.btnPurchase.text = getString(R.string.trialMessage)
        } else {
            binding.btnPurchase.text = getString(R.string.noTrialMessage)
        }

        // Stored so that a later onCreate can fill prices at once instead of showing the loading
        // overlay.
        ProductCache.store(productDetailsMap)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(PURCHASE_IS_WEEKLY_KEY, binding.rbWeekly.isChecked)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSystemBarStyle()
        // setSystemBarStyle runs before super.onCreate so the bar styling is in place before the
        // base class sets the content.
        super.onCreate(savedInstanceState)

        // Set before observing. LiveData delivers the latest value to the observer once the
        // activity is started.
        loadingState.value = true
        setupContent()
        bindClickListeners()
        observeLoading()


        // With no saved state, the screen opens with rbWeekly checked.
        val isWeekly = savedInstanceState?.getBoolean(PURCHASE_IS_WEEKLY_KEY) ?: true
        binding.rbWeekly.isChecked = isWeekly
        // Called directly because checking rbWeekly fires the group listener only when the checked
        // state actually changes.
        updatePlanSelection()

        // An empty cache leaves the overlay up until onPurchaseFlowEnded applies the product
        // details.
        if (ProductCache.cachedProducts().isEmpty()) {
            loadingState.value = true
        } else {
            loadingState.value = false
            applyProductDetails(ProductCache.cachedProducts())
        }
    }



    /**
     * Supplies the subclass's product id lists to the billing layer and routes its events into
     * this screen.
     */
    override fun createBillingListener(): BillingCallbacks = object : BillingCallbacks {
        override val inAppProductIds: List<String>
            get() = this@YearlyPurchaseActivity.inAppProductIds
        override val subsProductIds: List<String>
            get() = this@YearlyPurchaseActivity.subsProductIds

        override fun onPurchasesUpdated(purchases: List<Purchase>) {}

        // The loading overlay is cleared first. With an entitlement the screen finishes. Without
        // one, every product-details emission is applied to the price texts. The subclass hook
        // runs in both cases.
        override fun onPurchaseFlowEnded() {
            loadingState.value = false
            if (hasEntitlement()) {
                finish()
            } else {
                productDetailsMapLiveData?.let { liveData ->
                    liveData.observe(this@YearlyPurchaseActivity) { productDetailsMap ->
                        applyProductDetails(productDetailsMap)
                    }
                }
            }
            this@YearlyPurchaseActivity.onPurchaseFlowEnded()
        }

        override fun onBillingClosed() {}

        override fun onConnected() {}

        override fun onBillingError(responseCode: Int, msg: String) {
            // Clearing loading brings the purchase button back, so the user can try again after
            // the error.
            loadingState.value = false
            this@YearlyPurchaseActivity.onBillingError(responseCode, msg)
        }

        override fun onReleased() {
            // Detaches the billing manager from this lifecycle once billing has been released.
            billingManager?.let { lifecycle.removeObserver(it) }
        }
    }

    override fun onPause() {
        super.onPause()
        // The banner animation only runs when the subclass enables it, and it pauses while the
        // screen is not in the foreground.
        if (shouldAnimateBanner()) {
            binding.bannerAnimation.pauseAnimation()
        }
    }

    override fun onResume() {
        super.onResume()
        if (shouldAnimateBanner()) {
            binding.bannerAnimation.playAnimation()
        }
    }
}
