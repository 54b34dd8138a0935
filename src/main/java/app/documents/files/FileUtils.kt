/*
 * Stateless helpers for document files: naming and renaming that keep the extension, copies, PDF
 * first-page thumbnails, delete dialogs, sharing through a FileProvider, and pinned home-screen
 * shortcuts. Renames and copies share one rule for the target name: the old extension is appended
 * unless the new name already ends with it. The delete dialogs wire their buttons to deleteFile or
 * deleteFavoriteFile. On success, both set RESULT_OK and finish the activity, and the favorite
 * variant also drops the path from the "fav" list kept in PrefStore. Shortcuts and icons pick a
 * target by file type through helpers such as isPdfFile.
 */
package app.documents.files

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.PendingIntent
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Icon
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import androidx.core.graphics.createBitmap
import androidx.core.net.toUri

import com.elrelin.documentreader.R
import com.elrelin.documentreader.model.FilesModel
import com.elrelin.documentreader.officeManager.officereader.AppActivity
import com.elrelin.documentreader.screen.EPUBViewer
import com.elrelin.documentreader.screen.PdfActivity
import com.elrelin.documentreader.screen.TextFileView

import io.legere.pdfiumandroid.PdfiumCore

import java.io.File

import kotlin.jvm.JvmStatic

object FileUtils {
    /**
     * Target bitmap width, in pixels, for PDF thumbnails; renderPdfThumbnail scales the page so
     * that its width equals this value.
     */
    private val THUMBNAIL_SIZE = 128f

    fun getFileName(path: String): String {
        val file = File(path)
        return file.name
    }

    fun getThumbnailSize(): Float {
        return THUMBNAIL_SIZE
    }

    /**
     * Strips the last extension, so "notes.v2.txt" gives "notes.v2". A name with no dot has an
     * empty extension and stays unchanged. A missing file gives "".
     */
    fun getBaseName(file: File): String {
        return if (file.exists()) {
            file.name.removeSuffix("." + file.extension)
        } else ""
    }

    /**
     * Same result as getBaseName, including "" for a path that doesn't exist.
     */
    @JvmStatic
    fun getBaseNameFromPath(path: String): String {
        val file = File(path)
        return getBaseName(file)
    }

    @JvmStatic
    fun buildRenamedFile(file: File, newName: String): File {
        val parent = file.parent
        val ext = file.extension
        return File(parent, if (newName.endsWith(".$ext")) newName else "$newName.$ext")
    }

    /**
     * Counts the listed files whose name starts with the trimmed base name, and appends that
     * count, raised past any listed name it would repeat. For "report.pdf", a list holding
     * "report.pdf" and "report (1).pdf" gives "report (2)". With no match the bare base name comes
     * back, and a null file gives "".
     */
    fun getUniqueFileName(file: File?, fileList: List<FilesModel>): String {
        if (file != null) {
            val nameWithoutExtension = file.name.removeSuffix("." + file.extension)
            var matchCount = 0
            fileList.forEach {
                val itemFile = it.file
                if (itemFile != null) {
                    // The base name is trimmed only for this prefix test, and the name returned
                    // keeps it untrimmed. Files with other extensions also count here, so the
                    // count is a starting number, not a tally of copies.
                    if (itemFile.name.startsWith(nameWithoutExtension.trim())) {
                        matchCount++
                    }
                }
            }
            while (matchCount != 0 && fileList.any { it.file?.name == "$nameWithoutExtension ($matchCount).${file.extension}" }) matchCount++
            return if (matchCount != 0) {
                "$nameWithoutExtension ($matchCount)"
            } else
                nameWithoutExtension
        }
        return ""
    }

    /**
     * Gives the same result as getBaseNameFromPath, building a fresh File for each check.
     */
    fun getBaseNameOfPath(path: String): String {
        return if (File(path).exists()) {
            File(path).name.removeSuffix("." + File(path).extension)
        } else ""
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun getFileIcon(path: String, context: Context): Icon {
        return if (isWordFile(path)) {
            Icon.createWithResource(context, R.drawable.doc)
        } else if (isPdfFile(path)) {
            Icon.createWithResource(context, R.drawable.pdf)
        } else if (isPowerPointFile(path)) {
            Icon.createWithResource(context, R.drawable.ppt)
        } else if (isEpubFile(path)) {
            Icon.createWithResource(context, R.drawable.epub)
        } else if (isTextFile(path)) {
            Icon.createWithResource(context, R.drawable.txt)
        } else if (isXmlFile(path)) {
            Icon.createWithResource(context, R.drawable.xml)
        } else if (isHtmlFile(path)) {
            Icon.createWithResource(context, R.drawable.html)
        } else if (isRtfFile(path)) {
            Icon.createWithResource(context, R.drawable.rtf)
        } else if (isSpreadsheetFile(path)) {
            Icon.createWithResource(context, R.drawable.xls)
        } else {
            Icon.createWithResource(context, R.drawable.pdf)
        }
    }

    /**
     * Returns null before Pdfium is created when the file is missing or empty. Any exception while
     * opening or rendering is printed and also yields null, as does a null descriptor from the
     * content resolver.
     */
    fun renderPdfThumbnail(file: File, context: Context): Bitmap? {
        if (!file.exists() || file.length() <= 0) return null
        return try {
            val core = PdfiumCore(context)
            val uri = file.toUri()
            val pfd = context.contentResolver.openFileDescriptor(uri, "r") ?: return null
            val doc = core.newDocument(pfd)
            core.openPage(doc, 0)
            val width = core.getPageWidth(doc, 0)
            val height = core.getPageHeight(doc, 0)
            // Only the width sets the scale, so the aspect ratio is kept: a 512 by 768 page gives
            // scale 0.25 and a 128 by 192 RGB_565 bitmap.
            val scale = THUMBNAIL_SIZE / width.toFloat()
            val bmpWidth = (width * scale).toInt()
            val bmpHeight = (height * scale).toInt()
            val bitmap = createBitmap(bmpWidth, bmpHeight, Bitmap.Config.RGB_565)
            // Draws page 0 from origin 0,0 across the whole bitmap before the document is closed.
            core.renderPageBitmap(doc, bitmap, 0, 0, 0, bmpWidth, bmpHeight)
            core.closeDocument(doc)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies the receiver next to itself under newName, keeping the original extension. When
     * isFavorite is set, it appends the copy's path to favList and saves the whole list under
     * "fav". favList is changed in place, so the caller's list also gains the entry.
     */
    fun File.copyFileWithFavorite(
        newName: String,
        prefStore: PrefStore,
        favList: ArrayList<String>,
        isFavorite: Boolean
    ) {
        val parent = parent
        val ext = extension
        val finalName = if (newName.endsWith(".$ext")) newName else "$newName.$ext"
        val newFile = File(parent, finalName)
        // Opening the output stream truncates any existing file with the target name, so the file's
        // own name copies nothing. The favorite list is touched only after the copy succeeds, so
        // an exception leaves it unchanged.
        if (finalName == name) return
        inputStream().use { input ->
            newFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
        if (isFavorite) {
            favList.add(newFile.path)
            prefStore.putStringList("fav", favList)
        }
    }

    /**
     * Same copy as copyFileWithFavorite, without the favorite step. An existing file with the
     * target name is overwritten, and a target equal to the current name returns at once.
     */
    fun File.copyFileTo(newName: String) {
        val parent = parent
        val ext = extension
        val finalName = if (newName.endsWith(".$ext")) newName else "$newName.$extension"
        val newFile = File(parent, finalName)
        if (finalName == name) return
        inputStream().use { input ->
            newFile.outputStream().use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * Builds the confirmation from dialog_delete_file and clears the default window background so
     * only the layout is drawn. Delete calls deleteFile, which finishes the activity on success.
     * Any exception before show is printed, and no dialog appears.
     */
    fun showDeleteDialog(file: File, activity: Activity) {
        try {
            val builder = AlertDialog.Builder(activity)
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.dialog_delete_file, null, false)
            builder.setView(view)
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val txtName = view.findViewById<TextView>(R.id.txtNameDelete)
            val btnCancel = view.findViewById<Button>(R.id.btnCancelDelete)
            val btnDelete = view.findViewById<Button>(R.id.btnDelete)

            txtName.text = file.name + " ?"
            btnCancel.setOnClickListener { dismissDialog(dialog, it) }
            btnDelete.setOnClickListener { deleteFile(file, activity, dialog, it) }

            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Dismisses the dialog, exactly like dismissDialog; showDeleteConfirm uses it for its Cancel
     * button.
     */
    @JvmStatic
    fun cancelDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    @JvmStatic
    fun showDeleteConfirm(file: File, activity: Activity) {
        try {
            val builder = AlertDialog.Builder(activity)
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.dialog_delete_file, null, false)
            builder.setView(view)
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val txtName = view.findViewById<TextView>(R.id.txtNameDelete)
            val btnCancel = view.findViewById<Button>(R.id.btnCancelDelete)
            val btnDelete = view.findViewById<Button>(R.id.btnDelete)

            txtName.text = file.name + " ?"
            btnCancel.setOnClickListener { cancelDialog(dialog, it) }
            btnDelete.setOnClickListener { deleteFavoriteFile(file, activity, dialog, it) }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun dismissDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    @JvmStatic
    fun deleteFile(file: File, activity: Activity, dialog: AlertDialog, view: View) {
        if (file.delete()) {
            Toast.makeText(
                activity,
                activity.getString(R.string.delete) + " " + file.name + " " + activity.getString(R.string.successful),
                Toast.LENGTH_SHORT
            ).show()
            dialog.dismiss()
            try {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            dialog.dismiss()
            Toast.makeText(activity, activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT)
                .show()
        }
    }

    @SuppressLint("WrongConstant")
    fun shareFileByPath(pathFile: String?, context: Context) {
        pathFile?.let {
            val shareIntent = Intent(Intent.ACTION_SEND)
            val file = File(pathFile)
            if (file.exists()) {
                shareIntent.type = "application/*"
                val fileUri = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".provider",
                    file
                )
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Send " + file.name)
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Send " + file.name)
                val chooserIntent = Intent.createChooser(shareIntent, "Send " + file.name)
                chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(chooserIntent)
            } else Toast.makeText(
                context,
                "The path of the changed file or file has been deleted. Please check the file ",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Uses a fixed authority string instead of the package-based one in shareFileByPath and sets
     * no NEW_TASK flag, so the context needs to be an activity. The file's existence is not
     * checked before the URI is built.
     */
    fun shareFile(file: File, context: Context) {
        val fileUri = FileProvider.getUriForFile(
            context,
            "com.elrelin.documentreader.fileprovider",
            file.absoluteFile
        )
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "*/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.share_file)))
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed or not
     * visible to this app, and that maps to false.
     */
    fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
        return try {
            packageManager.getPackageInfo(packageName, 0)
            true
        } catch (_: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package has no launchable entry or can't be
     * found, and the method then returns false without starting anything.
     */
    fun launchApp(context: Context, packageName: String): Boolean {
        return try {
            val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
            if (launchIntent != null) {
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                context.startActivity(launchIntent)
                true
            } else {
                false
            }
        } catch (_: ActivityNotFoundException) {
            false
        }
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.O)
    fun addShortcut(context: Context, file: File?) {
        if (file == null) {
            Toast.makeText(
                context,
                context.getString(R.string.unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        val targetIntent = when {
            // A name ending in "pdf", case-sensitive, goes to PdfActivity with ACTION_VIEW before
            // the type helpers run. The other viewers get the custom action "shortcut".
            file.name.endsWith("pdf") -> Intent(context, PdfActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                putExtra("name", file.name)
                putExtra("path", file.path)
            }
            isHtmlFile(file.path) || isTextFile(file.path) -> Intent(
                context,
                TextFileView::class.java
            ).apply {
                action = "shortcut"
                putExtra("name", file.name)
                putExtra("path", file.path)
            }
            isEpubFile(file.path) -> Intent(context, EPUBViewer::class.java).apply {
                action = "shortcut"
                putExtra("name", file.name)
                putExtra("path", file.path)
            }
            else -> Intent(context, AppActivity::class.java).apply {
                action = "shortcut"
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("filePath", file.path)
            }
        }
        if (shortcutManager.isRequestPinShortcutSupported) {
            val pinShortcutInfo =
                ShortcutInfo.Builder(context, file.name)
                    .setShortLabel(file.name)
                    .setLongLabel(file.name)
                    .setIcon(getFileIcon(file.path, context))
                    .setIntent(targetIntent)
                    .build()
            val pinnedShortcutCallbackIntent =
                shortcutManager.createShortcutResultIntent(pinShortcutInfo)
            // FLAG_IMMUTABLE supplies the mutability flag that Android 12 and later require. The
            // broadcast carries the result intent back once the user accepts the pin, and every
            // call uses request code 1.
            val successCallback = PendingIntent.getBroadcast(
                context,
                1,
                pinnedShortcutCallbackIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            shortcutManager.requestPinShortcut(
                pinShortcutInfo,
                successCallback.intentSender
            )
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @JvmStatic
    fun createShortcut(context: Context, file: File?) {
        if (file == null) {
            Toast.makeText(
                context,
                context.getString(R.string.unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
        val targetIntent = when {
            file.name.endsWith("pdf") -> Intent(context, PdfActivity::class.java).apply {
                action = Intent.ACTION_VIEW
                putExtra("name", file.name)
                putExtra("path", file.path)
            }
            isHtmlFile(file.path) || isTextFile(file.path) -> Intent(
                context,
                TextFileView::class.java
            ).apply {
                action = "shortcut"
                putExtra("name", file.name)
                putExtra("path", file.path)
            }
            isEpubFile(file.path) -> Intent(context, EPUBViewer::class.java).apply {
                action = "shortcut"
                putExtra("name", file.name)
                putExtra("path", file.path)
            }
            else -> Intent(context, AppActivity::class.java).apply {
                action = "shortcut"
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("filePath", file.path)
            }
        }
        if (shortcutManager.isRequestPinShortcutSupported) {
            val pinShortcutInfo =
                ShortcutInfo.Builder(context, file.name)
                    .setShortLabel(file.name)
                    .setLongLabel(file.name)
                    .setIcon(getFileIcon(file.path, context))
                    .setIntent(targetIntent)
                    .build()
            val pinnedShortcutCallbackIntent =
                shortcutManager.createShortcutResultIntent(pinShortcutInfo)
            val successCallback = PendingIntent.getBroadcast(
                context,
                1,
                pinnedShortcutCallbackIntent,
                PendingIntent.FLAG_IMMUTABLE
            )
            shortcutManager.requestPinShortcut(
                pinShortcutInfo,
                successCallback.intentSender
            )
        }
    }

    @JvmStatic
    fun deleteFavoriteFile(file: File, activity: Activity, dialog: AlertDialog, view: View) {
        if (file.delete()) {
            Toast.makeText(
                activity,
                activity.getString(R.string.delete) + " " + file.name + " " + activity.getString(R.string.successful),
                Toast.LENGTH_SHORT
            ).show()
            dialog.dismiss()
            // The favorites are read fresh from PrefStore and written back only when an entry
            // equal to the deleted path was removed, so deleting a file that is not a favorite
            // leaves preferences untouched.
            val prefUtils = PrefStore(activity)
            val favList = prefUtils.getStringList("fav")
            // Removing outside of an iteration avoids a ConcurrentModificationException
            if (favList.removeAll { it == file.path }) {
                prefUtils.putStringList("fav", favList)
            }
            try {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            dialog.dismiss()
            Toast.makeText(activity, activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT)
                .show()
        }
    }

    @JvmStatic
    fun renameKeepingExtension(file: File, newName: String): String {
        val parent = file.parent
        val ext = file.extension
        val finalName = if (newName.endsWith(".$ext")) newName else "$newName.$ext"
        val newFile = File(parent, finalName)
        // A failed rename keeps the old path.
        if (!file.exists() || !file.renameTo(newFile)) return file.path
        return newFile.path
    }

    /**
     * Trims newName first and returns null for a blank result; "  notes " on "a.txt" becomes
     * "notes.txt". Otherwise it returns the new path, or null when the file is missing or
     * File.renameTo reports failure, which it does without throwing.
     */
    fun renameFileTo(file: File, newName: String): String? {
        val cleanName = newName.trim()
        if (cleanName.isEmpty()) return null
        val parent = file.parent
        val ext = file.extension
        val finalName = if (cleanName.endsWith(".$ext")) cleanName else "$cleanName.$ext"
        val newFile = File(parent, finalName)
        return if (file.exists() && file.renameTo(newFile)) newFile.path else null
    }
}
