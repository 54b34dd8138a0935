/*
 * Reads the current theme's status bar color and its light-status-bar flag, then passes both to
 * enableEdgeToEdge so that the status bar and the navigation bar get the same dark or light style,
 * tinted with that one color.
 */
package app.billing.ext

import android.app.Activity
import android.util.TypedValue
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge

fun Activity.getThemeAttributeData(): Int {
    val typedValue = TypedValue()


    if (theme.resolveAttribute(android.R.attr.statusBarColor, typedValue, true)) {
        return typedValue.data
    }
    // A theme that does not resolve the attribute yields color 0.
    return 0
}


fun Activity.isDarkStatusBar(): Boolean {
    val value = TypedValue()
    if (!theme.resolveAttribute(
            android.R.attr.windowLightStatusBar, value, true
        )
    )
        // A theme without this attribute counts as not dark.
        return false
    // A false flag resolves to data 0, which means light icons and so a dark bar; a true flag
    // resolves to nonzero data.
    return value.data == 0
}

fun ComponentActivity.setSystemBarStyle() {
    val statusBarColor = getThemeAttributeData()
    val isDark = isDarkStatusBar()
    if (isDark) {
        enableEdgeToEdge(SystemBarStyle.dark(statusBarColor), SystemBarStyle.dark(statusBarColor))
    } else {

        enableEdgeToEdge(SystemBarStyle.light(statusBarColor, statusBarColor), SystemBarStyle.light(statusBarColor, statusBarColor))
    }

}
