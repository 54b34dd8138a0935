/*
 * Converts a dp value to whole pixels using the display density, and any fraction is dropped.
 */
package app.billing.ext

import android.content.res.Resources
import android.util.TypedValue

fun Int.dpToPx(resources: Resources): Int {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), resources.displayMetrics
    ).toInt()
}
