/*
 * Builds styled price and legal-text spannables for billing screens from formatted strings and
 * string resources. Prices arrive as micro-units plus an ISO currency code. They are turned into
 * per-week or doubled amounts with a currency NumberFormat and inserted into resource templates.
 * They are then found again with indexOf so that strikethrough, bold or click spans can cover
 * them. Each inserted price is wrapped by wrapLtr, and the same wrapped value is searched for, so
 * the match includes its bidi marks. When a searched text is missing from a template, only that
 * span is left off and the call still returns.
 */
package app.billing.ext

import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.core.text.BidiFormatter
import androidx.core.text.TextDirectionHeuristicsCompat
import androidx.core.text.toSpannable
import app.billing.R
import java.text.NumberFormat
import java.util.Currency

/**
 * Returns the per-week main line and a sub line in which originalPrice is struck and the first
 * bl_year text is bold. salePrice is only displayed; the weekly figure comes from
 * salePriceAndCurrency, not from either string.
 */
fun Context.buildWeeklyPriceSpannable(originalPrice: String, salePrice: String, salePriceAndCurrency: Pair<Long, String>): Pair<Spannable, Spannable> {
    val priceMicros = salePriceAndCurrency.first
    val currency = salePriceAndCurrency.second
    val currencyFormatter =  NumberFormat.getCurrencyInstance()
    // Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO 4217
    // currency. Grouping and symbol placement still follow the default locale, since
    // getCurrencyInstance() was called without one.
    currencyFormatter.currency = Currency.getInstance(currency)
    // priceMicros is divided by 1,000,000 and then by 52. For example, 31_990_000 becomes 31.99,
    // which formats to about 0.62 per week.
    val priceText = currencyFormatter.format(priceMicros / 1_000_000.0/ 52)

    // The whole filled template is wrapped again with BidiFormatter's default direction detection,
    // on top of the LTR wrap already applied to the price inside it.
    val mainString = BidiFormatter.getInstance().unicodeWrap(
        getString(
            R.string.billing_main_price,
            priceText.wrapLtr()
        )
    )

    // Kept in a variable so that indexOf below searches for exactly the wrapped text that was
    // passed into the template.
    val originalPriceWrapped = originalPrice.wrapLtr()
    val subString = BidiFormatter.getInstance().unicodeWrap(
        getString(R.string.billing_subscription_sale_price,
            originalPriceWrapped,
            salePrice.wrapLtr()
        )
    )

    val spannableSubString =  SpannableString(subString).apply {
        // If the template lacks the price, indexOf gives -1. setSpan then rejects the negative
        // start with IndexOutOfBoundsException, and the catch leaves the text without a
        // strikethrough.
        val startPriceIndex = subString.indexOf(originalPriceWrapped)
        val endPriceIndex = startPriceIndex + originalPriceWrapped.length
        // set strike through price
        try {
            setSpan(
                StrikethroughSpan(),
                startPriceIndex,
                endPriceIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        // Only the first occurrence of the year text is bolded. If it is absent, the same -1 path
        // skips the bold span.
        val periodCharText = getString(R.string.bl_year)
        val startBoldPeriodIndex = subString.indexOf(periodCharText)
        val endBoldPeriodIndex = startBoldPeriodIndex + periodCharText.length
        // set bold period text
        try {
            setSpan(
                StyleSpan(Typeface.BOLD),
                startBoldPeriodIndex,
                endBoldPeriodIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    // mainString carries no spans; it is wrapped in a SpannableString only to fit the return type.
    return SpannableString(mainString) to spannableSubString
}

/**
 * Same layout as buildWeeklyPriceSpannable, except the struck price is derived as twice priceMicros.
 * For example, 31_990_000 gives 63.98.
 */
fun Context.buildWeeklyAndTotalSpannable(priceText: String, priceAndCurrency: Pair<Long, String>): Pair<Spannable, Spannable> {
    val priceMicros = priceAndCurrency.first
    val currency = priceAndCurrency.second
    val currencyFormatter =  NumberFormat.getCurrencyInstance()
    currencyFormatter.currency = Currency.getInstance(currency)
    val originalTotalPriceText = currencyFormatter.format(2 * (priceMicros / 1_000_000.0))
    // Full amount over 52, so 52_000_000 micros gives 1.00 per week, wrapped LTR before it enters
    // the template.
    val perWeekPriceText = currencyFormatter.format(priceMicros / 1_000_000.0/ 52).wrapLtr()
    val mainString = BidiFormatter.getInstance().unicodeWrap(
        getString(
            R.string.billing_main_price,
            perWeekPriceText
        )
    )
    val originalPriceWrapped = originalTotalPriceText.wrapLtr()
    val subString = BidiFormatter.getInstance().unicodeWrap(
        getString(R.string.billing_subscription_sale_price,
            originalPriceWrapped,
            priceText.wrapLtr()
        )
    )

    // Spans are applied as in buildWeeklyPriceSpannable: a missing price or year text gives index
    // -1, and the caught IndexOutOfBoundsException skips that span.
    val spannableSubString =  SpannableString(subString).apply {
        val startPriceIndex = subString.indexOf(originalPriceWrapped)
        val endPriceIndex = startPriceIndex + originalPriceWrapped.length
        // set strike through price
        try {
            setSpan(
                StrikethroughSpan(),
                startPriceIndex,
                endPriceIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        val periodCharText = getString(R.string.bl_year)
        val startBoldPeriodIndex = subString.indexOf(periodCharText)
        val endBoldPeriodIndex = startBoldPeriodIndex + periodCharText.length
        // set bold period text
        try {
            setSpan(
                StyleSpan(Typeface.BOLD),
                startBoldPeriodIndex,
                endBoldPeriodIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    return SpannableString(mainString) to spannableSubString
}

/**
 * Returns a single line from bl_fl_yearly_offer with a doubled, struck total, priceText in bold
 * and the bl_year text as third argument. With 31_990_000 micros the struck figure is 63.98 in the
 * given currency.
 */
fun Context.buildYearlyOfferSpannable(priceText: String,  priceAndCurrency: Pair<Long, String>): Spannable {
    val priceMicros = priceAndCurrency.first
    val currency = priceAndCurrency.second
    val currencyFormatter =  NumberFormat.getCurrencyInstance()
    currencyFormatter.currency = Currency.getInstance(currency)
    val originalTotalPriceText = currencyFormatter.format(2 * (priceMicros / 1_000_000.0)).wrapLtr()
    val priceWrapped = priceText.wrapLtr()

    val builderString = BidiFormatter.getInstance().unicodeWrap(
        getString(R.string.bl_fl_yearly_offer,
            originalTotalPriceText,
            priceWrapped,
            getString(R.string.bl_year)
        )
    )

    val spannable = SpannableString(builderString)

    val startPriceIndex = builderString.indexOf(originalTotalPriceText)
    // Here a missing substring is checked explicitly against -1, so no exception path is involved.
    if (startPriceIndex != -1)
        spannable.setSpan(
            StrikethroughSpan(),
            startPriceIndex,
            startPriceIndex + originalTotalPriceText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

    // indexOf takes the first match, so if the struck total and priceText wrap to the same string,
    // the bold lands on whichever appears first in the template.
    val startBoldPriceIndex = builderString.indexOf(priceWrapped)
    if (startBoldPriceIndex != -1)
        spannable.setSpan(
            StyleSpan(Typeface.BOLD),
            startBoldPriceIndex,
            startBoldPriceIndex + priceWrapped.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

    return spannable
}

/**
 * Fills billing_old_text with priceText and strikes the entire result, template words included,
 * not just the price.
 */
fun Context.buildStrikethroughSpannable(priceText: String): Spannable {
    val originalPriceText = getString(R.string.billing_old_text, priceText)
    val spannableTrial = SpannableString(originalPriceText).apply {
        try {
            setSpan(
                StrikethroughSpan(),
                0,
                originalPriceText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    return spannableTrial
}

/**
 * Returns text with the first occurrence of tvTerms and of tvPrivacy made clickable, each span
 * running its own callback. No Context is needed because labels and color are passed in.
 */
fun linkifyTermsAndPrivacy(
    text: String,
    tvTerms: String,
    tvPrivacy: String,
    linkColor: Int,
    onOpenTerms: () -> Unit,
    onOpenPrivacyPolicy: () -> Unit,
): SpannableString {
    val spannableString = SpannableString(text)

    val termClick = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onOpenTerms()
        }

        // super sets the paint color to the paint's link color. A linkColor of 0 keeps that color,
        // any other value overrides it, and underline is set on explicitly.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            if (linkColor != 0) ds.color = linkColor
            ds.isUnderlineText = true
        }
    }

    val privacyClick = object : ClickableSpan() {
        override fun onClick(widget: View) {
            onOpenPrivacyPolicy()
        }

        // Same styling as the terms span; both spans read the same linkColor.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            if (linkColor != 0) ds.color = linkColor
            ds.isUnderlineText = true
        }
    }

    // Apply to term; a label the text lacks gets no link.
    text.indexOf(tvTerms).takeIf { it >= 0 }?.also { start ->
        spannableString.setSpan(termClick, start, start + tvTerms.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    // Apply to privacy
    text.indexOf(tvPrivacy).takeIf { it >= 0 }?.also { start ->
        spannableString.setSpan(privacyClick, start, start + tvPrivacy.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    return spannableString
}

/**
 * Builds two lines: the trial-duration text, fully bold, then bl_la_price_weekly_trial_then filled
 * with priceText in regular weight. The bold span is SPAN_EXCLUSIVE_EXCLUSIVE, so the appended
 * newline and description do not take on the bold style.
 */
fun Context.buildFreeTrialSpannable(priceText: String, freeTrialDays: Int): Spannable {
    val trialDuration = BidiFormatter.getInstance().unicodeWrap(
        getString(R.string.billing_trial_duration_description, freeTrialDays)
    )
    val spannableTrialDuration = SpannableString(trialDuration).apply {
        try {
            setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                trialDuration.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }

    // String.format uses the default locale and treats the resource as a format string. priceText
    // goes in without LTR wrapping, unlike in the other price builders.
    val description = String.format(getString(R.string.bl_la_price_weekly_trial_then), priceText)
    val spannableTrial =  SpannableStringBuilder(spannableTrialDuration)
        .append("\n")
        .append(description)

    return spannableTrial.toSpannable()
}

/**
 * Produces the same main and sub lines as buildWeeklyAndTotalSpannable but joins them with a
 * newline into one Spannable.
 */
fun Context.buildWeeklyPriceWithTotal(
    priceText: String,
    priceAndCurrency: Pair<Long, String>
): Spannable {
    val priceMicros = priceAndCurrency.first
    val currency = priceAndCurrency.second
    val currencyFormatter =  NumberFormat.getCurrencyInstance()
    currencyFormatter.currency = Currency.getInstance(currency)
    val originalTotalPriceText = currencyFormatter.format(2 * (priceMicros / 1_000_000.0))
    val perWeekPriceText = currencyFormatter.format(priceMicros / 1_000_000.0/ 52).wrapLtr()
    val mainString = BidiFormatter.getInstance().unicodeWrap(
        getString(
            R.string.billing_main_price,
            perWeekPriceText
        )
    )
    val originalPriceWrapped = originalTotalPriceText.wrapLtr()
    val subString = BidiFormatter.getInstance().unicodeWrap(
        getString(R.string.billing_subscription_sale_price,
            originalPriceWrapped,
            priceText.wrapLtr()
        )
    )

    val spannableSubString =  SpannableString(subString).apply {
        val startPriceIndex = subString.indexOf(originalPriceWrapped)
        val endPriceIndex = startPriceIndex + originalPriceWrapped.length
        // set strike through price
        try {
            setSpan(
                StrikethroughSpan(),
                startPriceIndex,
                endPriceIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        val periodCharText = getString(R.string.bl_year)
        val startBoldPeriodIndex = subString.indexOf(periodCharText)
        val endBoldPeriodIndex = startBoldPeriodIndex + periodCharText.length
        // set bold period text
        try {
            setSpan(
                StyleSpan(Typeface.BOLD),
                startBoldPeriodIndex,
                endBoldPeriodIndex,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
    }
    // Appending a Spanned to a SpannableStringBuilder keeps its spans, shifted by
    // mainString.length + 1 for the newline, so the strikethrough and bold survive the join.
    val combined = SpannableStringBuilder(mainString)
        .append("\n")
        .append(spannableSubString)

    return combined.toSpannable()
}

/**
 * wrapLtr -> makes a string ltr when used inside rtl context.
 */
fun String.wrapLtr(): String {
    // Uses the LTR heuristic, so the text is treated as left-to-right whatever its content.
    // Callers reuse the result both to insert and to search.
    return BidiFormatter.getInstance().unicodeWrap(this, TextDirectionHeuristicsCompat.LTR)
}
