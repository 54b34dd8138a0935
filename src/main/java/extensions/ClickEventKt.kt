/*
 * Short click-listener setters, including a throttled click that drops taps arriving too soon
 * after the last accepted one.
 */
package extensions

import android.os.SystemClock
import android.view.View

fun View.setOnClick(block: View.OnClickListener) = this.setOnClickListener(block)

fun View.setOnLongClick(consume: Boolean = true, block: () -> Unit) =
    this.setOnLongClickListener {
        block()
        consume
    }

const val DEFAULT_CLICK_INTERVAL: Long = 500L

fun View.setSingleClick(delay: Long = DEFAULT_CLICK_INTERVAL, listener: (View) -> Unit) {
    var lastClickTime: Long = 0
    setOnClickListener { v ->

        val currentTime = SystemClock.elapsedRealtime()
        // With delay 500, taps at 1000, 1300 and 1600 ms fire, skip and fire, because a skipped
        // tap leaves lastClickTime unchanged.
        if (currentTime - lastClickTime > delay){
            lastClickTime = currentTime
            listener(v!!)
        }
    }
}
