/*
 * Keeps one random UUID per installation: initialize loads it from private preferences or creates
 * and saves it, and accountId returns null until initialize has run.
 */
package account

import android.app.Application
import android.content.Context
import java.util.UUID

/** A stable, anonymous id of this installation, sent with billing flows as the obfuscated account id. */
object AccountIdProvider {
    private const val PREFS = "billing_account"
    private const val KEY = "account_id"

    @Volatile
    private var accountId: String? = null

    fun initialize(application: Application) {
        // Later calls reuse the id already held in memory without reading preferences again.
        if (accountId != null) return
        val prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        accountId = prefs.getString(KEY, null) ?: UUID.randomUUID().toString().also {
            prefs.edit().putString(KEY, it).apply()
        }
    }

    fun accountId(): String? = accountId
}
