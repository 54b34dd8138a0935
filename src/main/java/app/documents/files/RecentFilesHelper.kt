/*
 * Turns the recent paths kept by PrefStore into file-list rows in their stored order, checking
 * each path against the file system and against the stored fav list.
 */
package app.documents.files

import android.content.Context
import com.elrelin.documentreader.model.FilesModel
import java.io.File

/** The recently opened files, newest first, as file-list rows. */
object RecentFilesHelper {
    /** Files that no longer exist are left out; favourites are marked. */
    fun getRecentFiles(context: Context): MutableList<FilesModel> {
        val store = PrefStore(context)
        val favourites = store.getStringList("fav")
        return store.recentFiles.filter { File(it).exists() }.mapTo(mutableListOf()) { path ->
            FilesModel().apply {
                file = File(path)
                this.path = path
                // A favourite must match the stored path string exactly.
                isSelected = path in favourites
            }
        }
    }
}
