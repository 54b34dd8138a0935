/*
 * Opens the privacy policy or the terms page in any app that handles a view intent for the link.
 * When no such app exists, it shows a short error toast instead of letting the exception escape.
 */
package app.billing.ext

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.billing.R

fun Context.openPrivacyPolicy() {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/privacy"))
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        // Only ActivityNotFoundException is caught here, so any other failure from startActivity
        // still propagates.
        Toast.makeText(this, getString(R.string.error_no_browser), Toast.LENGTH_SHORT).show()
        e.printStackTrace()
    }
}

fun Context.openTermsOfService() {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://policies.example/terms"))
        startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Toast.makeText(this, getString(R.string.error_no_browser), Toast.LENGTH_SHORT).show()
        e.printStackTrace()
    }
}
