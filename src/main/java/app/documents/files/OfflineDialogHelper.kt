/*
 * Offline helpers: a non-cancelable dialog saying a file needs an internet connection on first
 * read, whose OK button opens the Wi-Fi settings screen, and a check for whether any network is
 * active.
 */
package app.documents.files

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.provider.Settings

object OfflineDialogHelper {
    const val deltaTimeKey = "DELTA_TIME"
    const val prefsFileName = "MyPrefsFile"

    @SuppressLint("WrongConstant")
    fun showFirstTimeDialog(fileName: String, context: Context) {
        AlertDialog.Builder(context)
            .setCancelable(false)
            .setMessage("This is the first time read the $fileName file. Please connect to the internet to read the file")
            .setTitle("No internet connection")
            .setPositiveButton("OK") { _, _ ->
                val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-activity context requires a new task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }.also { it.setCancelable(false) }
            .create()
            .show()
    }

    fun isNetworkActive(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo != null
    }
}
