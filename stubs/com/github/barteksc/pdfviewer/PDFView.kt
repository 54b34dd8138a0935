// Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), which renders through
// pdfium's native code that cannot load here. It opens the file through the pdfium stand-in
// (Apache PDFBox) for the page count, metadata and password check, keeps page and zoom state and
// calls the listeners as the real view does. It draws the current page through PDFBox, fitted to
// the view's width and scaled by the zoom.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import io.legere.pdfiumandroid.PdfDocument
import java.io.File

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val main = Handler(Looper.getMainLooper())
    private var document: PdfDocument? = null
    private var onPageChange: OnPageChangeListener? = null
    private var pageImage: Bitmap? = null

    var pageCount = 0
        private set
    var currentPage = 0
        private set
    var zoom = 1f
        private set
    val minZoom = 1f
    val maxZoom = 3f
    val documentMeta: PdfDocument.Meta? get() = document?.meta

    init {
        setBackgroundColor(Color.LTGRAY)
    }

    fun fromFile(file: File) = Configurator(file)

    fun jumpTo(page: Int) {
        currentPage = page.coerceIn(0, (pageCount - 1).coerceAtLeast(0))
        redraw()
        onPageChange?.onPageChanged(currentPage, pageCount)
    }

    fun zoomTo(zoom: Float) {
        this.zoom = zoom
        redraw()
    }

    private fun redraw() {
        pageImage = null
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) = redraw()

    /**
     * Only the current page is drawn, at the top left with no scrolling, whereas AndroidPdfViewer
     * lays all pages out in one scrolling strip.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val doc = document ?: return
        if (width == 0 || pageCount == 0) return
        val image = pageImage ?: run {
            val (pageWidth, pageHeight) = doc.pageSizes[currentPage]
            val drawWidth = (width * zoom).toInt()
            val drawHeight = (drawWidth.toLong() * pageHeight / pageWidth).toInt()
            Bitmap.createBitmap(doc.renderPage(currentPage, drawWidth, drawHeight), drawWidth, drawHeight, Bitmap.Config.ARGB_8888)
        }
        pageImage = image
        canvas.drawBitmap(image, 0f, 0f, null)
    }

    inner class Configurator(private val file: File) {
        private var defaultPage = 0
        private var password: String? = null
        private var onLoad: OnLoadCompleteListener? = null
        private var onError: OnErrorListener? = null
        private var onPageChangeListener: OnPageChangeListener? = null

        fun defaultPage(page: Int) = apply { defaultPage = page }
        fun onPageChange(listener: OnPageChangeListener) = apply { onPageChangeListener = listener }
        /**
         * Annotation rendering, the scroll handle, spacing and the page-error listener are taken
         * and ignored here, whereas AndroidPdfViewer applies each of them.
         */
        fun enableAnnotationRendering(enable: Boolean) = this
        fun scrollHandle(handle: DefaultScrollHandle) = this
        fun spacing(spacing: Int) = this
        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }
        fun onPageError(listener: OnPageErrorListener) = this
        fun onError(listener: OnErrorListener) = apply { onError = listener }
        fun password(password: String?) = apply { this.password = password }

        /** Opens the document; the listeners hear of it on the main thread. */
        fun load() {
            // The file is opened on the calling thread here, whereas AndroidPdfViewer decodes it
            // on a background task.
            val opened = try {
                PdfDocument.open(file, password)
            } catch (e: Exception) {
                main.post { onError?.onError(e) }
                return
            }
            main.post {
                document = opened
                pageCount = opened.pageCount
                onPageChange = onPageChangeListener
                zoom = minZoom
                onLoad?.loadComplete(pageCount)
                jumpTo(defaultPage)
            }
        }
    }
}
