/*
 * Opens an EPUB file in the inherited WebView by passing its percent-encoded file URL to a bundled
 * HTML viewer page, after working out the path and title from the launching intent. onCreate first
 * matches WebView dark rendering to the system night mode. It then fills filePath, displayName and
 * isExternal from either an ACTION_VIEW content URI or the "a"/"shortcut" extras, and finally
 * loads the page or shows an error dialog. isExternal is read later by closeScreen to pick the
 * exit route.
 */
package com.elrelin.documentreader.screen

import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.elrelin.documentreader.R
import app.documents.files.ExitNavigator
import app.documents.files.isNonEmptyFile
import app.documents.files.loadAndShowAd
import app.documents.files.resolveFilePath
import app.documents.files.showErrorDialog
import java.io.File

class EPUBViewer : WebViewBaseActivity() {
    var filePath: String? = null
    /**
     * True for ACTION_VIEW launches and for the "shortcut" action, false for the "a" action; it
     * decides how closeScreen navigates away.
     */
    private var isExternal = false
    var displayName: String? = null

    /**
     * Runs only when the WebView library supports FORCE_DARK. A night mode of YES turns forced
     * dark on, and NO or UNDEFINED turns it off. If webView is null, the elvis return leaves the
     * whole method without changing anything.
     */
    private fun applyForceDark() {
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
                Configuration.UI_MODE_NIGHT_YES -> {
                    WebSettingsCompat.setForceDark(webView?.settings ?: return, WebSettingsCompat.FORCE_DARK_ON)
                }
                Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {
                    WebSettingsCompat.setForceDark(webView?.settings ?: return, WebSettingsCompat.FORCE_DARK_OFF)
                }
            }
        }
    }

    /**
     * Passes isExternal and a finish callback to ExitNavigator, which decides where the user lands
     * after this screen.
     */
    public override fun closeScreen() {
        ExitNavigator.navigateOnExit(this, isExternal) { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, because webView is read from the base activity's state.
        applyForceDark()

        // Set the navigation icon to back arrow
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_ios_24)

        // Check if intent action is ACTION_VIEW
        if (intent.action == Intent.ACTION_VIEW) {
            // Set before the try block, so a launch from another app counts as external even when
            // the path cannot be resolved.
            isExternal = true
            try {
                val uri = intent.data
                // resolveFilePath turns the incoming URI into a filesystem path. Any failure falls
                // into the catch below, which leaves filePath null and shows an alert, but
                // execution still goes on to the ad and load steps.
                val file = File(resolveFilePath(this, uri))
                filePath = file.path
                supportActionBar?.setDisplayHomeAsUpEnabled(true) // Enable back button
                displayName = file.name
                title = file.name // Set title to file name
            } catch (e: Exception) {
                // Handle error accessing the file
                val builder = AlertDialog.Builder(
                    ContextThemeWrapper(
                        this,
                        R.style.Theme_MaterialComponents_DayNight_Dialog
                    )
                )
                val dialog = builder.create()
                dialog.setTitle(getString(R.string.alert))
                dialog.setMessage(getString(R.string.unable_to_access))
                dialog.setButton(
                    AlertDialog.BUTTON_NEUTRAL, "OK"
                ) { d: DialogInterface, _: Int -> d.dismiss() }
                dialog.show()
            } catch (e: OutOfMemoryError) {
                // Handle error out of memory
                val builder = AlertDialog.Builder(
                    ContextThemeWrapper(
                        this,
                        R.style.Theme_MaterialComponents_DayNight_Dialog
                    )
                )
                // A separate handler is needed because OutOfMemoryError is an Error, not an
                // Exception, so the first catch does not see it. It shows the same alert.
                val dialog = builder.create()
                dialog.setTitle(getString(R.string.alert))
                dialog.setMessage(getString(R.string.unable_to_access))
                dialog.setButton(
                    AlertDialog.BUTTON_NEUTRAL, "OK"
                ) { d: DialogInterface, _: Int -> d.dismiss() }
                dialog.show()
            }
            // Runs on every ACTION_VIEW launch, whether or not the path resolved.
            loadAndShowAd(this)
        } else if (intent.action == "a" || intent.action == "shortcut") {
            // Only "shortcut" launches count as external here; in-app "a" launches return through
            // the normal exit route.
            isExternal = intent.action == "shortcut"
            displayName = intent?.getStringExtra("name").toString()
            filePath = intent?.getStringExtra("path").toString()
            supportActionBar?.setDisplayHomeAsUpEnabled(true) // Enable back button
            title = displayName
        }

        // On the ACTION_VIEW path displayName is the file's name; it stays empty when the path
        // could not be resolved.
        super.setTitleText(displayName ?: "")

        // Load file
        try {
            // Only a file that passes isNonEmptyFile is handed to the viewer page.
            if (isNonEmptyFile(filePath)) {
                filePath = Uri.encode("file://$filePath", "UTF-8")
                webView?.loadUrl("file:///android_asset/epubviewer/index.html?file=$filePath")
            } else {
                // A path that exists but failed the check above gets the open-error message. A
                // null or missing path gets the not-exists message.
                if (filePath != null && File(filePath!!).exists()) {
                    showErrorDialog(this, R.string.message_open_file_error)
                } else {
                    showErrorDialog(this, R.string.file_not_exists)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar home button goes through the back dispatcher, so it acts exactly like a
        // system back press, including any callbacks registered on the dispatcher.
        if (menuItem.itemId == android.R.id.home) {
            // Handle back button press
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(menuItem)
    }
}
