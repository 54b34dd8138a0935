/*
 * Robolectric tests for the office viewer AppActivity, started directly with a filePath extra or a
 * content URI. Test files are written with Apache POI, or as plain text for RTF and XML, into the
 * app's external files folder. The shown text is read from the reader controller's view. Menu
 * actions go through the shadow popup's listener and the latest dialog, and their effects are
 * checked on disk and in PrefStore.
 */
package com.elrelin.documentreader.officeManager

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import app.documents.files.DocumentDatabase
import app.documents.files.PrefStore
import com.elrelin.documentreader.R
import com.elrelin.documentreader.officeManager.officereader.AppActivity
import com.elrelin.documentreader.screen.MSOfficeView
import java.io.File
import java.io.FileInputStream
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.After
import res.StringResources
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OfficeViewerTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val dir get() = context.getExternalFilesDir(null)!!
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * One paragraph with one run holding the text; also returns the file.
     */
    private fun docx(name: String, text: String) = File(dir, name).also { file ->
        XWPFDocument().use { doc -> doc.createParagraph().createRun().setText(text); file.outputStream().use { doc.write(it) } }
    }

    private fun docxText(file: File): String = XWPFDocument(file.inputStream()).use { doc -> doc.paragraphs.joinToString("\n") { it.text } }

    private fun xlsx(name: String, text: String) = File(dir, name).also { file ->
        XSSFWorkbook().use { book -> book.createSheet("Sheet1").createRow(0).createCell(0).setCellValue(text); file.outputStream().use { book.write(it) } }
    }

    private fun open(intent: Intent): AppActivity {
        val controller = Robolectric.buildActivity(AppActivity::class.java, intent)
        controllers += controller
        // setup runs create, start and resume, and idling then runs the work they posted before
        // the content is read.
        return controller.setup().get().also { idle() }
    }

    private fun openPath(file: File) = open(Intent(context, AppActivity::class.java).putExtra("filePath", file.path))

    /**
     * Assumes the reader shows a ScrollView whose first child is a TextView; any other layout
     * fails the cast.
     */
    private fun content(activity: AppActivity) =
        ((activity.readerController.view as ScrollView).getChildAt(0) as TextView).text.toString()

    private fun menu(activity: AppActivity, item: Int) {
        activity.findViewById<View>(R.id.ivMore).performClick()
        val popup: PopupMenu = ShadowPopupMenu.getLatestPopupMenu()
        // The listener is called directly, because the shadow popup is not clicked through the UI;
        // idle then runs what the item posted.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    private fun enter(text: String) {
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<TextView>(R.id.edtInputText).text = text
        // Always writes into the most recent dialog, so it must follow the action that opened it.
        dialog.findViewById<Button>(R.id.btnOK).performClick()
    }

    @Test
    fun eachDocumentShowsItsTextAndName() {
        // XML is expected as raw markup, while RTF shows only its text without control words.
        val cases = listOf(
            docx("letter.docx", "Dear reader") to "Dear reader",
            xlsx("sums.xlsx", "Total sales") to "Total sales",
            File(dir, "note.rtf").apply { writeText("{\\rtf1\\ansi Plain rich text}") } to "Plain rich text",
            File(dir, "data.xml").apply { writeText("<items><item>apple</item></items>") } to "<item>apple</item>",
        )
        cases.forEach { (file, text) ->
            val activity = openPath(file)
            assertTrue(content(activity), content(activity).contains(text))
            assertEquals(file.name, activity.findViewById<TextView>(R.id.title).text.toString())
        }
    }

    @Test
    fun anUnreadableDocumentShowsTheEngineError() {
        // Three ways to fail: text that is not an office file, zero bytes, and a path with no
        // file.
        val files = listOf(
            File(dir, "corrupt.docx").apply { writeText("not a document") },
            File(dir, "empty.xlsx").apply { writeBytes(ByteArray(0)) },
            File(dir, "missing.pptx"),
        )
        files.forEach { file ->
            val activity = openPath(file)
            assertTrue(content(activity), content(activity).startsWith(StringResources.getInstance().getString("file_open_error")))
            // The error text is shown inside the viewer, whose view stays attached rather than the
            // screen closing.
            assertTrue(activity.readerController.view.isAttachedToWindow)
        }
    }

    @Test
    fun findLocatesAWordAndReportsAMissingOne() {
        val activity = openPath(docx("letter.docx", "Dear reader, this letter is short."))
        (activity.currentToolbar.getChildAt(0) as Button).performClick()
        val bar = activity.findBar
        assertNotEquals(Color.BLACK, bar.input.currentTextColor)
        bar.input.setText("LETTER")
        (bar.getChildAt(1) as Button).performClick()
        // Matching ignores case: LETTER is found at the index of the lowercase word, which is 18
        // for this text alone.
        assertEquals(content(activity).lowercase().indexOf("letter"), activity.readerController.find.index)
        bar.input.setText("zebra")
        (bar.getChildAt(1) as Button).performClick()
        assertEquals(context.getString(R.string.no_result_found), ShadowToast.getTextOfLatestToast())
        activity.onBackPressedDispatcher.onBackPressed()
        // Back first closes the find bar and leaves the viewer open.
        assertFalse(activity.isFindBarShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun menuActionsWorkOnDiskAndBackReturnsTheState() {
        val file = docx("plan.docx", "Plan")
        val activity = openPath(file)
        activity.findViewById<View>(R.id.ivAddFav).performClick()
        assertEquals(listOf(file.path), PrefStore(context).getStringList("fav"))

        menu(activity, R.id.rename)
        enter(" ")
        // A blank name keeps the dialog open.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        enter("budgetdocx")
        // A typed name without a dot gets the .docx extension, and the favourite entry moves to
        // the new path.
        val renamed = File(dir, "budgetdocx.docx")
        assertTrue(renamed.exists() && !file.exists())
        assertEquals(listOf(renamed.path), PrefStore(context).getStringList("fav"))

        menu(activity, R.id.duplicate)
        enter("budget copy")
        assertEquals("Plan", docxText(File(dir, "budget copy.docx")))
        // A copy under the file's own name leaves the file whole.
        menu(activity, R.id.duplicate)
        enter("budgetdocx")
        assertEquals("Plan", docxText(renamed))

        // Once not marked as task root, back sets a result for a caller, which the asserts below
        // read.
        shadowOf(activity).setIsTaskRoot(false)
        activity.onBackPressedDispatcher.onBackPressed()
        // An interstitial an earlier test preloaded shows after the loading dialog's delay.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Both flags come back true after the favourite, the rename and the copies above.
        assertTrue(result.getBooleanExtra("isFav", false))
        assertTrue(result.getBooleanExtra("needUpdateList", false))

        val other = openPath(renamed)
        // A fresh viewer on the renamed file deletes it through the confirm dialog's delete
        // button.
        menu(other, R.id.delete)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDelete).performClick()
        assertFalse(renamed.exists())
    }

    @Test
    fun documentsArriveFromTheListAndFromOtherApps() {
        val file = docx("plan.docx", "Plan")
        // MSOfficeView receives path, name and isFav; as checked below, it starts AppActivity for
        // a result with filePath and records the path as recent.
        val router = Robolectric.buildActivity(
            MSOfficeView::class.java,
            Intent(context, MSOfficeView::class.java).setAction("a").putExtra("path", file.path).putExtra("name", file.name).putExtra("isFav", true)
        ).also { controllers += it }.setup().get()
        val forResult = shadowOf(router).nextStartedActivityForResult
        assertEquals(AppActivity::class.java.name, forResult.intent.component!!.className)
        assertEquals(file.path, forResult.intent.getStringExtra("filePath"))
        assertTrue(DocumentDatabase(context).hasRecentPath(file.path))
        // Handing back a result makes the router finish and pass needUpdateList on to its own
        // caller.
        shadowOf(router).callOnActivityResult(forResult.requestCode, Activity.RESULT_OK, Intent().putExtra("isFav", true).putExtra("needUpdateList", true))
        assertTrue(router.isFinishing)
        assertTrue(shadowOf(router).resultIntent.getBooleanExtra("needUpdateList", false))

        val uri = Uri.parse("content://com.example.files/docs/shared.docx")
        // The shadow resolver serves the file's bytes for this content URI.
        shadowOf(context.contentResolver).registerInputStream(uri, FileInputStream(file))
        val external = open(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                .setClass(context, AppActivity::class.java)
        )
        // A shared document is copied into filesDir under the URI's last path segment and opened
        // from there.
        assertEquals(File(context.filesDir, "shared.docx").path, external.filePath)
        assertTrue(content(external).contains("Plan"))
    }
}
