// Stand-in for pdfium (io.legere:pdfiumandroid), whose native library cannot load here. It opens
// documents through Apache PDFBox for their page count, page sizes, metadata and password check,
// and draws their pages through PDFBox's renderer.
package io.legere.pdfiumandroid

import android.content.Context
import android.graphics.Bitmap
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.awt.image.BufferedImage
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException
import org.apache.pdfbox.rendering.PDFRenderer

/** Thrown when a document needs a password that was not given, or was wrong. */
class PdfPasswordException(message: String?) : IOException(message)

/** An open document: its page sizes in points and its information dictionary. */
class PdfDocument(val pageSizes: List<Pair<Int, Int>>, val meta: Meta, private val bytes: ByteArray, private val password: String?) {
    class Meta(
        val title: String?,
        val author: String?,
        val subject: String?,
        val keywords: String?,
        val creator: String?,
        val producer: String?,
    )

    val pageCount: Int get() = pageSizes.size

    /** Draws page [index] on white, scaled to [width] x [height] pixels; returns its ARGB colours. */
    fun renderPage(index: Int, width: Int, height: Int): IntArray {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        val graphics = image.createGraphics()
        // The renderer clears the page to the background colour first.
        graphics.background = java.awt.Color.WHITE
        Loader.loadPDF(bytes, password.orEmpty()).use { pdf ->
            val (pageWidth, pageHeight) = pageSizes[index]
            PDFRenderer(pdf).renderPageToGraphics(index, graphics, width / pageWidth.toFloat(), height / pageHeight.toFloat())
        }
        graphics.dispose()
        return image.getRGB(0, 0, width, height, null, 0, width)
    }

    companion object {
        /** Reads [bytes] as a PDF; a missing or wrong password gives [PdfPasswordException]. */
        @Throws(IOException::class)
        fun open(bytes: ByteArray, password: String?): PdfDocument = try {
            Loader.loadPDF(bytes, password.orEmpty()).use { pdf ->
                val info = pdf.documentInformation
                PdfDocument(
                    pdf.pages.map { it.mediaBox.width.toInt() to it.mediaBox.height.toInt() },
                    // pdfium gives empty text for a field the document lacks.
                    Meta(info.title.orEmpty(), info.author.orEmpty(), info.subject.orEmpty(), info.keywords.orEmpty(), info.creator.orEmpty(), info.producer.orEmpty()),
                    bytes,
                    password,
                )
            }
        } catch (e: InvalidPasswordException) {
            throw PdfPasswordException(e.message)
        }

        @Throws(IOException::class)
        fun open(file: File, password: String?): PdfDocument = open(file.readBytes(), password)
    }
}

class PdfiumCore(private val context: Context) {
    @Throws(IOException::class)
    fun newDocument(fd: ParcelFileDescriptor): PdfDocument =
        FileInputStream(fd.fileDescriptor).use { PdfDocument.open(it.readBytes(), null) }

    fun openPage(document: PdfDocument, pageIndex: Int): Long = pageIndex.toLong()

    /**
     * Gives the width in points, whereas pdfium's core scales by the display density to pixels;
     * getPageHeight does the same with heights.
     */
    fun getPageWidth(document: PdfDocument, pageIndex: Int): Int = document.pageSizes[pageIndex].first

    fun getPageHeight(document: PdfDocument, pageIndex: Int): Int = document.pageSizes[pageIndex].second

    fun renderPageBitmap(document: PdfDocument, bitmap: Bitmap, pageIndex: Int, startX: Int, startY: Int, drawWidth: Int, drawHeight: Int) {
        // Bitmap.setPixels throws when the drawn area starts at a negative offset or reaches past
        // the bitmap, whereas pdfium clips such a page to the bitmap.
        bitmap.setPixels(document.renderPage(pageIndex, drawWidth, drawHeight), 0, drawWidth, startX, startY, drawWidth, drawHeight)
    }

    /**
     * Does nothing; the document holds only its bytes and password, whereas pdfium frees its
     * native document here.
     */
    fun closeDocument(document: PdfDocument) {}
}
