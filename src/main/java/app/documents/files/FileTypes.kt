/*
 * Returns a fresh array of twelve lowercase extensions, without dots, on each call.
 */
package app.documents.files

/** The document types the app lists. */
object FileTypes {
    fun defaultFileTypes(): Array<String> =
        arrayOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "html", "xml", "epub", "rtf")
}
