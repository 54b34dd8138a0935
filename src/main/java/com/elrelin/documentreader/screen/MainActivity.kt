/*
 * Wires the home screen's controls to other screens. The all, favourites and recent tiles open the
 * file list with a "key" extra, and the nine category tiles send a position, a title and their
 * name endings instead. Drawer items close the drawer before acting, and back first closes an open
 * drawer, otherwise asking before finishing. The companion also resolves a URI to a file name.
 */
package com.elrelin.documentreader.screen

import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import app.billing.ext.openPrivacyPolicy
import app.binding.AboutDialogBinding
import app.binding.DlgExitConfirmBinding
import app.binding.NavLayoutMainBinding
import com.elrelin.documentreader.R
import com.elrelin.documentreader.screen.purchase.PurchaseActivity

/**
 * The home screen: the document categories the file list shows, the drawer, settings, and an
 * exit confirmation on back.
 */
class MainActivity : AppCompatActivity() {
    /**
     * lateinit: assigned in onCreate before any listener that reads it can fire.
     */
    private lateinit var drawer: DrawerLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        drawer = findViewById(R.id.drawerLayout)
        findViewById<View>(R.id.btnMenu).setOnClickListener { drawer.openDrawer(Gravity.START) }
        findViewById<View>(R.id.btnSettings).setOnClickListener {
            startActivity(Intent(this, SettingActivity::class.java))
        }
        findViewById<View>(R.id.catAll).setOnClickListener { openList("AllFiles") }
        findViewById<View>(R.id.catFav).setOnClickListener { openList("FavFiles") }
        findViewById<View>(R.id.catRecent).setOnClickListener { openList("recent_files") }
        // Index 0 of CATEGORIES becomes position 1, so the nine entries map to positions 1 to 9;
        // the .pdf entry, for example, is sent as position "1".
        CATEGORIES.forEachIndexed { index, (viewId, titleRes, extensions) ->
            findViewById<View>(viewId).setOnClickListener { openCategory(index + 1, getString(titleRes), extensions) }
        }
        setupDrawer(NavLayoutMainBinding.inflate(layoutInflater, findViewById<FrameLayout>(R.id.navContainer), true))
        // Always enabled, so back never finishes the activity directly: it either closes the open
        // drawer or shows the exit dialog.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawer(Gravity.START) else confirmExit()
            }
        })
    }

    /**
     * Sends only the "key" extra, without the position, title and endings that openCategory adds.
     */
    private fun openList(key: String) =
        startActivity(Intent(this, ListFileActivity::class.java).putExtra("key", key))

    /**
     * The position travels as a string, and the endings go both as the whole array (endWith1) and
     * as its first entry (endWith2). For the spreadsheet row that is six endings and ".xls".
     * first() needs a non-empty array, which every CATEGORIES entry has.
     */
    private fun openCategory(position: Int, title: String, extensions: Array<String>) =
        startActivity(
            Intent(this, ListFileActivity::class.java)
                .putExtra("position", position.toString())
                .putExtra("title", title)
                .putExtra("endWith1", extensions)
                .putExtra("endWith2", extensions.first())
        )

    private fun setupDrawer(nav: NavLayoutMainBinding) {
        // Local helper so every drawer item closes the drawer before its action runs.
        fun item(view: View, action: () -> Unit) = view.setOnClickListener {
            drawer.closeDrawer(Gravity.START)
            action()
        }
        nav.navBack.setOnClickListener { drawer.closeDrawer(Gravity.START) }
        item(nav.navPro) { startActivity(Intent(this, PurchaseActivity::class.java)) }
        item(nav.navShare) {
            // The store link is built from this app's package name and placed inside the share
            // text.
            val text = getString(R.string.share_app_text, getString(R.string.store_app_url, packageName))
            // The chooser asks for the target app each time; the null title leaves the system's
            // default heading.
            startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
        }
        item(nav.navMoreApp) { openLink(getString(R.string.more_apps_url)) }
        item(nav.navPrivacy) { openPrivacyPolicy() }
        item(nav.navAbout) { showAbout() }
    }

    private fun openLink(url: String) {
        // With no app to handle the link, nothing opens and only the stack trace is printed.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    private fun showAbout() {
        val about = AboutDialogBinding.inflate(layoutInflater)
        // The version shown is the versionName of this app's installed package.
        about.tvVersion.text = getString(R.string.version, packageManager.getPackageInfo(packageName, 0).versionName)
        AlertDialog.Builder(this).setView(about.root).show()
    }

    private fun confirmExit() {
        val exit = DlgExitConfirmBinding.inflate(layoutInflater)
        // create rather than show, so both button listeners can refer to the dialog before it
        // appears.
        val dialog = AlertDialog.Builder(this).setView(exit.root).create()
        exit.btnCancel.setOnClickListener { dialog.dismiss() }
        exit.btnExit.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
    }

    companion object {
        /** Positions 1 to 9 of the file list: view, title and the name endings each lists. */
        private val CATEGORIES = listOf(
            Triple(R.id.catPdf, R.string.cat_pdf, arrayOf(".pdf")),
            Triple(R.id.catXls, R.string.cat_xls, arrayOf(".xls", ".xlsx", ".xlt", ".xltx", ".xltm", ".xlsm")),
            Triple(R.id.catDoc, R.string.cat_doc, arrayOf(".doc", ".docx", ".dot", ".dotx", ".dotm")),
            Triple(R.id.catPpt, R.string.cat_ppt, arrayOf(".ppt", ".pptx", ".pot", ".potx", ".potm", ".pptm")),
            Triple(R.id.catTxt, R.string.cat_txt, arrayOf(".txt")),
            Triple(R.id.catHtml, R.string.cat_html, arrayOf(".html")),
            Triple(R.id.catXml, R.string.cat_xml, arrayOf(".xml")),
            Triple(R.id.catEpub, R.string.cat_epub, arrayOf(".epub")),
            Triple(R.id.catRtf, R.string.cat_rtf, arrayOf(".rtf")),
        )

        /** The name a content URI offers for its file, or the last segment of any other URI. */
        @JvmStatic
        fun getDisplayName(context: Context, uri: Uri?): String? {
            // A null URI gives null without a lookup.
            if (uri == null) return null
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst()) return it.getString(0)
                }
            }
            return uri.lastPathSegment
        }
    }
}
