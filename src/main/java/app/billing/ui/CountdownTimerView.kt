/*
 * Shows a countdown as three text cells for hours, minutes and seconds. startCountdown runs a loop
 * in the caller's coroutine scope that redraws once a second and, at zero, calls the dismiss
 * callback and then the ads callback. Cancelling that scope stops the loop before either callback
 * runs.
 */
package app.billing.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Counts an offer's time down as hours, minutes and seconds cells, then runs the dismiss callback. */
class CountdownTimerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val cells = List(3) {
        TextView(context).apply {
            gravity = Gravity.CENTER
            textSize = 20f
            setPadding(16, 8, 16, 8)
            setTextColor(Color.WHITE)
        }
    }

    init {
        orientation = HORIZONTAL
        cells.forEach { addView(it) }
    }

    fun setCellBackground(background: Int) = cells.forEach { it.setBackgroundResource(background) }

    fun setTextColors(primary: Int, secondary: Int) = cells.forEachIndexed { i, cell ->
        cell.setTextColor(if (i == cells.lastIndex) secondary else primary)
    }

    fun startCountdown(timeoutMs: Long, uiScope: CoroutineScope, dismissCallback: () -> Unit, showAdsCallback: () -> Unit) {
        uiScope.launch {
            var left = timeoutMs
            while (left > 0) {
                show(left)
                // The last wait is shortened to what is left, so 2,500 ms shows 2, 1 and 0 seconds
                // after waits of 1,000, 1,000 and 500 ms.
                delay(minOf(1_000L, left))
                left -= 1_000L
            }
            show(0)
            dismissCallback()
            showAdsCallback()
        }
    }

    private fun show(ms: Long) {
        val seconds = ms / 1_000
        // Hours are not wrapped at a day, so 90,061,000 ms shows 25, 01, 01.
        listOf(seconds / 3_600, seconds / 60 % 60, seconds % 60).forEachIndexed { i, value ->
            cells[i].text = "%02d".format(value)
        }
    }
}
