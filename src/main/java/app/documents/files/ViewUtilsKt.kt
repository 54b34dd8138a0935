@file:JvmName("ViewUtilsKt")

package app.documents.files

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.preference.PreferenceManager
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.lanbenix.adsmodule.AdsUtils
import consent.ConsentManager
import com.elrelin.documentreader.R
import com.elrelin.documentreader.officeManager.officereader.AppActivity
import com.elrelin.documentreader.screen.MainActivity
import java.io.File

/** Applies the top inset to [appbarLayout] (or as top margin of the content) and the side insets as margins. */
fun setupWindowInsets(activity: Activity, appbarLayout: View?) {
    // Listens on the content view.
    val content = activity.window.decorView.findViewById<View>(android.R.id.content)
    ViewCompat.setOnApplyWindowInsetsListener(content) { v, windowInsets ->
        val insets =
            windowInsets.getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars())
        // The top inset goes to the app bar if there is one, otherwise to the content's top
        // margin. Side insets always become content margins.
        if (appbarLayout != null) {
            applyToolbarTopInset(appbarLayout, insets.top)
        } else {
            // The content's layout params must be MarginLayoutParams, or this cast throws.
            val lp = v.layoutParams as ViewGroup.MarginLayoutParams
            lp.topMargin = insets.top
            v.layoutParams = lp
        }
        val lp = v.layoutParams as ViewGroup.MarginLayoutParams
        lp.leftMargin = insets.left
        lp.rightMargin = insets.right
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
fun resolveFilePath(context: Context, uri: Uri?): String? = with(context) {
    val displayName = MainActivity.getDisplayName(applicationContext, uri)
    if (displayName != null && !displayName.isNullOrBlank()) {
        val file = File(filesDir, displayName)
        if (!file.canonicalPath.startsWith(filesDir.canonicalPath + File.separator)) {
            return null
        }
        AppActivity.copyUriToFile(this, uri, file)
        return file.absolutePath
    }
    return null
}

fun loadAndShowAd(activity: Activity) = with(activity) {
    ConsentManager.getInstance(applicationContext).gatherConsent(this, "", object : ConsentManager.OnConsentListener {
        override fun onConsentFinished() {

        }

        // The last argument is true unless the "firstTime" preference has been set to true; it
        // defaults to false.
        override fun onCanRequestAds() {
            AdsUtils.initialize(
                applicationContext,
                false,
                true,
                !PreferenceManager.getDefaultSharedPreferences(activity)
                    .getBoolean("firstTime", false)
            )
        }
    })
}

/**
 * These suffix checks are case-sensitive, so ".DOCX" does not match.
 */
fun isWordFile(path: String) = path.endsWith(".doc") || path.endsWith(".docx") || path.endsWith(".dotx") || path.endsWith(".dot") || path.endsWith(".dotm")
fun isSpreadsheetFile(path: String) = path.endsWith(".xls") || path.endsWith(".xlsx") || path.endsWith(".xlt") || path.endsWith(".xltx") || path.endsWith(".xltm") || path.endsWith(".xlsm")
fun isPowerPointFile(path: String) = path.endsWith(".pptx") || path.endsWith(".ppt") || path.endsWith(".pot") || path.endsWith(".potx") || path.endsWith(".potm") || path.endsWith(".pptm")
fun isPdfFile(path: String) = path.endsWith(".pdf")
fun isEpubFile(path: String) = path.endsWith(".epub")
fun isRtfFile(path: String) = path.endsWith(".rtf")
fun isXmlFile(path: String) = path.endsWith(".xml")
fun isHtmlFile(path: String) = path.endsWith(".html")
fun isTextFile(path: String) = path.endsWith(".txt")

@Suppress("NOTHING_TO_INLINE")
inline fun <T> MutableList<T>.prependItem(item: T) {
    // Inserts at index 0, which shifts every existing element.
    add(0, item)
}

fun showToast(context: Context, res: Int) {
    Toast.makeText(context, context.getString(res), Toast.LENGTH_SHORT).show()
}


/** Applies window insets as padding on [view]. The flags choose the sides; [consume] keeps the insets from reaching child views. **/
fun setPaddingWithInsets(
    view: View,
    top: Boolean = false,
    bottom: Boolean = false,
    left: Boolean = false,
    right: Boolean = false,
    consume: Boolean = true
) = ViewCompat.setOnApplyWindowInsetsListener(view) { v, windowInsets ->
    val insets =
        windowInsets.getInsets(WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars())
    // Sides that are not selected get 0, which overwrites any padding the view already had.
    v.setPadding(
        if (left) insets.left else 0,
        if (top) insets.top else 0,
        if (right) insets.right else 0,
        if (bottom) insets.bottom else 0
    )
    // Return CONSUMED if you don't want the window insets to keep being
    // passed down to descendant views.
    if (consume) WindowInsetsCompat.CONSUMED else windowInsets
}

/** Bottom (and no other) inset as padding of a scrolling container, so its end stays above the bars. */
fun applyScrollInsets(view: View, bottom: Boolean, consume: Boolean) =
    setPaddingWithInsets(view, bottom = bottom, consume = consume)
