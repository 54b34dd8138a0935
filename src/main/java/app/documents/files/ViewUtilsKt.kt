package app.documents.files

import ads.AdsManager
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.u3_2
import androidx.core.view.z1_2
import com.lanbenix.adsmodule.AdsUtils
import com.elrelin.documentreader.R
import com.elrelin.documentreader.screen.MainActivity
import java.io.File

/** Applies the top inset to [appbarLayout] (or as top margin of the content) and the side insets as margins. */
fun setupWindowInsets(activity: Activity, appbarLayout: View?) {
    // Listens on the content view. insets.a/b/c/d are used as the left, top, right and bottom
    // sizes.
    val content = activity.window.decorView.findViewById<View>(android.R.id.content)
    z1_2.l2(content) { v, windowInsets ->
        val insets =
            windowInsets.f(u3_2.p_2.i() or u3_2.p_2.c())
        // The top inset goes to the app bar if there is one, otherwise to the content's top
        // margin. Side insets always become content margins.
        if (appbarLayout != null) {
            applyToolbarTopInset(appbarLayout, insets.b)
        } else {
            // The content's layout params must be MarginLayoutParams, or this cast throws.
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = insets.b
            v.layoutParams = lp
        }
        val lp = v.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = insets.a
        lp.rightMargin = insets.c
        v.layoutParams = lp
        // The insets are returned unconsumed, so child views still receive them.
        windowInsets
    }
}

fun applyToolbarTopInset(view: View, topInset: Int) {
    val lp = view.layoutParams
    // The original height is kept in a tag so that repeated inset passes don't keep adding to it
    val originalHeight = view.getTag(R.id.tag_original_toolbar_height) as? Int
        ?: lp.height.also { view.setTag(R.id.tag_original_toolbar_height, it) }
    // Negative heights such as MATCH_PARENT or WRAP_CONTENT are left as they are, and only the
    // padding is set. A fixed 56 px height with a 24 px inset becomes 80 px with 24 px top
    // padding.
    if (originalHeight >= 0) {
        lp.height = originalHeight + topInset
        view.layoutParams = lp
    }
    view.setPadding(view.paddingLeft, topInset, view.paddingRight, view.paddingBottom)
}

/**
 * Copies the content into filesDir under its display name. Returns null when there is no name, or
 * when the name resolves outside filesDir, such as "../x".
 */
fun Activity.resolveFilePath(uri: Uri?): String? {
    val displayName = MainActivity.getDisplayName(applicationContext, uri)
    if (displayName != null && !displayName.isNullOrBlank()) {
        val file = File(filesDir, displayName)
        if (!file.canonicalPath.startsWith(filesDir.canonicalPath + File.separator)) {
            return null
        }
        MainActivity.copyUriToFile(this, uri, file)
        return file.absolutePath
    }
    return null
}

fun Activity.loadAndShowAd() {
    AdsManager.getInstance(applicationContext).load(this, "", object : AdsManager.Listener {
        override fun onFailed() {

        }

        // The last argument is true unless the "firstTime" preference has been set to true; it
        // defaults to false.
        override fun onCompleted() {
            AdsUtils.initialize(
                applicationContext,
                false,
                true,
                !PreferenceManager.getDefaultSharedPreferences(this@loadAndShowAd)
                    .getBoolean("firstTime", false)
            )
        }
    })
}

/**
 * These suffix checks are case-sensitive, so ".DOCX" does not match.
 */
val String.isWordFile
    get() = this.endsWith(".doc") || this.endsWith(".docx") || this.endsWith(".dotx") || this.endsWith(".dot") || this.endsWith(".dotm")
val String.isSpreadsheetFile
    get() = this.endsWith(".xls") || this.endsWith(".xlsx") || this.endsWith(".xlt") || this.endsWith(".xltx") || this.endsWith(".xltm") || this.endsWith(".xlsm")
val String.isPowerPointFile
    get() = this.endsWith(".pptx") || this.endsWith(".ppt") || this.endsWith(".pot") || this.endsWith(".potx") || this.endsWith(".potm") || this.endsWith(".pptm")
val String.isPdfFile
    get() = this.endsWith(".pdf")
val String.isEpubFile
    get() = this.endsWith(".epub")
val String.isRtfFile
    get() = this.endsWith(".rtf")
val String.isXmlFile
    get() = this.endsWith(".xml")
val String.isHtmlFile
    get() = this.endsWith(".html")
val String.isTextFile
    get() = this.endsWith(".txt")

@Suppress("NOTHING_TO_INLINE")
inline fun <T> MutableList<T>.prependItem(item: T) {
    // Inserts at index 0, which shifts every existing element.
    add(0, item)
}

fun Context.showToast(res: Int) {
    Toast.makeText(this, getString(res), Toast.LENGTH_SHORT).show()
}


/** Applies window insets as padding on [view]. The flags choose the sides; [consume] keeps the insets from reaching child views. **/
fun setPaddingWithInsets(
    view: View,
    top: Boolean = false,
    bottom: Boolean = false,
    left: Boolean = false,
    right: Boolean = false,
    consume: Boolean = true
) = z1_2.l2(view) { v, windowInsets ->
    val insets =
        windowInsets.f(u3_2.p_2.i() or u3_2.p_2.c())
    // Sides that are not selected get 0, which overwrites any padding the view already had.
    v.setPadding(
        if (left) insets.a else 0,
        if (top) insets.b else 0,
        if (right) insets.c else 0,
        if (bottom) insets.d else 0
    )
    // Return CONSUMED if you don't want the window insets to keep being
    // passed down to descendant views.
    if (consume) u3_2.c else windowInsets
}
