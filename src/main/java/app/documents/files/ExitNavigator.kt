/*
 * Decides where an activity goes when the user leaves it. The cases are checked in order: a task
 * root restarts at SplashActivity, an exit-to-main request returns to MainActivity, and otherwise
 * an interstitial is shown before the caller's onDefaultExit runs.
 */
package app.documents.files

import android.app.Activity
import android.content.Intent

import com.lanbenix.adsmodule.InterstitialAdManager
import com.elrelin.documentreader.screen.MainActivity
import com.elrelin.documentreader.screen.SplashActivity

object ExitNavigator {
@JvmStatic
fun navigateOnExit(
    activity: Activity,
    exitToMain: Boolean,
    onDefaultExit: () -> Unit
) = with(activity) {
    // A task root is checked first, so exitToMain has no effect when nothing lies beneath this
    // activity.
    when {
        isTaskRoot -> {
            val intent = Intent(this, SplashActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            startActivity(intent)
            finish()
        }

        exitToMain -> {
            val intent = Intent(this, MainActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            }
            startActivity(intent)
            finish()
        }

        else -> {
            // onDefaultExit runs only from the ad manager's callback, so the caller's own exit
            // waits for it.
            InterstitialAdManager.getInstance().showInterstitial(this) {
                onDefaultExit()
            }
        }
    }
}
}
