package com.elrelin.documentreader

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ShotTmp {
    private fun shot(a: Activity, name: String) {
        shadowOf(Looper.getMainLooper()).idle()
        val v = a.window.decorView
        val b = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("/tmp/shot/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    @Test
    fun shots() {
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor { it.run() }
        val root = Environment.getExternalStorageDirectory()
        File(root, "Docs").mkdirs(); File(root, "Docs/report.pdf").writeText("x"); File(root, "Docs/plan.docx").writeText("x")
        shot(Robolectric.buildActivity(com.elrelin.documentreader.screen.MainActivity::class.java).setup().get(), "main")
        val ctx = RuntimeEnvironment.getApplication()
        shot(Robolectric.buildActivity(com.elrelin.documentreader.screen.ListFileActivity::class.java, Intent(ctx, com.elrelin.documentreader.screen.ListFileActivity::class.java).putExtra("key", "AllFiles")).setup().get(), "list")
    }
}
