package app.documents.files

import android.os.Build

/** Storage permission rules of the platform the app runs on. */
object PermissionHelper {
    /** From Android 11 the app needs all-files access to read documents outside its own folders. */
    fun needsAllFilesAccess(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
}
