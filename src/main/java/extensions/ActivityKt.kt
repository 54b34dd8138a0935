/*
 * Helpers for launching activities and styling system bars. Either the theme's
 * windowLightStatusBar flag or a color resource's luminance decides light or dark bars. Both
 * routes end in setStatusBarAppearance, which calls enableEdgeToEdge first and then
 * setShortEdgesMode.
 */
package extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.FragmentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import dialog.LanguagePickerDialog

/**
 * ColorUtils luminance runs from 0 for black to 1 for white, and only values strictly above 0.5
 * count as light.
 */
const val LUMINANCE_THRESHOLD = 0.5

inline fun <reified A : Activity> startActivityNewTask(context: Context) {
    // CLEAR_TASK together with NEW_TASK removes the activities already in the target task, so A
    // starts as its only root.
    context.startActivity(
        Intent(context, A::class.java)
            .setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            )
    )
}

fun setShortEdgesMode(window: Window) {
    val version = Build.VERSION.SDK_INT
    // Cutout modes exist from API 28 on, so on older versions the window is left untouched.
    if (version < Build.VERSION_CODES.P) return

    val attributes = window.attributes
    // API 30 and up get ALWAYS, which lets content run into cutouts on every edge, while API 28
    // and 29 get SHORT_EDGES.
    attributes.layoutInDisplayCutoutMode = (
        if (version >= Build.VERSION_CODES.R) {
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS
        } else {
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
    )

    window.attributes = attributes
}

fun isColorLight(@ColorInt color: Int): Boolean = ColorUtils.calculateLuminance(color) > LUMINANCE_THRESHOLD

/**
 * lightBars ends up true only when the theme sets windowLightStatusBar to a nonzero value.
 */
fun updateStatusBarAppearance(activity: ComponentActivity) =
    setStatusBarAppearance(
        activity,
        activity.isDarkStatusBar().not()
    )


/**
 * The resource is resolved to an ARGB value first, so white (luminance 1.0) gives light bars and
 * black (0.0) gives dark ones.
 */
fun setStatusBarColor(activity: ComponentActivity, @ColorRes color: Int) =
    setStatusBarAppearance(
        activity,
        isColorLight(ContextCompat.getColor(activity, color))
    )


fun Activity.getContentView(): View? = findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)

// true when the theme does not set windowLightStatusBar or sets it to false
fun Activity.isDarkStatusBar(): Boolean {
    val typedValue = TypedValue()
    return theme.resolveAttribute(android.R.attr.windowLightStatusBar, typedValue, true).let { resolved ->
            !resolved || (typedValue.data == 0)
        }
}

fun setStatusBarAppearance(activity: ComponentActivity, lightBars: Boolean) {
    // Both branches use transparent colors; lightBars only picks which factory builds them.
    val color = Color.TRANSPARENT
    if (lightBars) {
        activity.enableEdgeToEdge(
            SystemBarStyle.light(color, color),
            SystemBarStyle.light(color, color)
        )
    } else {
        activity.enableEdgeToEdge(
            SystemBarStyle.dark(color),
            SystemBarStyle.dark(color)
        )
    }
    setShortEdgesMode(activity.window)
}

/**
 * Only a non-null value passed to the dialog callback restarts at A in a fresh task, and null
 * leaves the current stack as it is.
 */
inline fun <reified A : Activity> FragmentActivity.showRestartDialog() = LanguagePickerDialog.newInstance {
    if (it != null) {
        startActivityNewTask<A>(this)
    }
}.show(supportFragmentManager, LanguagePickerDialog.dialogTag())
