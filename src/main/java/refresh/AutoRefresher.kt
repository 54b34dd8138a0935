/*
 * Posts a repeating runnable on the view every five seconds; onTick runs only while the view is
 * shown, but the runnable reschedules itself either way.
 */
package refresh

import android.view.View

/**
 * Ticks while started and the view is shown, so an ad view can decide whether to swap its ad.
 * The callback itself checks how long the current ad has been on screen.
 */
class AutoRefresher(private val view: View, private val onTick: () -> Unit) {
    private val tick = object : Runnable {
        override fun run() {
            if (view.isShown) onTick()
            view.postDelayed(this, INTERVAL_MS)
        }
    }

    fun start() {
        // Clears any pending tick first, so repeated starts never run two loops.
        stop()
        view.postDelayed(tick, INTERVAL_MS)
    }

    fun stop() {
        view.removeCallbacks(tick)
    }

    companion object {
        const val INTERVAL_MS = 5_000L
    }
}
