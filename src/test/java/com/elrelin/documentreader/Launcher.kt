/*
 * Launches the app through AppDriver and runs the clock for the launcher.millis system property,
 * 8000 ms unless set. It then draws the top screen's decor view into an ARGB bitmap and writes it
 * as a PNG.
 */
package com.elrelin.documentreader

import android.graphics.Bitmap
import android.graphics.Canvas
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the program as a user does (README: Start): the activity the manifest marks as launcher,
 * through a launcher intent, then runs the clock until a screen waits for the user. It prints the
 * activities it passed and saves a screenshot of the last one. Not part of the plain test run.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class Launcher {
    @Test
    fun start() {
        val driver = AppDriver().launchApp().run(System.getProperty("launcher.millis", "8000").toLong())
        driver.started.forEach { println("started: $it") }
        val activity = driver.top ?: error("no activity is showing")
        val view = activity.window.decorView
        // The decor view must already be laid out, because createBitmap rejects a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the working directory.
        val file = File("target/screenshot.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${activity.javaClass.simpleName}, screenshot: ${file.absolutePath}")
    }
}
