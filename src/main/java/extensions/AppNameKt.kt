/*
 * Colors an app name in two parts: the text before the last space-separated word takes the
 * app_name_start color, and the last word takes the theme's colorPrimary.
 */
package extensions

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.widget.TextView
import androidx.core.content.ContextCompat
import languagepicker.R

fun setAppNameColored(
    textView: TextView,
    appName: String,
) {
    val words = appName.split(" ")

    if (words.isEmpty()){
        return
    }

    val builder = SpannableString(appName)

    val typedValue = TypedValue()

    textView.context.theme.resolveAttribute(android.R.attr.colorPrimary, typedValue, true)

    val highlightColor = typedValue.data
    // For "Language Picker", index is 9, so [0,9) gets the start color and [9,15) the highlight. A
    // trailing space makes the last word empty and index equal to the length, which leaves the
    // highlight empty.
    val index = appName.lastIndexOf(words.last())

    // The start color spans [0, index), and the highlight covers the last word, from index to the end.
    builder.setSpan(
        ForegroundColorSpan(
            ContextCompat.getColor(
                textView.context,
                R.color.app_name_start
            )
        ), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    builder.setSpan(
        ForegroundColorSpan(highlightColor), index, appName.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )

    textView.text = builder
}
