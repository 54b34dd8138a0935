package naming

import java.io.File

/** File-name helpers. */
object FileNames {
    /** The name without folders and without its last extension: "/d/report.docx" gives "report". */
    fun baseName(path: String): String = File(path).nameWithoutExtension
}
