/*
 * Decides whether the discount offer is live: the campaign starts at the first show stored by
 * DiscountPrefs and lasts DURATION_MS, during which one fixed style is returned.
 */
package app.billing.discount

import android.content.Context
import android.graphics.Color
import app.billing.prefs.DiscountPrefs
import com.elrelin.documentreader.R

/** The discount campaign: it runs for [DURATION_MS] from the first time the offer was shown. */
object DiscountRepository {
    /**
     * 24 hours in milliseconds, 86,400,000; the L makes the product a Long.
     */
    const val DURATION_MS = 24 * 60 * 60 * 1000L

    private val style = DiscountStyle(
        closeBias = 1f,
        ratio = "H,4:5",
        backgroundRes = R.drawable.bg_discount_button,
        cellBackground = R.drawable.bg_discount_cell,
        primaryTextColor = Color.WHITE,
        secondaryTextColor = Color.parseColor("#FFE082"),
        topImageUrl = R.drawable.img_discount_top,
        bottomImageUrl = R.drawable.img_discount_bottom,
        closeImageUrl = R.drawable.ic_close,
    )

    /** The style and the (start, end) window of the running campaign, or nulls when it has ended or not begun. */
    fun findActiveDiscount(context: Context): Pair<DiscountStyle?, Pair<Long, Long>?> {
        val start = DiscountPrefs.firstShownTime(context)
        val end = start + DURATION_MS
        val now = System.currentTimeMillis()
        // A start of 0 means the offer was never shown; the end is exclusive, so at exactly start
        // + DURATION_MS the result is already two nulls.
        return if (start > 0 && now in start until end) style to (start to end) else null to null
    }
}
