/*
 * Robolectric tests that launch PdfActivity with the intents the file list, another app or a
 * shortcut would send. They check the page count, the title, the properties dialog, drawing,
 * password prompts, load errors, navigation and the rename, duplicate and delete actions. The
 * helpers write PDFs with PDFBox into the external files directory and start the activity through
 * a recorded controller. They then pump the main looper, because loading only finishes after the
 * activity is set up. sheetItem opens the more menu's FileOptionsSheet and clicks one entry, and
 * enter types into the latest dialog and presses OK, so each dialog test runs sheetItem first and
 * then enter.
 */
package com.elrelin.documentreader.screen

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.documents.files.FileUtils
import app.documents.files.PrefStore
import com.elrelin.documentreader.R
import com.github.barteksc.pdfviewer.PDFView
import dialogs.FileOptionsSheet
import java.io.File
import java.io.FileInputStream
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The first background behind [id] in the latest dialog, which leaves its window transparent, is opaque. */
internal fun assertOnPanel(id: Int) {
    // Throws if no dialog has been shown yet or the dialog has no view with this id.
    val view = ShadowDialog.getLatestDialog().findViewById<View>(id)
    // Walks from the view up through its parents and takes the first background found; first
    // throws NoSuchElementException if no ancestor has one.
    val panel = generateSequence(view) { it.parent as? View }.first { it.background != null }.background
    // The cast fails unless that background is a ColorDrawable, and an alpha of 255 means fully
    // opaque.
    assertEquals(255, (panel as ColorDrawable).alpha)
}

@RunWith(RobolectricTestRunner::class)
class PdfViewerTest {
    /**
     * A getter, so every use reads the application Robolectric created for the running test.
     */
    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller built in a test is kept here, including second and third activities opened
     * in the same test.
     */
    private val controllers = mutableListOf<ActivityController<PdfActivity>>()

    /**
     * Each recorded activity is paused, stopped and destroyed, in that order, so none outlives its
     * test.
     */
    @After
    fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    /**
     * Runs the tasks already queued on the main looper; the helpers call it after clicks so posted
     * work has finished before the assertions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a document with `pages` blank pages. With info false the document information stays
     * unset, and with a password the file needs that password to open.
     */
    private fun pdf(name: String, pages: Int = 2, password: String? = null, info: Boolean = true): File {
        val file = File(context.getExternalFilesDir(null), name)
        PDDocument().use { doc ->
            repeat(pages) { doc.addPage(PDPage()) }
            if (info) doc.documentInformation.apply {
                title = "Annual report"
                author = "Ann Author"
                subject = "Figures"
                keywords = "money"
                creator = "Test"
                producer = "PDFBox"
            }
            // StandardProtectionPolicy takes the owner password, then the user password, then the
            // permissions; the user password is the one asked for on opening.
            if (password != null) doc.protect(StandardProtectionPolicy("owner", password, AccessPermission()))
            doc.save(file)
        }
        return file
    }

    private fun open(intent: Intent): PdfActivity {
        val controller = Robolectric.buildActivity(PdfActivity::class.java, intent)
        controllers += controller
        // setup drives the new activity through its create, start and resume steps before it is
        // returned.
        val activity = controller.setup().get()
        // Polls at most 100 times with 10 ms sleeps, roughly one second, until pages are loaded or
        // a dialog such as the password prompt or the error shows; after that the remaining rounds
        // do nothing, and a timeout is left for the assertions to catch.
        repeat(100) { if (activity.pageCount == 0 && ShadowDialog.getLatestDialog()?.isShowing != true) { Thread.sleep(10); idle() } }
        return activity
    }

    /**
     * Position 4 is sent here so the back test can check that the same number comes back in the
     * result.
     */
    private fun fromList(file: File, fav: Boolean = false) = open(
        Intent(context, PdfActivity::class.java).putExtra("path", file.path).putExtra("isFav", fav).putExtra("position", 4)
    )

    private fun sheetItem(activity: PdfActivity, item: Int) {
        activity.findViewById<View>(R.id.ivMore).performClick()
        idle()
        // The cast throws if the sheet was not added under its class's simple name, and
        // requireView throws if it has no view yet.
        val sheet = activity.supportFragmentManager.findFragmentByTag(FileOptionsSheet::class.java.simpleName) as DialogFragment
        sheet.requireView().findViewById<View>(item).performClick()
        idle()
    }

    /**
     * Reads the text of a view inside the most recently shown dialog.
     */
    private fun dialogText(id: Int) = ShadowDialog.getLatestDialog().findViewById<TextView>(id).text.toString()

    private fun enter(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        // Typing into the field and then pressing OK mirrors a user, and idle lets the resulting
        // rename, copy or password check run.
        dialog.findViewById<TextView>(R.id.edtInputText).text = text
        dialog.findViewById<Button>(R.id.btnOK).performClick()
        idle()
    }

    @Test
    fun aPdfFromTheListLoadsWithItsPagesAndProperties() {
        val activity = fromList(pdf("report.pdf"))
        assertEquals(2, activity.pageCount)
        // The title reads "name current / total" with the current page counted from 1, so the
        // first of two pages gives "report.pdf 1 / 2".
        assertEquals("report.pdf 1 / 2", activity.findViewById<TextView>(R.id.title).text.toString())
        sheetItem(activity, R.id.propertiesItem)
        assertEquals("Annual report", dialogText(R.id.txtTitlePDF))
        assertEquals("Ann Author", dialogText(R.id.txtAuthorPDF))
        assertEquals("PDFBox", dialogText(R.id.txtProducerPDF))
        assertEquals("2", dialogText(R.id.txtPagePDF))
        assertOnPanel(R.id.txtTitlePDF)

        // A second file saved without document information shows the placeholder dashes for its
        // missing author.
        sheetItem(fromList(pdf("bare.pdf", info = false)), R.id.propertiesItem)
        assertEquals("- - - - -", dialogText(R.id.txtAuthorPDF))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun pagesAreDrawnInTheViewAndTheThumbnail() {
        val file = File(context.getExternalFilesDir(null), "halves.pdf")
        PDDocument().use { doc ->
            repeat(3) { doc.addPage(PDPage()) }
            // PDPage() defaults to a 612 by 792 point letter page with y running upward, so this
            // rectangle from y 396 to 792 fills the top half in the default black.
            PDPageContentStream(doc, doc.getPage(0)).use { it.addRect(0f, 396f, 612f, 396f); it.fill() }
            doc.save(file)
        }
        val activity = fromList(file)
        val view = activity.findViewById<PDFView>(R.id.pdfView)
        // Counts only pixels that are exactly black, so anti-aliased edge pixels do not add to the
        // share.
        fun blackShare(bitmap: Bitmap): Double {
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            return pixels.count { it == Color.BLACK }.toDouble() / pixels.size
        }
        // Draws the view at its current laid-out size into a new bitmap; a zero width or height
        // would make createBitmap throw.
        fun drawn() = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { view.draw(Canvas(it)) }
        // The first page is half black, so more than 30 percent must be black, while page index 2,
        // the blank third page, must stay under 1 percent.
        assertTrue(blackShare(drawn()) > 0.3)
        activity.goToPage(2)
        assertTrue(blackShare(drawn()) < 0.01)
        sheetItem(activity, R.id.lastItem)
        assertEquals("halves.pdf 3 / 3", activity.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.title).width > 0)

        // The !! fails the test if the thumbnail cannot be rendered; black a quarter of the way
        // down and white at three quarters shows the page is not flipped.
        val thumbnail = FileUtils.renderPdfThumbnail(file, context)!!
        assertEquals(Color.BLACK, thumbnail.getPixel(thumbnail.width / 2, thumbnail.height / 4))
        assertEquals(Color.WHITE, thumbnail.getPixel(thumbnail.width / 2, thumbnail.height * 3 / 4))
    }

    @Test
    fun aPasswordIsAskedForAndAWrongOneRefused() {
        val activity = fromList(pdf("secret.pdf", pages = 1, password = "open"))
        // A locked file loads no pages until the password prompt is answered.
        assertEquals(0, activity.pageCount)
        assertOnPanel(R.id.tvTitle)
        enter("wrong")
        // The password check finishes after the click, so the looper is pumped for about 200 ms
        // before the warning is read.
        repeat(20) { Thread.sleep(10); idle() }
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.tvWarning).visibility)
        enter("open")
        repeat(20) { Thread.sleep(10); idle() }
        assertEquals(1, activity.pageCount)
    }

    @Test
    fun cancellingThePasswordClosesAndABrokenFileShowsTheError() {
        val locked = fromList(pdf("secret.pdf", pages = 1, password = "open"))
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnCancel).performClick()
        assertTrue(locked.isFinishing)

        // Plain text under a .pdf name cannot be parsed, so the activity shows failed_to_load in
        // the standard dialog message view.
        val broken = File(context.getExternalFilesDir(null), "broken.pdf").apply { writeText("not a pdf") }
        val activity = fromList(broken)
        assertEquals(0, activity.pageCount)
        assertEquals(context.getString(R.string.failed_to_load), ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }

    @Test
    fun jumpRotateZoomAndFullScreenReachTheView() {
        val activity = fromList(pdf("report.pdf"))
        val view = activity.findViewById<PDFView>(R.id.pdfView)
        sheetItem(activity, R.id.lastItem)
        // currentPage counts from zero, so the last of two pages is 1.
        assertEquals(1, view.currentPage)
        sheetItem(activity, R.id.firstItem)
        assertEquals(0, view.currentPage)
        sheetItem(activity, R.id.rotateItem)
        assertEquals(90f, view.rotation)
        // One counter-rotation takes 90 back to 0, and the second is expected to wrap to 270
        // rather than -90.
        sheetItem(activity, R.id.rotateCounterItem)
        sheetItem(activity, R.id.rotateCounterItem)
        assertEquals(270f, view.rotation)
        activity.findViewById<View>(R.id.ivZoomIn).performClick()
        // From the starting zoom of 1, one zoom-in is expected to reach 1.25.
        assertEquals(1.25f, view.zoom)
        activity.findViewById<View>(R.id.ivZoomOut).performClick()
        activity.findViewById<View>(R.id.ivZoomOut).performClick()
        // Two zoom-outs from 1.25 are expected to stop at minZoom and not go below it.
        assertEquals(view.minZoom, view.zoom)
        // Each tap on the page toggles the action bar, so two taps hide it and show it again.
        view.performClick()
        assertFalse(activity.supportActionBar!!.isShowing)
        view.performClick()
        assertTrue(activity.supportActionBar!!.isShowing)
    }

    @Test
    fun renameDuplicateAndDeleteWorkOnDiskAndBackReturnsTheState() {
        val file = pdf("report.pdf")
        val activity = fromList(file)
        activity.findViewById<View>(R.id.ivAddFav).performClick()
        // The favourite is stored under the key "fav" as the file's path.
        assertEquals(listOf(file.path), PrefStore(context).getStringList("fav"))
        sheetItem(activity, R.id.renameItem)
        // A name ending in the extension's letters still gets the extension.
        enter("summarypdf")
        val renamed = File(file.parentFile, "summarypdf.pdf")
        assertTrue(renamed.exists() && !file.exists())
        assertEquals(listOf(renamed.path), PrefStore(context).getStringList("fav"))
        sheetItem(activity, R.id.duplicateItem)
        enter("summary copy")
        assertTrue(File(file.parentFile, "summary copy.pdf").exists())
        // A copy under the file's own name leaves the file whole.
        val size = renamed.length()
        sheetItem(activity, R.id.duplicateItem)
        // "summarypdf" is the current file's name, so the copy is refused with a toast and the
        // length check proves the file was not overwritten.
        enter("summarypdf")
        assertEquals(size, renamed.length())
        assertEquals("Enter a different name", ShadowToast.getTextOfLatestToast())

        // The activity is marked as not the task root before back is pressed; the result below is
        // expected in that case.
        shadowOf(activity).setIsTaskRoot(false)
        activity.onBackPressedDispatcher.onBackPressed()
        // An interstitial an earlier test preloaded shows after the loading dialog's delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertTrue(result.getBooleanExtra("isFav", false))
        assertEquals(4, result.getIntExtra("position", -1))
        // The result carries the favourite state, the position from the launch intent and a flag
        // telling the list to refresh after the rename.
        assertTrue(result.getBooleanExtra("needUpdateList", false))

        val other = fromList(renamed)
        sheetItem(other, R.id.deleteItem)
        // Deleting is confirmed in an opaque dialog, and confirming removes the file and closes
        // the viewer.
        assertOnPanel(R.id.txtNameDelete)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDelete).performClick()
        assertFalse(renamed.exists())
        assertTrue(other.isFinishing)
    }

    @Test
    fun aPdfFromAnotherAppOrAShortcutOpens() {
        val source = pdf("shared.pdf")
        val uri = Uri.parse("content://com.example.files/docs/shared.pdf")
        // Reads of this content URI return the bytes of the local file, the way another app's
        // provider would.
        shadowOf(context.contentResolver).registerInputStream(uri, FileInputStream(source))
        val external = open(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf").setClass(context, PdfActivity::class.java))
        assertEquals(2, external.pageCount)
        // A document shared by another app is expected to be copied into filesDir under the last
        // segment of its URI.
        assertEquals(File(context.filesDir, "shared.pdf").path, external.filePath)

        // A shortcut sends ACTION_VIEW with a path extra and no data URI and still loads both
        // pages.
        val shortcut = open(Intent(context, PdfActivity::class.java).setAction(Intent.ACTION_VIEW).putExtra("path", source.path))
        assertEquals(2, shortcut.pageCount)
    }
}
