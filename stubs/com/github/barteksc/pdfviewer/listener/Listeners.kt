// Stand-in for AndroidPdfViewer's listeners (see PDFView.kt).
package com.github.barteksc.pdfviewer.listener

fun interface OnErrorListener {
    fun onError(t: Throwable)
}

fun interface OnLoadCompleteListener {
    fun loadComplete(nbPages: Int)
}

fun interface OnPageChangeListener {
    fun onPageChanged(page: Int, pageCount: Int)
}

fun interface OnPageErrorListener {
    fun onPageError(page: Int, t: Throwable?)
}
