/*
 * Shows a non-cancelable discount dialog for one product. The dialog is styled by the active
 * discount from DiscountRepository and priced from ProductCache. show() records the shown time,
 * checks the cache and the active discount, attaches the lazily inflated layout to a builder kept
 * across calls, binds styling and prices, then creates and shows a new AlertDialog. Because the
 * layout and builder are reused, each show first detaches the view from any earlier parent. The
 * dialog ends through the close button, which also runs userDismissCallback, or when the countdown
 * finishes; the purchase button only runs purchaseCallback.
 */
package app.billing.ui

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.appcompat.app.AlertDialog
import billing.ProductCache
import app.billing.R
import app.billing.databinding.DiscountBinding
import app.billing.discount.DiscountRepository
import app.billing.discount.DiscountStyle
import app.billing.ext.buildWeeklyPriceSpannable
import app.billing.ext.buildYearlyOfferSpannable
import app.billing.ext.getBillingPeriodDays
import app.billing.ext.formattedPriceOrUnavailable
import app.billing.ext.getPriceMicrosAndCurrency
import app.billing.ext.getPriceRangeFormatted
import app.billing.ext.linkifyTermsAndPrivacy
import app.billing.ext.openPrivacyPolicy
import app.billing.ext.openTermsOfService
import app.billing.ext.setDimensionRatio
import app.billing.ext.setHorizontalBias
import app.billing.ext.timeLeft
import app.billing.prefs.DiscountPrefs
import com.android.billingclient.api.ProductDetails
import com.bumptech.glide.Glide
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

class DiscountDialog(
    private val context: Context,
    private val productId: String,
    private val purchaseCallback: () -> Unit,
    private val userDismissCallback: () -> Unit
) {

    /**
     * Set to true at the end of show and back to false only when dismissDialog actually dismisses.
     */
    var isShowing = false
    /**
     * Inflated once on first use and reused by every later show, so views keep listeners and
     * styling from earlier calls until they are rebound.
     */
    private val binding by lazy { DiscountBinding.inflate(LayoutInflater.from(context)) }

    private var rootView: View? = null


    private var dialog: AlertDialog? = null
    /**
     * Kept across shows; it gets the root view only once, in attachAndBindView.
     */
    private var dialogBuilder: AlertDialog.Builder? = AlertDialog.Builder(context)

    private var job: CompletableJob? = null
    private lateinit var uiScope: CoroutineScope

    /**
     * Fixed at true, so bindProductDetails always takes the single-price branch.
     */
    @Deprecated("From 2025 update, isSinglePriceProductId is true by default and should not be modified, will be deleted in the next releases")
    private val isSinglePriceProductId: Boolean = true


    fun show() {
        // Saved before any checks, so the time is recorded even when the method returns without
        // showing anything.
        DiscountPrefs.saveShownTime(context, System.currentTimeMillis())
        // A non-empty cache always makes this condition false, so it returns early only when the
        // cache is empty; a non-empty cache without productId still continues.
        if (ProductCache.products.isEmpty() && !ProductCache.products.containsKey( productId)) {
            return
        }

        val (discount, timesPair) = DiscountRepository.findActiveDiscount(context)
        // With no active discount, the caller is told the dialog was dismissed even though it was
        // never shown.
        if (discount == null || timesPair == null) {
            userDismissCallback()
            return
        }
        val end = timesPair.second

        // A reused root view may still belong to the previous dialog's window, and a view with a
        // parent cannot be added again.
        try {
            (rootView?.parent as ViewGroup?)?.removeView(rootView)
            attachAndBindView()
        } catch (e: NullPointerException) {
            attachAndBindView()
        }

        // The remaining time from timeLeft(end) drives the countdown; a value of zero or less
        // hides the timer.
        bindDiscount(discount, timeLeft(end))
        // A new dialog is built each time from the same builder, and it shares the same root view.
        dialog = dialogBuilder?.create()
        dialog?.apply {
            // Has to be requested before show() builds the dialog's content.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window?.apply {
                // Full width, height wrapping the content; the transparent background lets the
                // layout's own shape show instead of the default dialog frame.
                setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                setBackgroundDrawableResource(android.R.color.transparent)
            }
            // Back press and outside taps are ignored, so only the close button or the timer can
            // end the dialog.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            show()
        }
        isShowing = true
    }

    private fun attachAndBindView() {
        dialogBuilder?.let {
            // The view is set on the builder just once, because the builder and binding outlive
            // each dialog.
            if (rootView == null) {
                rootView = binding.root
                it.setView(rootView)
            }
        }
        (rootView?.parent as ViewGroup?)?.removeView(rootView)
        setupClickListeners()
        bindProductDetails( ProductCache.products)
    }

    private fun setupClickListeners() {
        binding.btnPurchase.setOnClickListener { purchaseCallback() }
        // userDismissCallback runs before dismissDialog, so it fires even when the dismiss itself
        // is skipped.
        binding.btnClose.setOnClickListener {
            userDismissCallback()
            dismissDialog()
        }
    }

    private fun bindDiscount(discount: DiscountStyle, timeoutMs: Long) {
        binding.btnClose.setHorizontalBias(discount.closeBias)
        binding.clContent.setDimensionRatio(discount.ratio)
        binding.btnPurchase.setBackgroundResource(discount.backgroundRes)
        binding.timerView.setCellBackground(discount.cellBackground)
        binding.timerView.setTextColors(discount.primaryTextColor, discount.secondaryTextColor)

        Glide.with(context).load(discount.topImageUrl).into(binding.imgFirst)
        Glide.with(context).load(discount.bottomImageUrl).into(binding.imgSecond)
        Glide.with(context).load(discount.closeImageUrl).into(binding.btnClose)

        binding.tvTitle.setTextColor(discount.primaryTextColor)
        binding.tvSubtitle.setTextColor(discount.primaryTextColor)
        binding.tvPriceLabel.setTextColor(discount.primaryTextColor)
        binding.tvPriceWeekly.setTextColor(discount.secondaryTextColor)
        binding.tvPriceTotal.setTextColor(discount.secondaryTextColor)
        binding.tvTermsAndPrivacy.setTextColor(discount.secondaryTextColor)
        binding.tvTrialNote.setTextColor(discount.secondaryTextColor)

        val termsText = context.getString(R.string.bl_terms)
        val privacyText = context.getString(R.string.bl_privacy_policy)
        val fullText = context.getString(R.string.bl_terms_and_privacy_policy, termsText, privacyText)

        val spannableString = linkifyTermsAndPrivacy(
            text = fullText,
            tvTerms = termsText,
            tvPrivacy = privacyText,
            linkColor = discount.secondaryTextColor,
            onOpenTerms = { context.openTermsOfService() },
            onOpenPrivacyPolicy = { context.openPrivacyPolicy() },
        )

        binding.tvTermsAndPrivacy.text = spannableString
        binding.tvTermsAndPrivacy.apply {
            // Without a movement method, the clickable spans from linkifyTermsAndPrivacy do not
            // react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Each bindDiscount call makes a new SupervisorJob, and the countdown runs on the main
        // dispatcher under it.
        job = SupervisorJob()
        uiScope = CoroutineScope(Dispatchers.Main + job!!)


        if (timeoutMs > 0) {
            // When the countdown finishes it calls dismissDialog; its ads hook is given the
            // do-nothing action.
            binding.timerView.startCountdown(
                timeoutMs = timeoutMs,
                uiScope = uiScope,
                dismissCallback = { dismissDialog() },
                showAdsCallback = NoOpAction
            )
        } else {
            binding.timerView.visibility = View.GONE
        }
    }


    fun dismissDialog() {
        dialog?.let {
            // Dismisses only when the context is an Activity that is not finishing or destroyed;
            // otherwise the dialog stays and isShowing stays true.
            if (context is Activity && !context.isFinishing && !context.isDestroyed) {
                it.dismiss()
                isShowing = false
            }
        }
    }

    private fun bindProductDetails(details: Map<String, ProductDetails>) {
        // If productId is missing from the map, the price label and button text keep whatever they
        // held before.
        val sub = details[productId]
        sub?.let {
            if (isSinglePriceProductId) {
                // Single product: price and free trial days
                val priceAndCurrency = sub.getPriceMicrosAndCurrency()
                priceAndCurrency?.let {
                    val price = sub.formattedPriceOrUnavailable
                    val spannable = context.buildYearlyOfferSpannable(price, it)
                    binding.tvPriceLabel.text = spannable
                }
                // For example, 3 days fills the free-trial label with 3; zero or less shows the
                // plain continue label.
                val daysInTrial = sub.getBillingPeriodDays()
                binding.btnPurchase.text = if (daysInTrial > 0) {
                    String.format(context.getString(R.string.bl_label_start_days_free_trial), daysInTrial)
                } else {
                    context.getString(R.string.bl_continue)
                }
            } else {
                val (monthlyPrice, weeklyPrice) = sub.getPriceRangeFormatted()
                val priceAndCurrency = sub.getPriceMicrosAndCurrency()
                priceAndCurrency?.let {
                    binding.tvPriceLabel.text =
                        context.buildWeeklyPriceSpannable(weeklyPrice, monthlyPrice, it).second
                }
            }
        }
        // Writes the map back to ProductCache; show passes ProductCache.products itself in here.
        ProductCache.cache(details)
    }

    /**
     * Fills the price label from fixed literal prices and currency instead of ProductDetails, and
     * labels the button with a 3-day trial.
     */
    private fun bindPriceLabels() {
        val yearly = 499_000_000_000
        if (isSinglePriceProductId) {
            val currency = "VND"
            val formatted = "499.000 đ"
            val priceAndCurrency = yearly to currency
            val spannable = context.buildYearlyOfferSpannable(formatted, priceAndCurrency)
            binding.tvPriceLabel.text = spannable
        } else {
            val weeklyPrice = "999.000 đ"
            val monthlyPrice = "499.000 đ"
            val currency = "VND"
            val priceAndCurrency = yearly to currency
            binding.tvPriceLabel.text =
                context.buildWeeklyPriceSpannable(weeklyPrice, monthlyPrice, priceAndCurrency).second
        }
        binding.btnPurchase.text =
            String.format(context.getString(R.string.bl_label_start_days_free_trial), 3)
    }
}
