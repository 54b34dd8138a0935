// Stand-in for AndroidPdfViewer's scroll handle (see PDFView.kt): a plain view.
package com.github.barteksc.pdfviewer.scroll

import android.content.Context
import android.view.View

/**
 * A blank view, unlike AndroidPdfViewer's draggable page-number handle.
 */
class DefaultScrollHandle(context: Context) : View(context)
