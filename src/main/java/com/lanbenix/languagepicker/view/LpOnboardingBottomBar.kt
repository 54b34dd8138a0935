package com.lanbenix.languagepicker.view

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2
import app.R as AppR
import com.facebook.shimmer.ShimmerFrameLayout
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import languagepicker.R

/**
 * The bar at the bottom of the onboarding: a page indicator, a title, a description, the trial details and the
 * Continue button.
 */
public class LpOnboardingBottomBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayout(context, attrs, defStyle) {
    public val dotsIndicator: DotsIndicator
    public val titleView: TextView?
    public val descriptionView: TextView?
    public val shimmer: ShimmerFrameLayout
    public val continueButton: AppCompatButton
    public val trialPlaceholder: AppCompatTextView?

    /** Holds the trial details text. See [updateTrialText]. */
    public val descriptionPlaceholder: AppCompatTextView?

    /**
     * `true` when the host theme does not provide the paywall theme attribute, or when inflating under it failed.
     * In this mode the bar paints the Continue button's rounded background itself.
     */
    private var useFallbackTheme = false

    init {
        orientation = VERTICAL
        // Decided before inflating because inflateLayout may switch it to true on failure, and
        // applyThemeColors reads it at the end of init.
        useFallbackTheme = !hasThemeAttribute(AppR.attr.paywallTheme)
        // Must run before the findViewById calls below, which only find views once the layout is
        // attached to this bar.
        inflateLayout(fallback = false)
        dotsIndicator = findViewById(R.id.dotsIndicator)
        titleView = findViewById(R.id.tv_title)
        descriptionView = findViewById(R.id.tv_description)
        shimmer = findViewById(R.id.shimmer)
        continueButton = findViewById(R.id.btn_continue)
        trialPlaceholder = findViewById(R.id.tv_free_trial_placeholder)
        descriptionPlaceholder = findViewById(R.id.tv_description_placeholder)
        // Runs after the lookups because it works on the placeholder views found above.
        updateTrialText()
        applyThemeColors()
    }

    /**
     * Wires the bar's dots indicator and button to a [ViewPager].
     *
     * @param onFinish called when the button is pressed on the last page.
     */
    public fun setupWithViewPager(viewPager: ViewPager, onFinish: () -> Unit) {
        dotsIndicator.setViewPager(viewPager)
        continueButton.setOnClickListener { advanceLegacyPager(viewPager, onFinish) }
    }

    /** The same wiring as [setupWithViewPager], for a [ViewPager2]. */
    public fun setupWithViewPager2(viewPager: ViewPager2, onFinish: () -> Unit) {
        dotsIndicator.setViewPager2(viewPager)
        continueButton.setOnClickListener { advancePager(viewPager, onFinish) }
    }

    private fun advancePager(viewPager: ViewPager2, onFinish: () -> Unit) {
        val itemCount = viewPager.adapter?.itemCount ?: 0
        // With no adapter the count is 0, so the check is against -1 and the first press finishes.
        // With 3 pages, a press on page 2 finishes and one on page 1 moves to page 2.
        if (viewPager.currentItem < itemCount - 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else {
            onFinish()
        }
    }

    private fun advanceLegacyPager(viewPager: ViewPager, onFinish: () -> Unit) {
        val itemCount = viewPager.adapter?.count ?: 0
        // Same rule as advancePager; a missing adapter counts as zero pages.
        if (viewPager.currentItem < itemCount - 1) {
            viewPager.setCurrentItem(viewPager.currentItem + 1, true)
        } else {
            onFinish()
        }
    }

    /**
     * Sets the title/description for the current page and hides each view whose text is null or blank.
     */
    public fun setTexts(
        title: CharSequence?,
        description: CharSequence?,
    ) {
        titleView?.run {
            text = title
            visibility = if (title.isNullOrBlank()) GONE else VISIBLE
        }
        descriptionView?.run {
            text = description
            visibility = if (description.isNullOrBlank()) GONE else VISIBLE
        }
    }

    /**
     * Keeps the trial views invisible when the app has a trial, otherwise removes them, and fills in the trial details
     * text with the price and the trial length.
     */
    public fun updateTrialText() {
        val placeholder = trialPlaceholder ?: return
        val details = descriptionPlaceholder ?: return
        val hasTrial = resources.getBoolean(R.bool.has_trial)
        // INVISIBLE keeps the space of the trial views in the layout, while GONE removes it.
        placeholder.visibility = if (hasTrial) INVISIBLE else GONE
        details.visibility = if (hasTrial) INVISIBLE else GONE
        if (hasTrial) {
            details.text =
                try {
                    // If formatting with the price and day count throws, the unformatted string is
                    // used.
                    context.getString(AppR.string.trial_details, PRICE, TRIAL_DAYS)
                } catch (exception: RuntimeException) {
                    context.getString(AppR.string.trial_details)
                }
        }
    }

    /**
     * Keeps the theme's colours when its primary colour contrasts enough with black. Otherwise paints the dots with the
     * module's accent and, when [useFallbackTheme] is set, gives the button a rounded background in that accent.
     */
    private fun applyThemeColors() {
        val black = ContextCompat.getColor(context, R.color.black)
        val surface = resolveColorAttribute(android.R.attr.colorPrimary)
        // The contrast ratio runs from 1 (same colour) to 21 (white on black). A missing or
        // unresolvable primary colour also takes the accent path.
        if (surface != null && ColorUtils.calculateContrast(surface, black) >= MIN_CONTRAST_RATIO) {
            return
        }
        val accent = ContextCompat.getColor(context, R.color.button_primary)
        dotsIndicator.selectedDotColor = accent
        if (useFallbackTheme) {
            continueButton.background =
                GradientDrawable().apply {
                    setColor(accent)
                    cornerRadius = resources.getDimension(R.dimen.lp_button_radius)
                }
        }
    }

    private fun hasThemeAttribute(attr: Int): Boolean {
        val probe = TypedValue()
        // References are not followed; this only checks that the theme defines the attribute.
        return context.theme.resolveAttribute(attr, probe, false)
    }

    /**
     * Inflates the bar's layout under a copy of the current theme with the module's style applied. If that fails, the
     * layout is inflated once more with the module's style overriding the host theme's values.
     */
    private fun inflateLayout(fallback: Boolean) {
        try {
            LayoutInflater.from(context)
                .cloneInContext(context.wrapWithTheme(fallback))
                .inflate(R.layout.layout_onboarding_bottom_bar, this, true)
        } catch (exception: RuntimeException) {
            // A failure on the second attempt is rethrown, so the retry happens at most once.
            if (fallback) throw exception
            Log.w(LOG_TAG, "Paywall theme attributes could not be applied, using the module's own", exception)
            // Drop the partly inflated views before inflating again.
            removeAllViews()
            // Set before the retry so applyThemeColors paints the button itself.
            useFallbackTheme = true
            inflateLayout(fallback = true)
        }
    }

    /** Wraps the context with a copy of its theme; [fallback] lets the module's style override existing values. */
    private fun Context.wrapWithTheme(fallback: Boolean): Context {
        val theme = this.resources.newTheme()
        // Works on a copy, so applying the module's style never changes the host's theme.
        theme.setTo(this.theme)
        // With force false, only attributes the theme lacks are filled in. With true, the module's
        // values replace the host's.
        theme.applyStyle(R.style.lp_paywall_theme, fallback)
        return ThemedContext(this, theme)
    }

    private class ThemedContext(
        base: Context,
        private val overrideTheme: Resources.Theme,
    ) : ContextWrapper(base) {
        /**
         * The inflater cloned with this context reads its theme, so the views take the merged
         * theme.
         */
        override fun getTheme(): Resources.Theme = overrideTheme
    }

    /**
     * A view keeps one click listener, so this replaces the pager wiring set up by
     * setupWithViewPager or setupWithViewPager2.
     */
    public fun setOnContinueClickListener(onClick: () -> Unit) {
        continueButton.setOnClickListener {
            onClick()
        }
    }

    /**
     * Resolves a color attribute: a color literal is returned as is, a resource reference is resolved to its color,
     * and anything else (or a failed lookup) gives null.
     */
    private fun resolveColorAttribute(attr: Int): Int? {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attr, typedValue, true)) return null
        // The colour literal types cover the ARGB and RGB forms; their data is already the packed
        // colour.
        return if (typedValue.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            typedValue.data
        } else if (typedValue.resourceId != 0) {
            // A reference that is not a colour resource throws here and gives null.
            runCatching { ContextCompat.getColor(context, typedValue.resourceId) }.getOrNull()
        } else {
            null
        }
    }

    public companion object {
        private const val LOG_TAG = "LpOnboardingBottomBar"

        private const val PRICE = "\$14.99"
        private const val TRIAL_DAYS = 3

        /** Minimum contrast of the theme's primary colour against black for the theme's colours to be kept. */
        private const val MIN_CONTRAST_RATIO = 1.6
    }
}
