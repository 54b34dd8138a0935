/*
 * Every entry point ends in getPathFromUri; schemes other than file and content yield null, and so
 * does a null URI passed to resolvePath.
 */
package app.documents.files

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.net.URISyntaxException

/**
 * Turns a content or file URI into a path the viewers can open: a file URI gives its own path, a
 * content URI is copied into the app's files by resolveFilePath.
 */
class UriPathResolver(private val context: Context) {

    fun resolvePath(uri: Uri?): String? = uri?.let { getPath(it) }

    fun getPath(uri: Uri): String? = getPathFromUri(context, uri)

    companion object {
        @JvmStatic
        @Throws(URISyntaxException::class)
        fun resolve(context: Context, uri: Uri): String? {
            // Unlike the other entry points, a URI without a scheme throws here instead of
            // returning null.
            if (uri.scheme == null) throw URISyntaxException(uri.toString(), "no scheme")
            return getPathFromUri(context, uri)
        }

        @JvmStatic
        fun getPathFromUri(context: Context, uri: Uri): String? = when (uri.scheme) {
            // The path is returned as the URI gives it, without checking that the file exists.
            ContentResolver.SCHEME_FILE -> uri.path
            ContentResolver.SCHEME_CONTENT -> resolveFilePath(context, uri)
            else -> null
        }

    }
}
