package app.billing.ext

import android.app.Activity
import android.util.TypedValue
import androidx.activity.ComponentActivity
import b.t0_2
import b.t_2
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
        t_2.c(this, t0_2.e.d(theme), t0_2.e.d(theme))
    } else {

        t_2.c(this, t0_2.e.e(theme, theme), t0_2.e.e(theme, theme))
    }

}
