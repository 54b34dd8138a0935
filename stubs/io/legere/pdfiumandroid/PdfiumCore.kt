// Stand-in for pdfium (io.legere:pdfiumandroid), whose native library cannot load here. It opens
// documents through Apache PDFBox for their page count, page sizes, metadata and password check;
// it draws no pages.
package io.legere.pdfiumandroid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException

/** Thrown when a document needs a password that was not given, or was wrong. */
class PdfPasswordException(message: String?) : IOException(message)

/** An open document: its page sizes in points and its information dictionary. */
class PdfDocument(val pageSizes: List<Pair<Int, Int>>, val meta: Meta) {
    class Meta(
        val title: String?,
        val author: String?,
        val subject: String?,
        val keywords: String?,
        val creator: String?,
        val producer: String?,
    )

    val pageCount: Int get() = pageSizes.size

    companion object {
        /** Reads [bytes] as a PDF; a missing or wrong password gives [PdfPasswordException]. */
        @Throws(IOException::class)
        fun open(bytes: ByteArray, password: String?): PdfDocument = try {
            Loader.loadPDF(bytes, password.orEmpty()).use { pdf ->
                val info = pdf.documentInformation
                PdfDocument(
                    pdf.pages.map { it.mediaBox.width.toInt() to it.mediaBox.height.toInt() },
                    Meta(info.title, info.author, info.subject, info.keywords, info.creator, info.producer),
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

    fun getPageWidth(document: PdfDocument, pageIndex: Int): Int = document.pageSizes[pageIndex].first

    fun getPageHeight(document: PdfDocument, pageIndex: Int): Int = document.pageSizes[pageIndex].second

    /** Pages are not rendered: the area is left blank (white). */
    fun renderPageBitmap(document: PdfDocument, bitmap: Bitmap, pageIndex: Int, startX: Int, startY: Int, drawWidth: Int, drawHeight: Int) {
        bitmap.eraseColor(Color.WHITE)
    }

    fun closeDocument(document: PdfDocument) {}
}
