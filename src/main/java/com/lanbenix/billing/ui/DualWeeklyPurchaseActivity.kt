/*
 * Shows a purchase screen with two weekly plans, a trial offer and a direct offer, built from
 * billing product details, and launches the purchase for the selected plan. onCreate restores the
 * chosen plan from saved state and then takes one of three paths: it draws hard-coded default
 * plans when plan fetching is skipped, renders at once from cached product details, or waits in a
 * loading state. A timeout posted on the main handler switches the screen to an unavailable state
 * if neither a billing error nor a completion callback arrives first. Billing callbacks fill
 * trialOffer and directOffer through applyBillingDetails. renderPlans then redraws every row,
 * switch, label and guide text from those fields together with selectedPlan, purchaseInFlight and
 * fallbackShown.
 */
package com.lanbenix.billing.ui

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.TextView

import androidx.core.text.BidiFormatter
import androidx.core.view.z1_2
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.lanbenix.billing.base.BaseBillingActivity
import com.bumptech.glide.Glide

import billing.ProductCache
import billing.PurchaseRepository
import billing.R
import billing.StateLiveData

import app.billing.BillingActivityLifeCycle
import app.billing.BillingCallbacks

import databinding.ActivityDualWeeklyBinding

import features.PlanAdapter
import features.PlanItem

import plans.PlanKind
import billing.offer.PlanOffer
import plans.PlanOfferFactory

import query.ProductQuery

import store.PremiumStore

import util.linkifyTermsAndPrivacy
import util.openPrivacyPolicy
import util.openTermsOfService
import util.setSystemBarStyle

import kotlin.math.max

/**
 * Subclasses must supply the feature list and the success, error and completion hooks; the product
 * ids, labels and flags have defaults they may override.
 */
abstract class DualWeeklyPurchaseActivity : BaseBillingActivity() {

    /**
     * Inflated on first access; createContentView hands its root to the base class, so every later
     * access reaches the same view tree.
     */
    private val binding by lazy { ActivityDualWeeklyBinding.inflate(layoutInflater) }
    /**
     * renderPlans treats the screen as loading only when the value is exactly true, so a null
     * value counts as loaded; each change reaches refreshUi through the observer registered in
     * observeLoadingState.
     */
    private val loadingState = StateLiveData<Boolean>()
    /**
     * Main-thread handler that runs the billing timeout; onDestroy and both billing result
     * callbacks remove the pending runnable from it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Replaced in onCreate by the saved value or the default; renderPlans may flip it to the other
     * kind when the selected offer is missing.
     */
    private var selectedPlan: PlanKind = getDefaultPlan()
    /**
     * Set by selectPlan and written to and read back from the saved state.
     */
    private var userHasChosen = false
    /**
     * Once true, renderPlans shows the unavailable state whatever offers exist; the timeout and
     * onPurchaseError set it, and no shown code clears it.
     */
    private var fallbackShown = false
    /**
     * Set by both onPurchaseError and onPurchaseCompleted; once true, the timeout runnable does
     * nothing.
     */
    private var billingFailed = false
    /**
     * Elapsed-realtime stamp of the last accepted purchase tap; it starts at 0, so the first tap
     * passes the 600 ms debounce check in practice.
     */
    private var lastPurchaseClickTime = 0L
    /**
     * True from the moment a billing flow is launched until its result arrives or the activity
     * resumes; while true, row taps, switch changes and new purchases are ignored, and the button
     * and rows are disabled.
     */
    private var purchaseInFlight = false

    /**
     * Built from all visible product ids through PlanOfferFactory.fromProducts; null hides the
     * direct row.
     */
    private var directOffer: PlanOffer? = null
    /**
     * Built from the primary product, preferring the promo offer; null hides the trial row.
     */
    private var trialOffer: PlanOffer? = null
    /**
     * True only when the promo offer was found for the primary product; the free-trial switch
     * needs it as well as both offers.
     */
    private var trialEligible = false

    /**
     * Snapshot of shouldSkipPlanFetch taken in onCreate; when true, every billing callback returns
     * early, startPurchase never launches a flow and only default plans are drawn.
     */
    private var offersDisabled = false

    /**
     * Keeps the product-details observer in onPurchaseCompleted from being registered more than
     * once.
     */
    private var dismissed = false
    private var timeoutRunnable: Runnable? = null
    /**
     * True only while withUpdatingFlag runs, so the switch listener can tell programmatic check
     * changes from user ones.
     */
    private var updatingUi = false
    /**
     * Kept so onPause, onResume and onDestroy can pause, resume and cancel the endlessly repeating
     * pulse.
     */
    private var pulseAnimator: AnimatorSet? = null

    override fun createContentView(): View = binding.root

    abstract fun getFeatureItems(): List<PlanItem>
    abstract fun onPurchaseSuccess(billingResult: BillingResult, purchases: List<Purchase>?)
    abstract fun onPurchaseError(responseCode: Int, debugMessage: String)
    abstract fun onPurchaseCompleted()

    open fun getTrialProductId(): String = SOURCE_DEFAULT
    open fun getNotrialProductIdList(): List<String> = NOTRIAL_PRODUCT_IDS

    /**
     * Product whose details become the trial offer; it is also always added to the base ids
     * requested from billing.
     */
    open fun getPrimaryProductId(): String = getTrialProductId()
    /**
     * Passed to PlanOfferFactory.fromPromo; with the null default, trialEligible depends entirely
     * on what the factory does with a missing code.
     */
    open fun getPromoCode(): String? = null
    open fun getObfuscatedAccountId(): String? = null
    open fun getSourceTag(): String = ""

    /**
     * Its result is the first entry of getVisibleProductIds, ahead of the no-trial list.
     */
    open fun resolveProductQuery(): String {
        return ProductQuery.resolve(
            this,
            getNotrialProductIdList(),
        )
    }

    /**
     * The default ignores kind and uses the free-trial label only when the offer reports a free
     * trial; a null offer gets the plain continue label.
     */
    open fun getContinueLabel(
        kind: PlanKind,
        offer: PlanOffer?,
    ): CharSequence {
        return getString(
            if (offer?.hasFreeTrial == true) {
                R.string.continueFreeTrial
            } else {
                R.string.bl_continue
            },
        )
    }

    /**
     * Gates both startPulseAnimation and the pause and resume calls in onPause and onResume.
     */
    open fun shouldAnimateBanner() = false

    /**
     * Called from setupViews; it resolves the banner drawable from the theme attribute and loads
     * it through Glide.
     */
    override fun onDelayedUpdate() {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.bannerImage, typedValue, true)
        val resId = typedValue.resourceId

        // The post defers the load to a later main-loop turn, so the activity is checked again
        // because Glide refuses to start a load for a destroyed activity.
        binding.bannerImage.post {
            if (!isFinishing && !isDestroyed) {
                Glide.with(this)
                    .load(resId)
                    .G0(1000)
                    .into(binding.bannerImage)
            }
        }

        // Caps the title at the container's width as measured at this moment.
        binding.bannerTitle.maxWidth = binding.titleContainer.width
    }

    open fun getDefaultPlan(): PlanKind = PlanKind.TRIAL

    companion object {
        const val KEY_PURCHASE_IS_WEEKLY = "purchase_is_weekly"
        const val SOURCE_DEFAULT = "weekly_trial3d_2026"
        val NOTRIAL_PRODUCT_IDS = listOf(
            "weekly_notrial_1_2026",
            "weekly_notrial_2_2026",
            "weekly_notrial_3_2026",
        )
        /**
         * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
         */
        const val KEY_SELECTED_PLAN = "bl_selected_plan"
        const val KEY_USER_HAS_CHOSEN = "bl_user_has_chosen"
        /**
         * Applies to every purchase start, from the button and from both rows alike.
         */
        const val TRIAL_CLICK_DEBOUNCE_MS = 600L
        const val KEY_PURCHASE_IN_FLIGHT = "bl_purchase_in_flight"
        /**
         * Delay before the timeout runnable gives up on billing and shows the unavailable state.
         */
        const val PURCHASE_TIMEOUT_MS = 15000L
    }

    /**
     * Merged in createBillingListener with the primary and no-trial ids before being passed to
     * billing.
     */
    open fun getBaseProductIds(): List<String> {
        return emptyList()
    }

    open fun getExtraProductIds(): List<String> = emptyList()

    // Total intro days: intro period length times the number of intro cycles.
    fun getTotalPrice(offer: PlanOffer): Int {
        // Example: a 7-day intro period with 2 cycles gives 14; a cycle count of 0 still counts as
        // one cycle, and a missing intro period gives 0.
        val introDays = offer.introPeriod?.totalDaysValue ?: 0
        val introCycles = max(1, offer.introCycleCount)
        return introDays * introCycles
    }

    /**
     * Hook called by selectPlan after selectedPlan changes and before the screen is redrawn.
     */
    open fun onPlanSelected(kind: PlanKind) = Unit

    /**
     * Controls the best-offer tag on the direct row in both the billing and the default layouts.
     */
    open fun supportsBestOffer() = true

    open fun shouldSkipPlanFetch(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so the bar style is set before the base class builds the
        // window content.
        setSystemBarStyle()

        super.onCreate(savedInstanceState)

        // Must be set before the prepare call, setupViews and the first render, since all of them
        // branch on it.
        offersDisabled = shouldSkipPlanFetch()

        loadingState.r(true)
        // An unknown saved name makes valueOf throw; runCatching turns that into null, so the
        // default plan is used.
        selectedPlan = savedInstanceState?.getString(KEY_SELECTED_PLAN)
            ?.let { runCatching { PlanKind.valueOf(it) }.getOrNull() }
            ?: getDefaultPlan()
        userHasChosen = savedInstanceState?.getBoolean(KEY_USER_HAS_CHOSEN) ?: false
        // Restored here, but onResume clears it again before the screen becomes interactive.
        purchaseInFlight = savedInstanceState?.getBoolean(KEY_PURCHASE_IN_FLIGHT) ?: false

        if (!offersDisabled) {
            ProductQuery.prepare(this)
        }

        // Views are built before listeners and the loading observer are attached, so the observer
        // never renders into unset views.
        setupViews()
        bindClickListeners()
        observeLoadingState()
        if (offersDisabled) {
            // Plan fetching is skipped: the fixed default plans are shown right away.
            loadingState.r(false)
            showDefaultPlans()
        } else {
            // A non-empty cache from an earlier visit lets the plans appear at once instead of
            // behind the loading overlay.
            if (ProductCache.get().isEmpty()) {
                loadingState.r(true)
            } else {
                loadingState.r(false)
                applyBillingDetails(ProductCache.get())
            }
        }
        // Returns at once unless the subclass enables the banner animation.
        startPulseAnimation()
        if (!offersDisabled) {
            // Scheduled whether or not the cache already filled the screen; only onPurchaseError
            // or onPurchaseCompleted stops it.
            schedulePurchaseTimeout()
        }
    }

    override fun onDestroy() {
        // Removing the pending timeout keeps it from rendering into this activity after it is
        // gone.
        timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
        pulseAnimator?.removeAllListeners()
        // Cancel is needed because the pulse animators repeat forever.
        pulseAnimator?.cancel()
        pulseAnimator = null
        super.onDestroy()
    }

    /**
     * One-time view setup: banner, feature list, legal links and insets; the plan rows are drawn
     * later by refreshUi or showDefaultPlans.
     */
    private fun setupViews() {
        onDelayedUpdate()
        binding.featureList.apply {
            // The feature list is submitted once; it does not change with the selected plan.
            adapter = PlanAdapter().apply { submitList(getFeatureItems()) }
            layoutManager = LinearLayoutManager(
                this@DualWeeklyPurchaseActivity,
                LinearLayoutManager.VERTICAL,
                false,
            )
        }

        z1_2.y2(binding.rowDirect, true)
        z1_2.y2(binding.rowTrial, true)

        val linkColorRes = TypedValue()
        theme.resolveAttribute(R.attr.linkColor, linkColorRes, true)
        // The raw data of the resolved attribute, used as the link color.
        val colorLink = linkColorRes.data

        val terms = getString(R.string.bl_terms)
        val privacy = getString(R.string.bl_privacy_policy)
        val text = getString(R.string.legalText, terms, privacy)
        val clickable = linkifyTermsAndPrivacy(
            text,
            terms,
            privacy,
            colorLink,
            { openTermsOfService() },
            { openPrivacyPolicy() },
        )

        binding.tvPolicy.text = clickable
        binding.tvPolicy.movementMethod = LinkMovementMethod.getInstance()

        // Also called at the end of each render, because visibility changes alter the content that
        // the insets are applied to.
        applyWindowInsets(binding.root, binding.scrollView, binding.contentView)
    }

    private fun bindClickListeners() {
        binding.closeButton.setOnClickListener { finish() }
        binding.purchaseButton.setOnClickListener { startPurchase() }
        // A row tap both selects its plan and starts the purchase; it is ignored during a purchase
        // or when billing produced no offer for that row.
        binding.rowDirect.setOnClickListener {
            if (purchaseInFlight ||
                (!offersDisabled && directOffer == null)
            ) {
                return@setOnClickListener
            }
            selectPlan(PlanKind.DIRECT)
            startPurchase()
        }
        // Same rule as the direct row, checked against trialOffer instead.
        binding.rowTrial.setOnClickListener {
            if (purchaseInFlight ||
                (!offersDisabled && trialOffer == null)
            ) {
                return@setOnClickListener
            }
            selectPlan(PlanKind.TRIAL)
            startPurchase()
        }
        // Checked means trial and unchecked means direct; unlike the rows, the switch only selects
        // and never starts a purchase.
        binding.switchFreeTrial.setOnCheckedChangeListener { _, checked ->
            if (purchaseInFlight || updatingUi) return@setOnCheckedChangeListener
            val targetPlan = if (checked) PlanKind.TRIAL else PlanKind.DIRECT
            if (!offersDisabled &&
                (if (targetPlan == PlanKind.TRIAL) trialOffer == null else directOffer == null)
            ) {
                // The target offer is missing, so refreshUi sets the switch back to the plan that
                // is still selected.
                refreshUi()
                return@setOnCheckedChangeListener
            }
            selectPlan(targetPlan)
        }
    }

    private fun observeLoadingState() {
        // Bound to the activity lifecycle, so refreshUi runs only while the activity is at least
        // started.
        loadingState.observe(this) { refreshUi() }
    }

    private fun startPurchase() {
        // In default-plan mode there is no product to buy, so taps only change the selection.
        if (offersDisabled || purchaseInFlight) return
        // Ignore repeated taps within the debounce window.
        val now = SystemClock.elapsedRealtime()
        if (now - lastPurchaseClickTime < TRIAL_CLICK_DEBOUNCE_MS) return
        lastPurchaseClickTime = now

        // An already entitled user is not sent through billing again; the screen just closes.
        if (hasEntitlement()) {
            finish()
            return
        }

        // Offers are rebuilt here from the repository's current product details instead of reading
        // trialOffer and directOffer.
        val selectedOffer = when (selectedPlan) {
            PlanKind.TRIAL -> {
                val product = PurchaseRepository.getInstance().getProductDetails(getPrimaryProductId())
                // The promo-found flag is not needed for launching, so it is dropped.
                val (offer, _) = resolveOffer(product)
                offer
            }
            PlanKind.DIRECT -> {
                val ids = getVisibleProductIds()
                val byId = ids.associateWith { PurchaseRepository.getInstance().getProductDetails(it) }
                PlanOfferFactory.fromProducts(ids, byId, getObfuscatedAccountId())
            }
        }
        if (selectedOffer != null) {
            purchaseInFlight = true
            // Renders right after setting the flag so the button and rows are disabled while the
            // billing flow is open.
            renderPlans()
            launchPurchaseFromInfo(selectedOffer, object : BillingActivityLifeCycle.PurchaseCallback {
                override fun onResult(billingResult: BillingResult, purchases: List<Purchase>?) {
                    // Cleared first so the re-render in the else branch enables the controls
                    // again.
                    purchaseInFlight = false
                    // Success is decided by the entitlement check, not by the billing response
                    // code.
                    if (hasEntitlement()) {
                        PremiumStore.markPurchased(this@DualWeeklyPurchaseActivity, true)
                        onPurchaseSuccess(billingResult, purchases)
                        setResult(RESULT_OK)
                        finish()
                    } else {
                        renderPlans()
                    }
                }

                // Dismissal leaves the flag set here; onResume clears it when the activity returns
                // to the front.
                override fun onDismiss() = Unit
            })
            return
        }
    }

    /**
     * Shared entry point for the loading observer, switch, selectPlan and onResume, so the default
     * layout is never replaced by billing rendering.
     */
    private fun refreshUi() {
        if (offersDisabled) { showDefaultPlans(); return }
        renderPlans()
    }

    /**
     * Checks run in order: loading wins over the fallback, and the fallback wins over existing
     * offers; only then are rows drawn.
     */
    private fun renderPlans() {
        val loading = loadingState.value == true
        binding.loadingLayout.root.visibility = if (loading) VISIBLE else GONE
        binding.bannerPurchase.visibility = if (loading) INVISIBLE else VISIBLE

        if (loading) {
            binding.purchaseButton.visibility = INVISIBLE
            return
        }
        if (fallbackShown) {
            showUnavailableState()
            onPlansHidden()
            return
        }
        val direct = directOffer
        val trial = trialOffer
        if (direct == null && trial == null) {
            showUnavailableState()
            onPlansHidden()
            return
        }
        // Falls back to whichever offer exists; for example TRIAL selected with only a direct
        // offer becomes DIRECT. Both offers missing was handled above, so one of them always
        // remains.
        if (selectedPlan == PlanKind.TRIAL && trial == null) selectedPlan = PlanKind.DIRECT
        if (selectedPlan == PlanKind.DIRECT && direct == null) selectedPlan = PlanKind.TRIAL

        binding.purchaseButton.visibility = VISIBLE
        binding.purchaseButton.isEnabled = !purchaseInFlight
        binding.purchaseButton.alpha = 1f
        // The switch needs both offers and a found promo offer; with only one offer the rows alone
        // represent the choice.
        val trialSwitchVisible = direct != null && trial != null
        binding.switchFreeTrial.visibility = if (trialSwitchVisible && trialEligible) VISIBLE else GONE
        binding.switchFreeTrial.text = getString(
            if (selectedPlan == PlanKind.TRIAL) {
                R.string.switchTrialLabel
            } else {
                R.string.switchDirectLabel
            }
        )
        binding.rowDirect.visibility = if (direct != null) VISIBLE else GONE
        binding.rowTrial.visibility = if (trial != null) VISIBLE else GONE
        binding.rowDirect.isClickable = !purchaseInFlight
        binding.rowTrial.isClickable = !purchaseInFlight
        binding.tvBestOffer.visibility = if (direct != null && supportsBestOffer()) VISIBLE else GONE

        // Checked states are set inside the flag so the switch listener does not treat them as
        // user choices.
        withUpdatingFlag {
            binding.switchFreeTrial.isChecked = selectedPlan == PlanKind.TRIAL
            binding.rbDirect.isChecked = selectedPlan == PlanKind.DIRECT
            binding.rbTrial.isChecked = selectedPlan == PlanKind.TRIAL
        }

        binding.rowDirect.setBackgroundResource(
            if (selectedPlan == PlanKind.DIRECT) {
                R.drawable.selectedRowBackground
            } else {
                R.drawable.unselectedRowBackground
            },
        )
        binding.rowTrial.setBackgroundResource(
            if (selectedPlan == PlanKind.TRIAL) {
                R.drawable.selectedRowBackground
            } else {
                R.drawable.unselectedRowBackground
            },
        )

        val colorSelected = resolveThemeColor(R.attr.textColorSelected)
        val colorDefault = resolveThemeColor(R.attr.textColorUnselected)

        direct?.let { offer ->
            bindOfferText(
                title = binding.tvDirectTitle,
                subtitle = binding.tvDirectSubtitle,
                price = binding.tvDirectPrice,
                offer = offer,
                isSelected = selectedPlan == PlanKind.DIRECT,
                selectedColor = colorSelected,
                defaultColor = colorDefault,
            )
            // Builds the accessibility text from what is shown: the subtitle is skipped when
            // hidden, for example giving "title, price".
            binding.rowDirect.contentDescription =
                joinNonBlank(
                    binding.tvDirectTitle.text,
                    binding.tvDirectSubtitle.takeIf { it.visibility == VISIBLE }?.text,
                    binding.tvDirectPrice.text,
                )
        }

        trial?.let { offer ->
            bindOfferText(
                title = binding.tvTrialTitle,
                subtitle = binding.tvTrialSubtitle,
                price = binding.tvTrialPrice,
                offer = offer,
                isSelected = selectedPlan == PlanKind.TRIAL,
                selectedColor = colorSelected,
                defaultColor = colorDefault,
            )
            binding.rowTrial.contentDescription =
                joinNonBlank(
                    binding.tvTrialTitle.text,
                    binding.tvTrialSubtitle.takeIf { it.visibility == VISIBLE }?.text,
                    binding.tvTrialPrice.text,
                )
        }

        // Guide texts appear only under the selected plan, and only if its offer exists.
        val showDirectGuide = direct != null && selectedPlan == PlanKind.DIRECT
        val showTrialGuide = trial != null && selectedPlan == PlanKind.TRIAL
        binding.tvGuideDirect.visibility = if (showDirectGuide) VISIBLE else GONE
        binding.tvSub2Direct.visibility = if (showDirectGuide) VISIBLE else GONE
        binding.tvGuideTrial.visibility = if (showTrialGuide) VISIBLE else GONE
        binding.tvSub2Trial.visibility = if (showTrialGuide) VISIBLE else GONE
        binding.tvSub3.visibility = VISIBLE
        binding.tvPolicy.visibility = VISIBLE

        // Never null here: the fallback above guarantees that the selected plan has an offer.
        val selectedOffer = if (selectedPlan == PlanKind.DIRECT) direct else trial
        selectedOffer?.let {
            val guide = if (selectedPlan == PlanKind.DIRECT) binding.tvGuideDirect else binding.tvGuideTrial
            val sub2 = if (selectedPlan == PlanKind.DIRECT) binding.tvSub2Direct else binding.tvSub2Trial
            guide.text = buildRenewalDescription(it)
            sub2.text = buildIntroDescription(it)
            showTrialMessage(it)
        }
        // Passes the possibly missing offer on; the default label logic handles null.
        binding.purchaseButton.text = getContinueLabel(kind = selectedPlan, offer = selectedOffer)
        applyWindowInsets(binding.root, binding.scrollView, binding.contentView)
    }

    /**
     * The message is always shown for billing offers; its text and start icon follow whether the
     * selected offer has a free trial.
     */
    private fun showTrialMessage(selectedOffer: PlanOffer) {
        binding.tvMessageTrial.visibility = VISIBLE
        if (selectedOffer.hasFreeTrial) {
            binding.tvMessageTrial.text = getString(R.string.trialMessageFree)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                binding.tvMessageTrial,
                R.drawable.trialBadgeIcon,
                0,
                0,
                0,
            )
        } else {
            binding.tvMessageTrial.text = getString(R.string.trialMessageNoFree)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                binding.tvMessageTrial,
                R.drawable.directBadgeIcon,
                0,
                0,
                0,
            )
        }
    }

    /**
     * Three layouts: a free trial shows its days and the renewal price, an intro price shows its
     * total days and price with the renewal price as subtitle, and anything else shows only the
     * renewal price. Only title and price are recolored for the selection.
     */
    private fun bindOfferText(
        title: TextView,
        subtitle: TextView,
        price: TextView,
        offer: PlanOffer,
        isSelected: Boolean,
        selectedColor: Int,
        defaultColor: Int,
    ) {
        val primaryColor = if (isSelected) selectedColor else defaultColor
        title.setTextColor(primaryColor)
        price.setTextColor(primaryColor)

        val renewalPrice = wrap(offer.renewalFormattedPrice)
        if (offer.hasFreeTrial) {
            // A free trial without a period shows 0 days.
            val trialDays = offer.freeTrialPeriod?.totalDaysValue ?: 0
            title.text = getString(R.string.trialDaysTitle, trialDays)
            subtitle.visibility = GONE
            price.text = buildTrialPriceText(renewalPrice)
        } else if (offer.hasIntroPrice) {
            // Total intro days from getTotalPrice, for example 7 days times 2 cycles gives 14 in
            // the title.
            val total = getTotalPrice(offer)
            // A missing intro price formats as an empty wrapped string.
            val introPrice = wrap(offer.introFormattedPrice.orEmpty())
            title.text = getString(R.string.introPriceTitle, total)
            subtitle.visibility = VISIBLE
            subtitle.text = getString(R.string.trialThenPrice, renewalPrice)
            price.text = getString(R.string.priceOnly, introPrice)
        } else {
            title.text = getString(R.string.oneTimePriceTitle)
            subtitle.visibility = GONE
            price.text = getString(R.string.priceOnly, renewalPrice)
        }
    }

    /**
     * Draws both plans from fixed local values, ignoring directOffer and trialOffer, for when plan
     * fetching is skipped; the layout mirrors the intro-price direct row and the free-trial row of
     * renderPlans.
     */
    private fun showDefaultPlans() {
        val defaultTrialPeriod = 3
        val defaultIntroDays = 7
        val defaultTrialPrice = "$14.99"
        val defaultDirectPrice = "$1.99"
        val defaultDirectWeeklyPrice = "$11.99"
        binding.loadingLayout.root.visibility = GONE
        binding.bannerPurchase.visibility = VISIBLE

        binding.purchaseButton.visibility = VISIBLE
        binding.purchaseButton.isEnabled = true
        binding.purchaseButton.alpha = 1f
        binding.switchFreeTrial.visibility = VISIBLE
        binding.rowDirect.visibility = VISIBLE
        binding.rowTrial.visibility = VISIBLE
        binding.rowDirect.isClickable = true
        binding.rowTrial.isClickable = true
        binding.tvBestOffer.visibility = if (supportsBestOffer()) VISIBLE else GONE

        // Only the selected plan decides colors, checks, guide texts, message and button label
        // here.
        val selectedTrial = selectedPlan == PlanKind.TRIAL
        binding.switchFreeTrial.text = getString(
            if (selectedTrial) R.string.switchTrialLabel else R.string.switchDirectLabel
        )

        withUpdatingFlag {
            binding.switchFreeTrial.isChecked = selectedTrial
            binding.rbDirect.isChecked = !selectedTrial
            binding.rbTrial.isChecked = selectedTrial
        }

        binding.rowDirect.setBackgroundResource(
            if (!selectedTrial) {
                R.drawable.selectedRowBackground
            } else {
                R.drawable.unselectedRowBackground
            },
        )
        binding.rowTrial.setBackgroundResource(
            if (selectedTrial) {
                R.drawable.selectedRowBackground
            } else {
                R.drawable.unselectedRowBackground
            },
        )

        val colorSelected = resolveThemeColor(R.attr.textColorSelected)
        val colorDefault = resolveThemeColor(R.attr.textColorUnselected)
        val directColor = if (selectedTrial) colorDefault else colorSelected
        val trialColor = if (selectedTrial) colorSelected else colorDefault
        binding.tvDirectTitle.setTextColor(directColor)
        binding.tvDirectPrice.setTextColor(directColor)
        binding.tvDirectSubtitle.setTextColor(directColor)

        binding.tvDirectTitle.text = getString(R.string.introPriceTitle, defaultIntroDays)
        binding.tvDirectSubtitle.visibility = VISIBLE
        binding.tvDirectSubtitle.text =
            getString(R.string.trialThenPrice, defaultDirectWeeklyPrice)
        binding.tvDirectPrice.text = getString(R.string.priceOnly, defaultDirectPrice)

        binding.tvTrialTitle.setTextColor(trialColor)
        binding.tvTrialPrice.setTextColor(trialColor)
        binding.tvTrialTitle.text = getString(R.string.trialDaysTitle, defaultTrialPeriod)
        binding.tvTrialSubtitle.visibility = GONE
        binding.tvTrialPrice.text = buildTrialPriceText(defaultTrialPrice)

        binding.tvMessageTrial.visibility = VISIBLE

        if (selectedTrial) {
            binding.tvMessageTrial.text = getString(R.string.trialMessageFree)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                binding.tvMessageTrial,
                R.drawable.trialBadgeIcon,
                0,
                0,
                0,
            )
        } else {
            binding.tvMessageTrial.text = getString(R.string.trialMessageNoFree)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                binding.tvMessageTrial,
                R.drawable.directBadgeIcon,
                0,
                0,
                0,
            )
        }

        binding.tvGuideDirect.visibility = if (!selectedTrial) VISIBLE else GONE
        binding.tvSub2Direct.visibility = if (!selectedTrial) VISIBLE else GONE
        binding.tvGuideTrial.visibility = if (selectedTrial) VISIBLE else GONE
        binding.tvSub2Trial.visibility = if (selectedTrial) VISIBLE else GONE
        binding.tvSub3.visibility = VISIBLE
        binding.tvPolicy.visibility = VISIBLE

        if (!selectedTrial) {
            binding.tvGuideDirect.text = getString(
                R.string.introRenewal,
                defaultDirectPrice,
                defaultIntroDays,
                defaultDirectWeeklyPrice,
            )
            binding.tvSub2Direct.text = getString(
                R.string.noTrialDescription,
            )
        } else {
            binding.tvGuideTrial.text =
                getString(R.string.trialRenewal, defaultTrialPrice, defaultTrialPeriod)
            binding.tvSub2Trial.text = getString(R.string.trialIntro, defaultTrialPrice)
        }

        binding.purchaseButton.text = getString(
            if (selectedTrial) R.string.continueFreeTrial else R.string.bl_continue,
        )

        applyWindowInsets(binding.root, binding.scrollView, binding.contentView)
    }

    open fun onPlansHidden() = Unit

    /**
     * The button stays visible but disabled and half transparent, and the policy links stay
     * reachable; INVISIBLE keeps the trial message's space so the layout does not jump.
     */
    private fun showUnavailableState() {
        binding.purchaseButton.visibility = VISIBLE
        binding.purchaseButton.isEnabled = false
        binding.purchaseButton.alpha = 0.5f
        binding.switchFreeTrial.visibility = GONE
        binding.rowDirect.visibility = GONE
        binding.rowTrial.visibility = GONE
        binding.tvBestOffer.visibility = GONE
        binding.tvMessageTrial.visibility = View.INVISIBLE
        binding.tvGuideDirect.visibility = GONE
        binding.tvSub2Direct.visibility = GONE
        binding.tvGuideTrial.visibility = GONE
        binding.tvSub2Trial.visibility = GONE
        binding.tvSub3.visibility = GONE
        binding.tvPolicy.visibility = VISIBLE
        applyWindowInsets(binding.root, binding.scrollView, binding.contentView)
    }

    /**
     * Returns the data of the resolved attribute, which is the color itself when the theme
     * attribute holds a color value.
     */
    private fun resolveThemeColor(attr: Int): Int {
        val typedValue = TypedValue()
        theme.resolveAttribute(attr, typedValue, true)
        return typedValue.data
    }

    // Prefers the promo offer; the flag tells whether it was found.
    private fun resolveOffer(product: ProductDetails?): Pair<PlanOffer?, Boolean> {
        // The flag is true only on this path; applyBillingDetails stores it as trialEligible.
        PlanOfferFactory.fromPromo(product, getPromoCode())?.let { return it to true }
        return PlanOfferFactory.baseOffer(product, null) to false
    }

    /**
     * The selection is recorded before the hook and the redraw, so both see the new plan.
     */
    private fun selectPlan(plan: PlanKind) {
        userHasChosen = true
        selectedPlan = plan
        onPlanSelected(plan)
        refreshUi()
    }

    private fun startPulseAnimation() {
        if (!shouldAnimateBanner()) return
        // On API 26 and above, when the system has animations turned off, the pulse is not built
        // at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !android.animation.ValueAnimator.areAnimatorsEnabled()) return
        // Eleven values over 1400 ms give ten steps of 140 ms: two 1 to 1.1 to 1 pulses fill the
        // first 560 ms, and the view then rests at full size for 840 ms before restarting.
        val animatorX = ObjectAnimator.ofFloat(
            binding.pulseView,
            "scaleX",
            1f,
            1.1f,
            1f,
            1.1f,
            1f,
            1f,
            1f,
            1f,
            1f,
        ).apply {
            duration = 1400L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
        val animatorY = ObjectAnimator.ofFloat(
            binding.pulseView,
            "scaleY",
            1f,
            1.1f,
            1f,
            1.1f,
            1f,
            1f,
            1f,
            1f,
            1f,
        ).apply {
            duration = 1400L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
        }
        // Both axes play together so the view scales uniformly.
        pulseAnimator = AnimatorSet().apply {
            playTogether(animatorX, animatorY)
            start()
        }
    }

    // Styles the text before the price like the direct plan subtitle.
    private fun buildTrialPriceText(price: CharSequence): CharSequence {
        val full = getString(R.string.trialThenPrice, price)
        val start = full.indexOf(price.toString())
        // Returns unstyled text when the price is not found (index -1) or starts the text (index
        // 0), since there is nothing before it to style.
        if (start <= 0) return full
        val subtitle = binding.tvDirectSubtitle
        return SpannableString(full).apply {
            // Example: with the price at index 5, characters 0 to 4 take the direct subtitle's
            // pixel size and typeface, and the price keeps the view's own style.
            setSpan(
                AbsoluteSizeSpan(subtitle.textSize.toInt()),
                0,
                start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            setSpan(
                TypefaceSpan(subtitle.typeface ?: android.graphics.Typeface.DEFAULT),
                0,
                start,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
    }

    /**
     * Turns a product-details map into both offers, caches the map so a later onCreate can render
     * without waiting, and redraws.
     */
    private fun applyBillingDetails(
        productDetailsMap: Map<String, ProductDetails>,
    ) {
        // A missing primary product reaches resolveOffer as null.
        val (offer, eligible) = resolveOffer(productDetailsMap[getPrimaryProductId()])
        trialOffer = offer
        trialEligible = eligible
        val ids = getVisibleProductIds()
        directOffer = PlanOfferFactory.fromProducts(
            ids,
            ids.associateWith { productDetailsMap[it] },
            getObfuscatedAccountId(),
        )
        ProductCache.put(productDetailsMap)
        renderPlans()
    }

    /**
     * Second guide line: the free-trial text with the renewal price, otherwise the generic
     * no-trial text.
     */
    private fun buildIntroDescription(offer: PlanOffer): String {
        return if (offer.hasFreeTrial) {
            val price = wrap(offer.renewalFormattedPrice)
            getString(R.string.trialIntro, price)
        } else {
            getString(R.string.noTrialDescription)
        }
    }

    /**
     * Main guide line; it uses the same three cases as bindOfferText, so the guide matches the
     * selected row.
     */
    private fun buildRenewalDescription(offer: PlanOffer): String {
        val renewalPrice = wrap(offer.renewalFormattedPrice)
        return when {
            offer.hasFreeTrial -> {
                val trialDays = offer.freeTrialPeriod?.totalDaysValue ?: 0
                getString(R.string.trialRenewal, renewalPrice, trialDays)
            }
            offer.hasIntroPrice -> {
                val introPrice = wrap(offer.introFormattedPrice.orEmpty())
                getString(R.string.introRenewal, introPrice, getTotalPrice(offer), renewalPrice)
            }
            else -> getString(R.string.renewalOnly, renewalPrice)
        }
    }

    /**
     * Example: a query result "a" with the list ["a", "b"] gives ["a", "b"]; blank ids are
     * dropped, and distinct keeps the first occurrence in order.
     */
    private fun getVisibleProductIds(): List<String> {
        return listOf(resolveProductQuery()).plus(getNotrialProductIdList())
            .filter { it.isNotBlank() }
            .distinct()
    }

    private fun wrap(price: String): String {
        // Isolates the price's text direction so currency symbols stay in place inside
        // right-to-left sentences.
        return BidiFormatter.getInstance().unicodeWrap(price)
    }

    /**
     * Billing callbacks that feed offers into this screen and react to errors, completion and
     * purchase updates; most of them return early in default-plan mode.
     */
    override fun createBillingListener(): BillingCallbacks {
        return object : BillingCallbacks {
            override fun onCanceled() = Unit

            override fun onLifecycleAttached() {
                // Does nothing when billingManager is null.
                billingManager?.let { lifecycle.c(it) }
            }

            override fun getExtraProductIds(): List<String> {
                return this@DualWeeklyPurchaseActivity.getExtraProductIds()
            }

            /**
             * Subclass base ids, then the primary id, then the no-trial ids, with blanks removed
             * and duplicates dropped after their first occurrence.
             */
            override fun getBaseProductIds(): List<String> {
                return (
                    this@DualWeeklyPurchaseActivity.getBaseProductIds()
                        .plus(getPrimaryProductId())
                        .plus(getNotrialProductIdList())
                    )
                    .filter { it.isNotBlank() }
                    .distinct()
            }

            override fun onPurchaseError(responseCode: Int, debugMessage: String) {
                if (offersDisabled) return
                // Stopping the timeout and setting fallbackShown before renderPlans makes the
                // render show the unavailable state; the subclass hook runs last.
                billingFailed = true
                timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
                loadingState.r(false)
                fallbackShown = true
                renderPlans()
                this@DualWeeklyPurchaseActivity.onPurchaseError(responseCode, debugMessage)
            }

            override fun onPurchaseCompleted() {
                if (offersDisabled) return
                // Besides cancelling the timeout, setting this flag makes any timeout run still
                // pending do nothing.
                billingFailed = true
                timeoutRunnable?.let { mainHandler.removeCallbacks(it) }
                loadingState.r(false)
                if (hasEntitlement()) {
                    finish()
                } else if (!dismissed) {
                    dismissed = true
                    productDetailsMapLiveData?.observe(
                        this@DualWeeklyPurchaseActivity,
                    ) { applyBillingDetails(it) }
                }
                // Runs in every non-disabled case, including right after finish.
                this@DualWeeklyPurchaseActivity.onPurchaseCompleted()
            }

            override fun onPurchasesUpdated(purchases: List<Purchase>) {
                if (offersDisabled) return
                // Without entitlement nothing happens here; the launch result callback re-enables
                // the controls.
                if (hasEntitlement()) {
                    PremiumStore.markPurchased(this@DualWeeklyPurchaseActivity, true)
                    setResult(RESULT_OK)
                    finish()
                }
            }

            override fun onReset() = Unit
        }
    }

    // Shows the unavailable state if billing has not answered in time.
    private fun schedulePurchaseTimeout() {
        // Runs on the main thread after the timeout; fallbackShown stays set afterward, so later
        // renders keep the unavailable state.
        val runnable = Runnable {
            if (!billingFailed) {
                fallbackShown = true
                loadingState.r(false)
                renderPlans()
            }
        }
        timeoutRunnable = runnable
        mainHandler.postDelayed(runnable, PURCHASE_TIMEOUT_MS)
    }

    override fun onPause() {
        super.onPause()
        if (shouldAnimateBanner()) {
            // Pauses the view's own animation and the scaling set together so they resume in step.
            binding.pulseView.pauseAnimation()
            pulseAnimator?.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared on every resume, so returning from the billing UI re-enables the controls even
        // before a result arrives; this also overrides a restored true value.
        purchaseInFlight = false
        refreshUi()
        if (shouldAnimateBanner()) {
            binding.pulseView.resumeAnimation()
            pulseAnimator?.resume()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The enum name is stored; onCreate turns it back with valueOf.
        outState.putString(KEY_SELECTED_PLAN, selectedPlan.name)
        outState.putBoolean(KEY_USER_HAS_CHOSEN, userHasChosen)
        outState.putBoolean(KEY_PURCHASE_IN_FLIGHT, purchaseInFlight)
    }

    // Suppresses the switch listener while the UI sets checked states.
    private fun withUpdatingFlag(block: () -> Unit) {
        updatingUi = true
        try {
            block()
        } finally {
            // In finally so an exception inside the block cannot leave the switch listener muted.
            updatingUi = false
        }
    }

    /**
     * Nulls and blank parts are dropped; for example ("A", null, "B") gives "A, B".
     */
    private fun joinNonBlank(vararg parts: CharSequence?): String {
        return parts.map { it?.toString().orEmpty() }.filter { it.isNotBlank() }.joinToString(", ")
    }

    /**
     * Metric-affecting so the typeface is applied both when measuring and when drawing, keeping
     * the measured width consistent with the drawn glyphs.
     */
    private class TypefaceSpan(private val typeface: android.graphics.Typeface) :
        android.text.style.MetricAffectingSpan() {
        override fun updateDrawState(tp: android.text.TextPaint) {
            tp.typeface = typeface
        }

        override fun updateMeasureState(tp: android.text.TextPaint) {
            tp.typeface = typeface
        }
    }
}
