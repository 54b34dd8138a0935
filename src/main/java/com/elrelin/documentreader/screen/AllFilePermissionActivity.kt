/*
 * Sends the user to the system screen for all-files access and, each time this screen comes back
 * to the front, checks whether access is now granted. Once it is, it opens the home screen with
 * the first-time flag it was started with, then finishes so back does not return here.
 */
package com.elrelin.documentreader.screen

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.appcompat.app.AppCompatActivity
import app.binding.ActivityAllFilePermissionBinding

/** Asks for all-files access; once it is granted the program goes on to the home screen. */
class AllFilePermissionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityAllFilePermissionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.btnOK.setOnClickListener {
            try {
                startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")))
            } catch (e: ActivityNotFoundException) {
                // If no activity handles the per-app settings screen, the general list of apps
                // with all-files access opens instead.
                startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Checked in onResume because the user comes back here from the settings screen after
        // granting or refusing.
        if (Environment.isExternalStorageManager()) {
            startActivity(
                Intent(this, MainActivity::class.java)
                    .putExtra(SplashActivity.EXTRA_IS_FIRST_TIME, intent.getBooleanExtra(SplashActivity.EXTRA_IS_FIRST_TIME, false))
            )
            finish()
        }
    }
}
