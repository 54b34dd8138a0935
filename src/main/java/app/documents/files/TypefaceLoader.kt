/*
 * Loads typefaces from app assets once per path, keeps them in a shared map, and hands each to the
 * caller's callback synchronously.
 */
package app.documents.files

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import androidx.core.content.res.ResourcesCompat

object TypefaceLoader {
    @JvmField
    val typefaceCache = HashMap<String, Typeface>()
    @JvmField
    val logTag = "Intro"

    fun loadTypeface(ctx: Context, path: String?, fontCallback: ResourcesCompat.FontCallback) {
        // A null or empty path only logs a warning; the callback is not called.
        if (path.isNullOrEmpty()) {
            Log.w(logTag, "Empty typeface path provided!")
            return
        }

        typefaceCache[path]?.let {
            fontCallback.onFontRetrieved(it)
            return
        }

        val typeface = Typeface.createFromAsset(ctx.assets, path)
        typefaceCache[path] = typeface
        fontCallback.onFontRetrieved(typeface)
    }
}
