/*
 * Keeps one boolean in a private preferences file; reading before any write gives false.
 */
package premium

import android.content.Context

/** The persisted premium flag. It is written only from an entitlement check of the billing data. */
object PremiumState {
    private const val PREFS = "premium"
    private const val KEY = "is_premium"

    @JvmStatic
    fun isPremium(context: Context): Boolean =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY, false)

    @JvmStatic
    fun setPremium(context: Context, premium: Boolean) {
        // apply returns at once and writes in the background, yet a following isPremium already
        // sees the new value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY, premium).apply()
    }
}
