/*
 * Robolectric tests for TextFileView and EPUBViewer. Each viewer is opened three ways: from the
 * file list with "name" and "path" extras, from another app with ACTION_VIEW and a content URI, or
 * through a shortcut action. Robolectric's WebView shadow records what each viewer loaded, and the
 * tests read that back. open points the intent at the activity class, sets it up and idles the
 * main looper, and records the controller so tearDown destroys every activity a test opened.
 */
package com.elrelin.documentreader.screen

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.webkit.WebView
import android.widget.TextView
import com.elrelin.documentreader.R
import com.mukesh.MarkdownView
import java.io.File
import java.io.FileInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class TextAndEpubViewerTest {
    private val context get() = RuntimeEnvironment.getApplication()
    private val dir get() = context.getExternalFilesDir(null)!!
    private val controllers = mutableListOf<ActivityController<out Activity>>()

    @After
    fun tearDown() = controllers.forEach { it.pause().stop().destroy() }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T {
        // setClass sends an intent built from a bare action to the viewer being tested.
        val controller = Robolectric.buildActivity(type, intent.setClass(context, type))
        controllers += controller
        return controller.setup().get().also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private fun fromList(type: Class<out Activity>, file: File, action: String = "a") =
        open(type, Intent(action).putExtra("name", file.name).putExtra("path", file.path))

    private fun shown(activity: TextFileView): String {
        val view = activity.findViewById<MarkdownView>(R.id.markdownView)
        // The data from the last loadDataWithBaseURL call, which is the HTML built from the file.
        return shadowOf(view).lastLoadDataWithBaseURL.data
    }

    private fun errorMessage() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    @Test
    fun textAndHtmlFilesAreShownWithTheirZoom() {
        val txt = File(dir, "notes.txt").apply { writeText("Buy *milk* today") }
        val text = fromList(TextFileView::class.java, txt) as TextFileView
        // Markdown in a .txt file is rendered, so *milk* becomes an em element, and plain text is
        // zoomed to 125.
        assertTrue(shown(text).contains("<em>milk</em>"))
        assertEquals(125, text.findViewById<WebView>(R.id.markdownView).settings.textZoom)
        assertEquals("notes.txt", text.findViewById<TextView>(R.id.title).text.toString())

        val html = File(dir, "page.html").apply { writeText("<p>Hello <b>page</b></p>") }
        val page = fromList(TextFileView::class.java, html) as TextFileView
        // HTML is passed through unchanged and zoomed to 75.
        assertTrue(shown(page).contains("<p>Hello <b>page</b></p>"))
        assertEquals(75, page.findViewById<WebView>(R.id.markdownView).settings.textZoom)
    }

    @Test
    fun textFromAnotherAppOrAShortcutOpensAndAMissingFileShowsTheError() {
        val source = File(dir, "shared.txt").apply { writeText("From elsewhere") }
        val uri = Uri.parse("content://com.example.files/docs/shared.txt")
        shadowOf(context.contentResolver).registerInputStream(uri, FileInputStream(source))
        val external = open(TextFileView::class.java, Intent(Intent.ACTION_VIEW).setDataAndType(uri, "text/plain"))
        assertTrue(shown(external).contains("From elsewhere"))
        // A shared file takes its title from the last segment of its content URI.
        assertEquals("shared.txt", external.findViewById<TextView>(R.id.title).text.toString())

        val shortcut = fromList(TextFileView::class.java, source, "shortcut") as TextFileView
        assertTrue(shown(shortcut).contains("From elsewhere"))

        // A path to a file that was never written shows file_not_exists in the standard dialog
        // message view.
        fromList(TextFileView::class.java, File(dir, "gone.txt"))
        assertEquals(context.getString(R.string.file_not_exists), errorMessage())
    }

    @Test
    fun anEpubOpensTheReaderAssetWithItsFile() {
        val book = File(dir, "book.epub").apply { writeBytes(byteArrayOf(0x50, 0x4b, 3, 4)) }
        val viewer = fromList(EPUBViewer::class.java, book)
        val loaded = shadowOf(viewer.findViewById<WebView>(R.id.browser)).lastLoadedUrl
        // The reader page is loaded from assets with the book's file URL, URI-encoded, in the file
        // parameter.
        assertEquals("file:///android_asset/epubviewer/index.html?file=" + Uri.encode("file://${book.path}", "UTF-8"), loaded)
        assertEquals("book.epub", viewer.findViewById<TextView>(R.id.title).text.toString())

        val uri = Uri.parse("content://com.example.files/docs/other.epub")
        shadowOf(context.contentResolver).registerInputStream(uri, FileInputStream(book))
        val external = open(EPUBViewer::class.java, Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/epub+zip"))
        assertTrue(shadowOf(external.findViewById<WebView>(R.id.browser)).lastLoadedUrl.contains(Uri.encode("other.epub")))
        assertEquals("other.epub", external.findViewById<TextView>(R.id.title).text.toString())

        // The page reads its file parameter through URLSearchParams, which decodes it once, and
        // opens that URL as it is.
        val percent = File(dir, "50% Stories.epub").apply { writeBytes(book.readBytes()) }
        val url = shadowOf(fromList(EPUBViewer::class.java, percent).findViewById<WebView>(R.id.browser)).lastLoadedUrl
        // getQueryParameter decodes the value once, so a "%" in the name must come back as the
        // original file URL.
        assertEquals("file://${percent.path}", Uri.parse(url).getQueryParameter("file"))
        // The page must pass the decoded parameter straight to open.
        assertTrue(context.assets.open("epubviewer/index.html").reader().readText().contains("open(file)"))

        fromList(EPUBViewer::class.java, File(dir, "gone.epub"))
        assertEquals(context.getString(R.string.file_not_exists), errorMessage())
    }
}
