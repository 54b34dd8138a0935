/*
 * Abstract subscription paywall that offers a yearly and a weekly plan, with subclasses supplying
 * product ids, banner items and result hooks. onCreate builds the views, wires the listeners,
 * restores the weekly or yearly choice and either shows cached prices or keeps the loading overlay
 * until billing reports back. The listener from createBillingListener clears loading, closes the
 * screen when isActive() holds, and otherwise observes product details so applyPrices fills in
 * prices and trial texts. trialDays is shared state: the price methods write it, and
 * updateViewsForSelection reads it to choose the trial message and the button label.
 */
package com.lanbenix.billing.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.View
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.lanbenix.billing.base.BaseBillingActivity
import com.bumptech.glide.Glide
import billingbinding.ActivityNewYearlyPurchaseBinding
import billingcore.ProductCache
import billingcore.PurchaseRepository
import billingcore.R
import billingcore.StateLiveData
import billingext.getPriceMicrosAndCurrency
import billingext.linkifyTermsAndPrivacy
import billingext.openPrivacyPolicy
import billingext.openTermsOfService
import billingext.setSystemBarStyle
import app.billing.BillingActivityLifeCycle
import app.billing.BillingCallbacks
import billingplans.PlanAdapter
import billingplans.PlanItem
import billingprefs.AppPrefs

/**
 * getYearlyProductId and getWeeklyProductId are lookup keys into both the details map and
 * PurchaseRepository, so a plan only gets a real price when its id is a key in the map passed to
 * applyPrices.
 */
abstract class NewYearlyPurchaseActivity : BaseBillingActivity() {
    abstract fun getSubscriptionIds(): List<String>
    abstract fun getInAppIds(): List<String>
    abstract fun getYearlyProductId(): String
    abstract fun getWeeklyProductId(): String
    abstract fun onPurchasesQueried()
    abstract fun onPurchaseCompleted(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    )

    abstract fun onBillingError(
        responseCode: Int,
        debugMessage: String
    )

    abstract fun getBannerItems(): List<PlanItem>
    abstract fun isBannerEnabled(): Boolean
    /**
     * Zero means no trial. Any positive value shows the free-trial switch and the "start free
     * trial" label while weekly is checked.
     */
    private var trialDays = 0
    override fun createContentView(): View {
        return binding.root
    }
    /**
     * Lazy, so the layout is inflated once, on the first access from createContentView,
     * onDelayedUpdate or any other caller, and every later access reuses that instance.
     */
    private val bindingLazy = lazy {
        ActivityNewYearlyPurchaseBinding.inflate(layoutInflater)
    }
    val binding get() = bindingLazy.value
    /**
     * Fills both plans with fixed price texts and a fixed three-day trial, following the same
     * branching as applyPrices. It overwrites trialDays, so later selection changes also show the
     * trial.
     */
    @SuppressLint("StringFormatInvalid")
    fun updateDefaultPrices() {
        binding.tvPriceYearly.text = "\$39.99"
        binding.tvGuideYearly.text =
            getString(R.string.bl_yearly_price_guide, "\$39.99")
        binding.tvSub2Yearly.text =
            getString(R.string.bl_yearly_sub_note)

        // enable if there is trial days
        trialDays = 3
        binding.swEnableFreeTrial.isVisible = trialDays > 0

        if (trialDays > 0) {
            binding.tvFreeTrial.text =
                getString(R.string.bl_free_trial_days, trialDays)
            binding.tvGuideWeekly.text =
                getString(R.string.bl_weekly_price_after_trial, *arrayOf("\$9.99", trialDays))
            binding.tvThen.isVisible = true
        } else {
            binding.tvFreeTrial.text =
                getString(R.string.bl_no_free_trial)
            binding.tvGuideWeekly.text =
                getString(R.string.bl_weekly_price_guide, *arrayOf("\$9.99"))
            binding.tvThen.isVisible = false
        }
        binding.tvPriceWeekly.text = "\$9.99"
        binding.tvSub2Weekly.text = getString(R.string.bl_weekly_sub_note, *arrayOf("\$9.99"))

        // isInvisible keeps the message's space in the layout. For example, with yearly checked
        // and trialDays = 3 the message is hidden but still takes up room.
        binding.tvMessageTrial.isInvisible = (!binding.rbWeekly.isChecked || trialDays <= 0)
        if (binding.rbWeekly.isChecked && trialDays > 0) {
            binding.btnPurchase.text = getString(R.string.bl_start_free_trial)
        } else {
            binding.btnPurchase.text = getString(R.string.bl_continue)
        }
    }
    /**
     * Derives every selection-dependent view from rbWeekly alone. Syncing swEnableFreeTrial fires
     * its listener, which sets the radios to the states they already hold, so no further change
     * events follow and the calls don't loop.
     */
    @SuppressLint("StringFormatInvalid")
    fun updateViewsForSelection() {
        val showTrialForWeekly = (binding.rbWeekly.isChecked && trialDays > 0)
        binding.tvMessageTrial.isInvisible = !showTrialForWeekly
        // Update button text
        if (showTrialForWeekly) {
            binding.btnPurchase.text = getString(R.string.bl_start_free_trial)
        } else {
            binding.btnPurchase.text = getString(R.string.bl_continue)
        }

        // Update visibility of texts and layouts
        binding.swEnableFreeTrial.isChecked = binding.rbWeekly.isChecked
        binding.tvGuideWeekly.isVisible = binding.rbWeekly.isChecked
        binding.tvSub2Weekly.isVisible = binding.rbWeekly.isChecked
        binding.tvGuideYearly.isVisible = !binding.rbWeekly.isChecked
        binding.tvSub2Yearly.isVisible = !binding.rbWeekly.isChecked

        applyWindowInsets(
            binding.root,
            binding.scroll,
            binding.view
        )
    }
    /**
     * Null details, meaning products not loaded yet, make a tap do nothing. After a result, the
     * screen records the purchase, notifies the subclass and finishes with RESULT_OK only if
     * isActive() holds. Otherwise it stays open.
     */
    fun launchPurchase(details: ProductDetails?) {
        details?.let {
            acknowledgePurchase(it, object : BillingActivityLifeCycle.PurchaseCallback {
                override fun onPurchaseStarted() {

                }

                override fun onPurchaseResult(
                    billingResult: BillingResult,
                    purchases: List<Purchase>?,
                ) {
                    if (isActive()) {
                        AppPrefs.setPurchased(this@NewYearlyPurchaseActivity, true)
                        onPurchaseCompleted(billingResult, purchases)
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            })
        }
    }
    /**
     * Yearly texts change only when getPriceMicrosAndCurrency yields a value. The button label is
     * recomputed even if neither id is in the map, using the previous trialDays. Caching the map
     * lets a later onCreate show prices without waiting.
     */
    fun applyPrices(productDetailsMap: Map<String, ProductDetails>) {
        productDetailsMap[getYearlyProductId()]?.let { details ->
            details.getPriceMicrosAndCurrency()?.let {
                val priceText = getPriceText(details)
                binding.tvPriceYearly.text = priceText
                binding.tvGuideYearly.text =
                    getString(R.string.bl_yearly_price_guide, priceText)
                binding.tvSub2Yearly.text =
                    getString(R.string.bl_yearly_sub_note)
            }
        }

        productDetailsMap[getWeeklyProductId()]?.let { details ->
            val priceText = getPriceText(details)
            // A result of 3, for example, shows the switch, a three-day trial text and a weekly
            // guide formatted with both the price and 3. A result of 0 selects the no-trial
            // strings and hides tvThen.
            trialDays = getPurchaseStateCode(details)

            binding.swEnableFreeTrial.isVisible = trialDays > 0

            if (trialDays > 0) {
                binding.tvFreeTrial.text =
                    getString(R.string.bl_free_trial_days, trialDays)
                binding.tvGuideWeekly.text =
                    getString(R.string.bl_weekly_price_after_trial, *arrayOf(priceText, trialDays))
                binding.tvThen.isVisible = true
            } else {
                binding.tvFreeTrial.text =
                    getString(R.string.bl_no_free_trial)
                binding.tvGuideWeekly.text =
                    getString(R.string.bl_weekly_price_guide, *arrayOf(priceText))
                binding.tvThen.isVisible = false
            }
            binding.tvPriceWeekly.text = priceText
            binding.tvSub2Weekly.text =
                getString(R.string.bl_weekly_sub_note, *arrayOf(priceText))

            binding.tvMessageTrial.isInvisible = (!binding.rbWeekly.isChecked || trialDays <= 0)
        }

        if (binding.rbWeekly.isChecked && trialDays > 0) {
            binding.btnPurchase.text = getString(R.string.bl_start_free_trial)
        } else {
            binding.btnPurchase.text = getString(R.string.bl_continue)
        }

        ProductCache.cacheProductDetails(productDetailsMap)
    }
    /**
     * The attribute resolves to a drawable resource id that Glide loads at up to 1000 px. The load
     * is posted to the view's queue, and it is skipped once the activity is finishing or
     * destroyed, because Glide rejects a destroyed activity.
     */
    override fun onDelayedUpdate() {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.bl_top_image, typedValue, true)

        binding.topImage.post {
            if (isFinishing || isDestroyed) return@post
            Glide.with(this@NewYearlyPurchaseActivity)
                .load(typedValue.resourceId)
                .override(1000)
                .into(binding.topImage)
        }
        // Caps the title width at the container width minus the icon width, so 1080 − 200 gives
        // 880 px.
        binding.tvTitle.maxWidth =
            binding.constraintLayout5.width - binding.imageView8.width
    }
    /**
     * true shows the loading overlay and hides the banner and the purchase button. false reverses
     * that.
     */
    private val loadingState = StateLiveData<Boolean>()
    /**
     * setSystemBarStyle runs before super.onCreate. Listeners are bound before the saved choice is
     * applied, so the restore passes through the radio listeners. With no saved state, weekly is
     * the default.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setSystemBarStyle()
        super.onCreate(savedInstanceState)

        loadingState.r(true)
        setupViews()
        bindListeners()
        observeLoading()

        // restore user choice across rotation
        val isWeekly = savedInstanceState?.getBoolean(
            KEY_PURCHASE_IS_WEEKLY
        ) ?: true

        // set checkbox to restored value
        binding.rbWeekly.isChecked = isWeekly

        // restore visuals/texts to match restored state
        updateViewsForSelection()

        // initial loading / price load
        if (ProductCache.getCachedProductDetails().isEmpty()) {
            loadingState.r(true)
        } else {
            // Details cached by an earlier applyPrices let prices appear at once. A later billing
            // query may refresh them.
            loadingState.r(false)
            applyPrices(ProductCache.getCachedProductDetails())
        }

        startBannerAnimation()
    }
    override fun onPause() {
        super.onPause()
        // bannerView is only touched when the subclass enables the banner, both here and in
        // onResume.
        if (isBannerEnabled())
            binding.bannerView.j()
    }

    override fun onResume() {
        super.onResume()
        if (isBannerEnabled())
            binding.bannerView.i()
    }

    /**
     * Without this key, a rotation would reset the choice to weekly, because onCreate falls back
     * to true.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // persist whether weekly checkbox is checked
        outState.putBoolean(KEY_PURCHASE_IS_WEEKLY, binding.rbWeekly.isChecked)
    }

    /**
     * Adapter that forwards billing events and id queries to the abstract hooks and drives
     * loadingState.
     */
    override fun createBillingListener(): BillingCallbacks {
        return object : BillingCallbacks {
            override fun onBillingError(
                responseCode: Int,
                debugMessage: String
            ) {
                // Clears loading on errors so the overlay doesn't block the screen indefinitely
                // and the purchase button reappears.
                loadingState.r(false)
                this@NewYearlyPurchaseActivity.onBillingError(responseCode, debugMessage)
            }

            override fun getSubscriptionIds(): List<String> {
                return this@NewYearlyPurchaseActivity.getSubscriptionIds()
            }

            override fun getInAppIds(): List<String> {
                return this@NewYearlyPurchaseActivity.getInAppIds()
            }

            override fun onPurchasesUpdated(purchases: List<Purchase>) {
            }

            /**
             * If a purchase is already active, the screen closes without setting a result.
             * Otherwise every emission of the product details live data re-runs applyPrices. The
             * subclass hook is called in both cases, after that decision.
             */
            override fun onPurchasesQueried() {
                loadingState.r(false)

                // Close screen if Purchase state is active
                if (isActive()) {
                    finish()
                } else {
                    getProductDetailsMapLiveData()?.observe(this@NewYearlyPurchaseActivity) { productDetailsMap ->
                        applyPrices(productDetailsMap)
                    }
                }
                this@NewYearlyPurchaseActivity.onPurchasesQueried()
            }

            override fun onBillingReady() {
                // If getBillingObserver returns null, nothing is registered.
                getBillingObserver()?.let { lifecycle.c(it) }
            }

            override fun onBillingDisconnected() {
            }

            override fun onPurchaseCanceled() {
            }
        }
    }

    // ---------- small setup helpers ----------
    private fun bindListeners() {
        // Yearly is bought only when its radio is checked. Otherwise the weekly product is used,
        // and missing details make launchPurchase a no-op.
        binding.btnPurchase.setOnClickListener {
            launchPurchase(
                if(binding.rbYearly.isChecked)
                    PurchaseRepository.getInstance().getProductDetails(getYearlyProductId())
                else
                    PurchaseRepository.getInstance().getProductDetails(getWeeklyProductId())
            )
        }
        binding.imageViewClose.setOnClickListener {
            onBackPressedDispatcher.p()
        }
        // The switch mirrors the weekly choice: on selects weekly and off selects yearly, and the
        // radio listeners then refresh the views.
        binding.swEnableFreeTrial.setOnCheckedChangeListener { _, isChecked ->
            binding.rbYearly.isChecked = !isChecked
            binding.rbWeekly.isChecked = isChecked
        }
        // Only the newly checked radio acts, so its partner's uncheck event doesn't trigger a
        // second update.
        binding.rbYearly.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.rbWeekly.isChecked = false
                updateViewsForSelection()
            }
        }
        binding.rbWeekly.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.rbYearly.isChecked = false
                updateViewsForSelection()
            }
        }
        // Tapping a plan radio both selects it and starts that plan's purchase at once.
        binding.rbYearly.setOnClickListener {
            binding.rbWeekly.isChecked = false
            launchPurchase(PurchaseRepository.getInstance().getProductDetails(getYearlyProductId()))
        }
        binding.rbWeekly.setOnClickListener {
            binding.rbYearly.isChecked = false
            launchPurchase(PurchaseRepository.getInstance().getProductDetails(getWeeklyProductId()))
        }
        // Initial weekly selection, which onCreate then replaces with the restored value.
        binding.rbWeekly.isChecked = true
    }
    /**
     * onDelayedUpdate runs here before any listener is bound, and the plan list gets the
     * subclass's banner items in a vertical layout.
     */
    private fun setupViews() {
        onDelayedUpdate()

        val rv2 = binding.recyclerViewPlans2
        rv2.setAdapter(PlanAdapter().apply { setItems(getBannerItems()) })
        rv2.setLayoutManager(LinearLayoutManager(this, RecyclerView.VERTICAL, false))

        // styled privacy links
        val tvTerms = getString(R.string.bl_terms)
        val tvPrivacy = getString(R.string.bl_privacy_policy)
        @SuppressLint("StringFormatInvalid")
        val fullTerm = getString(R.string.bl_description_terms_privacy_policy, *arrayOf(tvTerms, tvPrivacy))
        // With reference resolution enabled, data holds the resolved color value itself, which is
        // passed as the link color for both spans.
        val attr = TypedValue()
        theme.resolveAttribute(R.attr.bl_link_color, attr, true)
        val color = attr.data
        val spannable = linkifyTermsAndPrivacy(
            fullText = fullTerm,
            termsText = tvTerms,
            privacyText = tvPrivacy,
            linkColor = color,
            onTermsClick = { openTermsOfService() },
            onPrivacyClick = { openPrivacyPolicy() }
        )
        binding.termsPrivacy.text = spannable
        // LinkMovementMethod is what makes the clickable spans respond to taps.
        binding.termsPrivacy.movementMethod = LinkMovementMethod.getInstance()
        applyWindowInsets(
            binding.root,
            binding.scroll,
            binding.view
        )
    }

    private fun observeLoading() {
        // Observing with the activity as owner means updates stop after destroy. Both the banner
        // and the purchase button hide while loading, so no purchase can start before products
        // arrive.
        loadingState.observe(this@NewYearlyPurchaseActivity) { isLoading ->
            binding.llLoading.root.run { isVisible = isLoading }
            binding.clBannerPurchase.isInvisible = isLoading
            binding.btnPurchase.isInvisible = isLoading
        }
    }

    // ---------- animation ----------
    private fun startBannerAnimation() {
        // Nine keyframes split each 1400 ms cycle into eight equal fractions of about 175 ms
        // before interpolation: two pulses to 110% in the first half, then a rest at 100% for the
        // second half.
        val scaleAnimX = ObjectAnimator.ofFloat(binding.bannerView, "scaleX",
            1f, 1.1f, 1f, 1.1f, 1f, 1f, 1f, 1f, 1f
        ).apply {
            duration = 1400L
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        val scaleAnimY = ObjectAnimator.ofFloat(binding.bannerView, "scaleY",
            1f, 1.1f, 1f, 1.1f, 1f, 1f, 1f, 1f, 1f
        ).apply {
            duration = 1400L
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.RESTART
        }
        // Playing both axes together keeps the scale uniform, and each animator repeats
        // indefinitely from the start.
        AnimatorSet().apply {
            playTogether(scaleAnimX, scaleAnimY)
            start()
        }
    }

    companion object {
        /**
         * Bundle key that links onSaveInstanceState with the restore in onCreate.
         */
        const val KEY_PURCHASE_IS_WEEKLY = "purchase_is_weekly"
    }
}
