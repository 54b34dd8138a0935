/*
 * Both helpers share one main-looper handler, also returned by mainHandler, so work posted through
 * it runs in the order it was posted.
 */
package threading

import android.os.Handler
import android.os.Looper

/** Runs work on the main thread through one shared main-looper handler. */
object MainThread {
    /**
     * Built on first use; Looper.getMainLooper can be reached from any thread.
     */
    private val handler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun mainHandler(): Handler = handler

    /** Runs [block] now when already on the main thread, else posts it. */
    @JvmStatic
    fun runOnMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else handler.post(block)
    }

    /** Always posts [block], so it runs after the current main-thread work. */
    @JvmStatic
    fun post(block: () -> Unit) {
        handler.post(block)
    }
}
