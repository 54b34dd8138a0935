/*
 * Records when the discount offer is shown: every call sets the last time, and only the first call
 * sets the first time, which starts the campaign.
 */
package app.billing.prefs

import android.content.Context

/** When the discount offer was shown: the first time, which starts its campaign, and the last. */
object DiscountPrefs {
    private const val PREFS = "discount"
    private const val FIRST = "first_shown"
    private const val LAST = "last_shown"

    fun saveShownTime(context: Context, time: Long) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // The block is Kotlin's scope function on the editor; the trailing apply() is the
        // editor's, which saves both keys together.
        prefs.edit().putLong(LAST, time).apply {
            if (!prefs.contains(FIRST)) putLong(FIRST, time)
        }.apply()
    }

    fun firstShownTime(context: Context): Long =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(FIRST, 0)
}
