/*
 * Holds a font as either a resource id or a URL and applies it to a TextView through a callback
 * when loading finishes. The resource id wins when both are set.
 */
package app.documents.files

import android.graphics.Typeface
import android.widget.TextView

import androidx.annotation.FontRes
import androidx.core.content.res.ResourcesCompat

data class TypefaceContainer(
    var typeFaceUrl: String? = null,
    @FontRes
    var typeFaceResource: Int = 0
) {

    class FontLoadCallback(private val view: TextView) : ResourcesCompat.FontCallback() {
        override fun onFontRetrieved(typeface: Typeface) {
            view.typeface = typeface
        }

        /**
         * On failure the view keeps its current typeface.
         */
        override fun onFontRetrievalFailed(errorCode: Int) {}
    }

    fun applyTo(view: TextView?) {
        if (view == null || view.context == null) return
        // With neither source set there is nothing to load.
        if (typeFaceUrl == null && typeFaceResource == 0) return

        val fontCallback = FontLoadCallback(view)
        if (typeFaceResource != 0) {
            ResourcesCompat.getFont(view.context, typeFaceResource, fontCallback, null)
        } else {
            TypefaceLoader.loadTypeface(view.context, typeFaceUrl, fontCallback)
        }
    }
}
