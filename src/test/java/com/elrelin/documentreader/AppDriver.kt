/*
 * Keeps the open screens as a stack of Robolectric activity controllers, each remembering its
 * starter and request code. run alternates draining the main looper with applyLocales and follow.
 * follow turns one queued start into a new top entry, or one finishing screen into a result for
 * its starter. The clock moves only when neither has work. A push pauses and stops the old top,
 * and a pop resumes the screen below.
 */
package com.elrelin.documentreader

import android.app.Activity
import android.app.LocaleManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment

/**
 * Plays the part of the system for tests and the launcher: starts the launcher activity, runs the
 * main looper and its clock, starts what an activity starts, pauses the one below, and hands a
 * finished activity's result back to the one that asked for it. Only the bottom screen is its
 * task's root. When the app picks its locales, the configuration takes them and the screens are
 * recreated.
 */
class AppDriver {
    /**
     * requestCode is -1 when no result is wanted; resumed records whether pause is still due, so
     * no controller is paused twice.
     */
    private class Entry(val controller: ActivityController<out Activity>, val parent: Entry?, val requestCode: Int) {
        var resumed = true
        /**
         * Read through the controller each time, because recreate swaps in a new activity
         * instance.
         */
        val activity: Activity get() = controller.get()
    }

    private val entries = mutableListOf<Entry>()

    /** Simple names of the activities started, in order. */
    val started = mutableListOf<String>()

    /** Intents that name no activity of the app (system settings, share sheets). */
    val external = mutableListOf<Intent>()

    val top: Activity? get() = entries.lastOrNull()?.activity

    fun launchApp(): AppDriver {
        ShadowEnvironment.addExternalDir("sdcard")
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolves the manifest's launcher activity; first throws if the package has none.
        val info = app.packageManager.queryIntentActivities(intent, 0).first().activityInfo
        start(intent.setClassName(info.packageName, info.name), null, -1)
        return this
    }

    fun start(intent: Intent): AppDriver {
        start(intent, null, -1)
        return this
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent, parent: Entry?, requestCode: Int) {
        // The old top is paused and stopped before the new one is set up.
        entries.lastOrNull()?.let { pause(it) }
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        started += type.simpleName
        entries += Entry(Robolectric.buildActivity(type, intent).setup(), parent, requestCode)
        markRoots()
    }

    /**
     * Recomputed after every push, pop and recreate, because only index 0 may report isTaskRoot
     * and recreated activities have fresh shadows.
     */
    private fun markRoots() = entries.forEachIndexed { i, entry -> shadowOf(entry.activity).setIsTaskRoot(i == 0) }

    /** Closes every activity still open, top first. */
    fun close() {
        entries.reversed().forEach { entry ->
            if (entry.resumed) entry.controller.pause()
            entry.controller.stop().destroy()
        }
        entries.clear()
    }

    /** The user comes back to the top activity, as from a system screen. */
    fun returnToTop(): AppDriver {
        // Pausing before restart takes the top through stop and back, as when returning from
        // another app.
        entries.last().let { pause(it); it.controller.restart().resume(); it.resumed = true }
        return run()
    }

    private fun pause(entry: Entry) {
        if (entry.resumed) {
            entry.controller.pause().stop()
            entry.resumed = false
        }
    }

    /** Runs the looper and [millis] of clock, following every start and finish on the way. */
    fun run(millis: Long = 0): AppDriver {
        var elapsed = 0L
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            // A locale change or a followed start or finish loops back to idle at the same clock
            // time. Worked: run(250) advances in 100 ms steps and stops after 300 ms.
            if (applyLocales() || follow()) continue
            if (elapsed >= millis) return this
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            elapsed += 100
        }
    }

    private fun applyLocales(): Boolean {
        val app = RuntimeEnvironment.getApplication()
        val chosen = app.getSystemService(LocaleManager::class.java).applicationLocales
        val resources = app.resources
        // Returning false when no locales are chosen or they already apply keeps the run loop from
        // recreating forever.
        if (chosen.isEmpty || chosen == resources.configuration.locales) return false
        resources.updateConfiguration(Configuration(resources.configuration).apply { setLocales(chosen) }, resources.displayMetrics)
        // A finishing screen is not relaunched.
        entries.filterNot { it.activity.isFinishing }.forEach { it.controller.recreate() }
        markRoots()
        return true
    }

    private fun follow(): Boolean {
        // Robolectric keeps one queue of started intents for the whole app: each start is
        // credited to the screen on top.
        val top = entries.lastOrNull() ?: return false
        val shadow = shadowOf(top.activity)
        val intent = shadow.nextStartedActivity
        if (intent != null) {
            // A start for result appears in both queues as the same intent object; taking it from
            // the second queue too keeps them aligned and yields the request code.
            val forResult = shadow.peekNextStartedActivityForResult()
            val requestCode = if (forResult != null && forResult.intent === intent) {
                shadow.nextStartedActivityForResult.requestCode
            } else -1
            val component = intent.component
            // Intents with no component, or another package's component, are only recorded.
            if (component == null || component.packageName != top.activity.packageName) {
                external += intent
            } else {
                start(intent, top, requestCode)
            }
            return true
        }
        // One finishing screen per call; run calls again until none is left.
        val finishing = entries.firstOrNull { it.activity.isFinishing } ?: return false
        finish(finishing, shadowOf(finishing.activity).resultCode, shadowOf(finishing.activity).resultIntent)
        return true
    }

    private fun finish(entry: Entry, resultCode: Int, data: Intent?) {
        // Checked before removal: only the top's exit resumes the screen below.
        val wasTop = entries.last() === entry
        if (entry.resumed) entry.controller.pause()
        entry.controller.stop().destroy()
        entries.remove(entry)
        markRoots()
        val parent = entry.parent
        // A result goes back only for a start that had a request code, and only while the starter
        // is still open.
        if (parent != null && entry.requestCode >= 0 && parent in entries) {
            shadowOf(parent.activity).callOnActivityResult(entry.requestCode, resultCode, data)
        }
        val below = entries.lastOrNull()
        if (wasTop && below != null && !below.resumed) {
            below.controller.restart().resume()
            below.resumed = true
        }
    }
}
