/*
 * Pads views by window insets on top of the padding they started with. Each apply function stores
 * that base padding in a view tag and installs a listener that recomputes padding from the base on
 * every dispatch. It then requests insets, waiting for attachment if the view is not yet attached.
 */
package extensions

import android.graphics.Rect
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import languagepicker.R

private val IME_AND_SYSTEM_BARS = WindowInsetsCompat.Type.ime() or WindowInsetsCompat.Type.systemBars()
private val IME = WindowInsetsCompat.Type.ime()

fun View.applyLeftTopInsetsPadding(left: Boolean = true, top: Boolean = true) {

    val initialPadding = getInitialPadding()

    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val ime = windowInsets.getInsets(IME)
        val imeAndSystemBars = windowInsets.getInsets(IME_AND_SYSTEM_BARS)
        // Left adds the combined IME and system-bar inset minus the IME's own left inset, floored
        // at 0, so an initial 16 with combined 48 and IME 0 gives 64. Right and bottom keep their
        // initial values, and the insets pass on to children unconsumed.
        view.setPadding(
            initialPadding.left + if (left) (imeAndSystemBars.left - ime.left).coerceAtLeast(0) else 0,
            initialPadding.top + if (top) imeAndSystemBars.top else 0,
            initialPadding.right,
            initialPadding.bottom
        )
        windowInsets
    }

    requestApplyInsetsWhenAttached()
}

@JvmOverloads
fun View.applyInsetsPadding(
    left: Boolean = true,
    top: Boolean = true,
    right: Boolean = true,
    bottom: Boolean = true,
    consume: Boolean = true,
    useImeValue: Boolean = true
) {

    val initialPadding = getInitialPadding()
    // When useImeValue is false, only the system bars are read.
    val typeScope =
        if (useImeValue) {
            IME_AND_SYSTEM_BARS
        } else {
            WindowInsetsCompat.Type.systemBars()
        }
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, windowInsets ->
        val inset = windowInsets.getInsets(typeScope)
        view.setPadding(
            initialPadding.left + if (left) inset.left else 0,
            initialPadding.top + if (top) inset.top else 0,
            initialPadding.right + if (right) inset.right else 0,
            initialPadding.bottom + if (bottom) inset.bottom else 0
        )
        // Returning CONSUMED keeps the insets from reaching child views, while with consume false
        // they pass through unchanged.
        if (consume) {
            WindowInsetsCompat.CONSUMED
        } else {
            windowInsets
        }
    }

    requestApplyInsetsWhenAttached()
}

// padding the view had before any insets were applied, kept in a view tag
private fun View.getInitialPadding(): Rect {
    val lastPaddingKey = R.id.initial_padding
    var initialPadding =
        getTag(lastPaddingKey) as? Rect
    // Reading the base from the tag keeps padding from growing with each dispatch. With base 8 and
    // an inset of 24, every pass sets 32 rather than 32 and then 56.
    if (initialPadding == null) {
        initialPadding = Rect(paddingLeft, paddingTop, paddingRight, paddingBottom)
        setTag(lastPaddingKey, initialPadding)
    }
    return initialPadding
}

fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        ViewCompat.requestApplyInsets(this)
    } else {
        addOnAttachStateChangeListener(
            object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(view: View) {
                    // The listener removes itself before requesting insets, so the request happens
                    // once, on the first attach only.
                    view.removeOnAttachStateChangeListener(this)
                    ViewCompat.requestApplyInsets(view)
                }

                override fun onViewDetachedFromWindow(view: View) {
                    // No op.
                }
            }
        )
    }
}
