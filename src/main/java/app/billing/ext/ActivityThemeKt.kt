package app.billing.ext

import android.app.Activity
import android.util.TypedValue
import androidx.activity.ComponentActivity
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import res.AppR

/**
 * Returns the theme's status bar color, or 0 when the theme lacks the attribute.
 */
fun Activity.getThemeAttributeData(): Int {
    val colorResID = TypedValue()


    if (theme.resolveAttribute(AppR.Attr.statusBarColor, colorResID, true)) {
        return colorResID.data
    }
    return 0
}


fun Activity.isLightStatusBar(): Boolean {
    val value = android.util.TypedValue()
    if (!theme.resolveAttribute(
            android.R.attr.windowLightStatusBar, value, true
        )
    )
        // A theme without this attribute counts as not light.
        return false
    return value.data == 0
}

fun ComponentActivity.setSystemBarStyle() {
    val theme = getThemeAttributeData()
    val isLight = isLightStatusBar()
    if (isLight) {
        enableEdgeToEdge(SystemBarStyle.dark(theme), SystemBarStyle.dark(theme))
    } else {

        enableEdgeToEdge(SystemBarStyle.light(theme, theme), SystemBarStyle.light(theme, theme))
    }

}
