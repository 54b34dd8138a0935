/*
 * Robolectric tests for the home screen, the file lists, settings and the row menus. setUp runs
 * AsyncTask work inline and turns ads off; tearDown undoes both and closes every screen. Files are
 * written under the shadow external storage root. Rows are read by measuring and laying out the
 * RecyclerView, so its children exist. One test uses AppDriver to follow a file from home through
 * a list into the PDF viewer and back.
 */
package com.elrelin.documentreader.screen

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ShortcutManager
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import app.documents.files.PrefStore
import app.documents.files.SharedPrefUtil
import app.files.adapter.FilesAdapter
import com.elrelin.documentreader.AppDriver
import com.elrelin.documentreader.R
import com.elrelin.documentreader.screen.purchase.PurchaseActivity
import com.lanbenix.adsmodule.AdUnitIds
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPausedAsyncTask
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class HomeAndFilesTest {
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Files the tests create go under this root, which the list scans read.
     */
    private val root get() = Environment.getExternalStorageDirectory()

    @Before
    fun setUp() {
        // AsyncTask bodies run at once on the posting thread, so a scan finishes within the idle
        // after its start.
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // Without ads the rows are the files alone.
        AdUnitIds.adsRemoved = true
    }

    private val controllers = mutableListOf<ActivityController<out Activity>>()

    private fun <T : Activity> build(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get()

    /** Screens and their dialogs are closed, so a later night-mode change recreates nothing of them. */
    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        // Resets the static executor override and adsRemoved, so neither carries into other tests.
        ShadowPausedAsyncTask.reset()
        AdUnitIds.adsRemoved = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Creates missing folders first; content defaults to x.
     */
    private fun file(path: String, text: String = "x"): File =
        File(root, path).apply { parentFile!!.mkdirs(); writeText(text) }

    private fun start(intent: Intent): ListFileActivity {
        val activity = build(ListFileActivity::class.java, intent)
        idle()
        return activity
    }

    /**
     * The same extras the home screen sends for a category: position as a string and the
     * extensions in endWith1.
     */
    private fun category(position: Int, vararg ends: String) = Intent(context, ListFileActivity::class.java)
        .putExtra("position", position.toString()).putExtra("title", "T").putExtra("endWith1", arrayOf(*ends))

    /**
     * Keys used below are FavFiles and recent_files; home also sends AllFiles.
     */
    private fun listIntent(key: String) = Intent(context, ListFileActivity::class.java).putExtra("key", key)

    private fun list(activity: ListFileActivity) = activity.findViewById<RecyclerView>(R.id.listFile)

    private fun names(activity: ListFileActivity): List<String> {
        val list = list(activity)
        // RecyclerView creates row views only on layout; the 4000-pixel height lets every row in
        // these tests be laid out, and a longer list would be cut off.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txtName).text.toString() }
    }

    /** Opens the row menu of [index] and picks [item]. */
    private fun rowAction(activity: ListFileActivity, index: Int, item: Int) {
        // Lays the list out first, so the row at index exists.
        names(activity)
        list(activity).getChildAt(index).findViewById<View>(R.id.imgItem).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    private fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

    @Test
    fun homeReachesEveryCategoryTheDrawerSettingsAndAsksBeforeExit() {
        val home = build(MainActivity::class.java)
        val shadow = shadowOf(home)
        home.findViewById<View>(R.id.catAll).performClick()
        // nextStartedActivity takes intents off a queue in order, so each check sees only the
        // click just before it.
        assertEquals("AllFiles", shadow.nextStartedActivity.getStringExtra("key"))
        home.findViewById<View>(R.id.catRecent).performClick()
        assertEquals("recent_files", shadow.nextStartedActivity.getStringExtra("key"))
        home.findViewById<View>(R.id.catDoc).performClick()
        val doc = shadow.nextStartedActivity
        assertEquals(ListFileActivity::class.java.name, doc.component!!.className)
        assertEquals("3", doc.getStringExtra("position"))
        assertTrue(".docx" in doc.getStringArrayExtra("endWith1")!!)
        home.findViewById<View>(R.id.btnSettings).performClick()
        assertEquals(SettingActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        home.findViewById<View>(R.id.nav_pro).performClick()
        assertEquals(PurchaseActivity::class.java.name, shadow.nextStartedActivity.component!!.className)
        home.findViewById<View>(R.id.nav_share).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadow.nextStartedActivity.action)
        home.findViewById<View>(R.id.nav_privacy).performClick()
        assertEquals(Intent.ACTION_VIEW, shadow.nextStartedActivity.action)
        home.findViewById<View>(R.id.nav_about).performClick()
        idle()
        assertEquals("Version 1.0", latestDialog().findViewById<TextView>(R.id.tvVersion).text.toString())

        // Back only shows the exit dialog; the screen finishes once Exit is pressed.
        home.onBackPressedDispatcher.onBackPressed()
        idle()
        assertFalse(home.isFinishing)
        latestDialog().findViewById<Button>(R.id.btnExit).performClick()
        assertTrue(home.isFinishing)
    }

    @Test
    fun aCategoryListsOnlyItsTypesAndSearchNarrowsTheRows() {
        file("Documents/report.pdf")
        file("Download/notes.pdf")
        file("Documents/letter.docx")
        file("Android/data/hidden.pdf")
        file(".thumbnails/thumb.pdf")
        val activity = start(category(1, ".pdf"))
        // Files under Android/data and in dot-folders are left out, and so is the docx outside the
        // pdf filter; rows come sorted, so notes.pdf precedes report.pdf.
        assertEquals(listOf("notes.pdf", "report.pdf"), names(activity))

        activity.findViewById<SearchView>(R.id.searchView).setQuery("rep", false)
        // Filtering is not immediate: this waits up to 50 rounds of 20 ms real time, each followed
        // by an idle, until one row is left.
        repeat(50) { if (names(activity).size != 1) { Thread.sleep(20); idle() } }
        assertEquals(listOf("report.pdf"), names(activity))
        // A file deleted from the search result stays gone once the search is cleared.
        rowAction(activity, 0, R.id.delete)
        latestDialog().findViewById<Button>(R.id.btnDelete).performClick()
        activity.findViewById<SearchView>(R.id.searchView).setQuery("", false)
        repeat(50) { if (names(activity).isEmpty()) { Thread.sleep(20); idle() } }
        assertEquals(listOf("notes.pdf"), names(activity))
    }

    @Test
    fun aReloadWhileAScanWaitsListsEachFileOnceAndAnEmptyReloadClearsTheRows() {
        PrefStore(context).putStringList("fav", arrayListOf(file("Documents/report.pdf").path))
        val queued = mutableListOf<Runnable>()
        // Tasks are only queued here, so the first scan is still waiting when the reload is asked
        // for.
        ShadowPausedAsyncTask.overrideExecutor { queued += it }
        val activity = start(listIntent("FavFiles"))
        activity.onItemChangedAt(0)
        // Running both queued scans must still list report.pdf once, not twice.
        queued.forEach { it.run() }
        idle()
        assertEquals(listOf("report.pdf"), names(activity))

        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        PrefStore(context).putStringList("fav", arrayListOf())
        // A reload over an empty favourite list must clear the old row rather than leave it.
        activity.onItemChangedAt(0)
        idle()
        assertEquals(emptyList<String>(), names(activity))
    }

    @Test
    fun withAdsANativeAdRowGoesBeforeEverySeventhFile() {
        AdUnitIds.adsRemoved = false
        (1..8).forEach { file("Documents/n$it.pdf") }
        val adapter = list(start(category(1, ".pdf"))).adapter!!
        // Eight files plus one ad row make 9 items.
        assertEquals(9, adapter.itemCount)
        // Only position 7 differs in view type from row 0: seven files, then the ad, then the
        // eighth file.
        assertEquals((0 until 9).map { it == 7 }, (0 until 9).map { adapter.getItemViewType(it) != adapter.getItemViewType(0) })
    }

    @Test
    fun favouriteAndRecentListsComeFromTheStore() {
        val a = file("a.txt")
        val b = file("b.txt")
        val store = PrefStore(context)
        // gone.txt is a favourite but is not on disk, so it gets no row.
        store.putStringList("fav", arrayListOf(b.path, File(root, "gone.txt").path))
        store.addRecentFile(b.path)
        store.addRecentFile(a.path)
        assertEquals(listOf("b.txt"), names(start(listIntent("FavFiles"))))
        // Recent files are listed newest first, and a was added last.
        assertEquals(listOf("a.txt", "b.txt"), names(start(listIntent("recent_files"))))
    }

    @Test
    fun aFileOpenedFromHomeIsRecordedAndItsViewerMarksTheRowFavourite() {
        // A real one-page PDF, so the viewer has a document to open.
        PDDocument().use { it.addPage(PDPage()); it.save(file("Documents/report.pdf")) }
        // AppDriver follows the screens the clicks start; the finally block closes them even when
        // an assert fails.
        val driver = AppDriver().start(Intent(context, MainActivity::class.java)).run()
        try {
            driver.top!!.findViewById<View>(R.id.catPdf).performClick()
            driver.run()
            val list = driver.top as ListFileActivity
            names(list)
            list(list).getChildAt(0).performClick()
            driver.run()
            val viewer = driver.top as PdfActivity
            assertEquals(File(root, "Documents/report.pdf").path, viewer.intent.getStringExtra("path"))
            // Opening records the absolute path as the only recent file.
            assertEquals(listOf(File(root, "Documents/report.pdf").absolutePath), PrefStore(context).recentFiles)
            viewer.findViewById<View>(R.id.ivAddFav).performClick()
            viewer.onBackPressedDispatcher.onBackPressed()
            driver.run()
            // Back from the viewer returns to the same list instance.
            assertTrue(driver.top === list)
            assertEquals(listOf("MainActivity", "ListFileActivity", "PdfActivity"), driver.started)
            names(list)
            // After the viewer closes, the favourite set inside it shows on the list's row.
            assertTrue(list(list).getChildAt(0).findViewById<android.widget.ToggleButton>(R.id.btnFav).isChecked)
        } finally {
            driver.close()
        }
    }

    @Test
    fun rowActionsRenameDuplicateDeleteShareInfoAndShortcut() {
        val doc = file("Documents/plan.docx", "plan")
        val store = PrefStore(context)
        store.putStringList("fav", arrayListOf(doc.absolutePath))
        val activity = start(category(3, ".docx"))

        rowAction(activity, 0, R.id.rename)
        val dialog = latestDialog()
        dialog.findViewById<TextView>(R.id.edtInputText).text = "  "
        dialog.findViewById<Button>(R.id.btnOK).performClick()
        // Whitespace alone counts as blank: the dialog stays open and the warning is shown.
        assertTrue(dialog.isShowing)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.tvWarning).visibility)
        dialog.findViewById<TextView>(R.id.edtInputText).text = "budget.docx"
        dialog.findViewById<Button>(R.id.btnOK).performClick()
        // A name already ending in .docx is used as it is.
        val renamed = File(doc.parentFile, "budget.docx")
        assertTrue(renamed.exists() && !doc.exists())
        // The favourite entry follows the rename.
        assertEquals(listOf(renamed.path), store.getStringList("fav"))

        rowAction(activity, 0, R.id.duplicate)
        latestDialog().findViewById<TextView>(R.id.edtInputText).text = "budget copy"
        latestDialog().findViewById<Button>(R.id.btnOK).performClick()
        idle()
        // The copy holds the same content as the original.
        assertEquals("plan", File(doc.parentFile, "budget copy.docx").readText())

        rowAction(activity, 0, R.id.share)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share goes through a chooser wrapping an intent that carries the file as EXTRA_STREAM.
        assertNotNull(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM))

        rowAction(activity, 0, R.id.information)
        assertEquals(names(activity)[0], latestDialog().findViewById<TextView>(R.id.txtNameFile).text.toString())
        assertOnPanel(R.id.txtNameFile)

        rowAction(activity, 0, R.id.shortcut)
        // Exactly one shortcut is pinned through ShortcutManager.
        assertEquals(1, context.getSystemService(ShortcutManager::class.java).pinnedShortcuts.size)

        // Whichever file is row 0 after the rename and copy is deleted, and its path must also
        // leave the favourites.
        val first = File(doc.parentFile, names(activity)[0])
        rowAction(activity, 0, R.id.delete)
        latestDialog().findViewById<Button>(R.id.btnDelete).performClick()
        assertFalse(first.exists())
        assertFalse(first.path in store.getStringList("fav"))
    }

    @Test
    fun theDarkThemeSwitchIsStoredAndApplied() {
        SharedPrefUtil.init(context)
        SharedPrefUtil.setDarkTheme(false)
        val settings = build(SettingActivity::class.java)
        settings.findViewById<SwitchCompat>(R.id.switchDarkTheme).performClick()
        assertTrue(SharedPrefUtil.isDarkTheme())
        // Switching on stores the flag and sets the process-wide night mode.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Both settings are global, so they are put back for later tests.
        SharedPrefUtil.setDarkTheme(false)
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }
}
