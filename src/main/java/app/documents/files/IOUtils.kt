/*
 * Copies one stream into the other and closes both; if either is null, nothing is copied but the
 * non-null one is still closed.
 */
package app.documents.files

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object IOUtils {
    @JvmStatic
    @Throws(IOException::class)
    fun copyStream(`in`: InputStream?, out: OutputStream?) {
        `in`.use { i ->
            out.use { o ->
                if (o != null && i != null) i.copyTo(o)
            }
        }
    }
}
