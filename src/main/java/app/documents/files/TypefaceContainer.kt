package app.documents.files

import android.graphics.Typeface
import android.widget.TextView

import g.y_2
import w0.i_2

data class TypefaceContainer(
    var typeFaceUrl: String? = null,
    @y_2
    var typeFaceResource: Int = 0
) {

    /**
     * Failures leave the view's current typeface unchanged.
     */
    class FontLoadCallback(private val view: TextView) : i_2.f_2() {
        override fun onFontRetrieved(typeface: Typeface) {
            view.typeface = typeface
        }

        override fun onFontRetrievalFailed(errorCode: Int) {}
    }

    fun applyTo(view: TextView?) {
        if (view == null || view.context == null) return
        // Nothing to load when neither source is set.
        if (typeFaceUrl == null && typeFaceResource == 0) return

        val fontCallback = FontLoadCallback(view)
        // A non-zero resource wins over typeFaceUrl when both are set.
        if (typeFaceResource != 0) {
            i_2.l(view.context, typeFaceResource, fontCallback, null)
        } else {
            TypefaceLoader.loadTypeface(view.context, typeFaceUrl, fontCallback)
        }
    }
}
