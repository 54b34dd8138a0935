/*
 * Keeps a SQLite store of recently opened documents and a list of file extensions. Recent rows
 * hold an id, name, path and a text timestamp. The same path can appear in several rows, so
 * deletes and updates match on path and affect every matching row, while the listing collapses
 * them to one entry per path. New ids are the current maximum plus one, and the row-count property
 * decides whether any rows exist. The two lookup methods swallow any thrown error and report
 * false.
 */
package app.documents.files

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.elrelin.documentreader.model.Office
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar

class DocumentDatabase(context: Context?) :
    SQLiteOpenHelper(context, databaseName, null, databaseVersion) {

    companion object {
        const val databaseName = "document"
        const val databaseVersion = 1 // update for change database structure
        const val createRecentTable =
            "CREATE TABLE `recent` (\n\t`id`\tINTEGER NOT NULL,\n\t`name`\tTEXT NOT NULL,\n\t`path`\tTEXT NOT NULL,\n\t'time'\t DATETIME,\n\tPRIMARY KEY(`id`)\n);"
        const val createExtensionTable =
            "CREATE TABLE `extension` (\n\t`extension`\tTEXT\n);"
    }

    /**
     * count is the row count plus one, so this is true once the recent table has at least one row.
     */
    val hasRecentFiles: Boolean
        get() = count > 1

    /**
     * Scans every stored extension and returns true on the first one the name ends with; the match
     * is case-sensitive.
     */
    fun hasExtension(fileName: String): Boolean {
        try {
            val db = readableDatabase
            val cursor = db.rawQuery("select *from extension", null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val extensionInTable = cursor.getString(0)
                    if (fileName.endsWith(extensionInTable)) {
                        cursor.close()
                        return true
                    }
                } while (cursor.moveToNext())
                cursor.close()
            }
        } catch (e: Throwable) {
        }

        return false
    }

    fun hasRecentPath(path: String): Boolean {
        try {
            val db = readableDatabase
            val cursor = db.rawQuery("select *from recent ", null)
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // Exact string comparison with the stored path, one row at a time.
                    if (path == cursor.getString(cursor.getColumnIndex("path"))) {
                        cursor.close()
                        return true
                    }
                } while (cursor.moveToNext())
                cursor.close()
            }
        } catch (e: Throwable) {
        }
        return false
    }

    fun deleteRecent(path: String) {
        val db = writableDatabase
        // Removes every row with this path, not just one.
        db.delete("recent", "path=?", arrayOf(path))
    }

    val nextRecentId: Int
        get() {
            var count = 0
            val db = readableDatabase
            // Gives the largest id plus one, for example 7 when the highest stored id is 6.
            val cursor = db.rawQuery("select max (id) from recent", null)
            if (cursor != null) {
                if (cursor.moveToFirst()) do count = cursor.getInt(0) while (cursor.moveToNext())
                cursor.close()
            }
            return count + 1
        }

    fun getRecentFiles(): ArrayList<Office> {
        val list = ArrayList<Office>()
        val db = readableDatabase
        // One entry per path, ordered by the stored text timestamp descending, and no more than 15
        // entries.
        val cursor = db.rawQuery(
            "select distinct path,name,time from recent group by path order by time desc limit 15",
            null
        )
        if (cursor != null) {
            if (cursor.moveToFirst()) do {
                val path = cursor.getString(cursor.getColumnIndex("path"))
                val name = cursor.getString(cursor.getColumnIndex("name"))
                val time = cursor.getString(cursor.getColumnIndex("time"))
                list.add(Office(path, name, time))
            } while (cursor.moveToNext())
            cursor.close()
        }
        return list
    }

    val currentTimestamp: String
        get() {
            // Formats as year/month/day with a 24-hour hour field, in the default time zone, so the
            // text sorts in time order.
            val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
            val cal = Calendar.getInstance()
            return dateFormat.format(cal.time)
        }

    // row count of recent, plus one
    val count: Int
        get() {
            var count = 0
            val db = readableDatabase
            val cursor = db.rawQuery("SELECT Count(*) FROM recent", null)
            if (cursor != null) {
                if (cursor.moveToFirst()) do count = cursor.getInt(0) while (cursor.moveToNext())
                cursor.close()
            }
            return count + 1
        }

    fun insertRecent(name: String?, path: String?) {
        val values = ContentValues()
        // The id is max plus one when rows exist and 1 for an empty table; a path already stored
        // gets another row rather than replacing the old one.
        if (hasRecentFiles) values.put("id", nextRecentId) else values.put("id", 1)
        values.put("name", name)
        values.put("path", path)
        values.put("time", currentTimestamp)
        val db = writableDatabase
        db.insert("recent", null, values)
    }

    /**
     * Runs only when the database file is first created and makes both tables.
     */
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(createRecentTable)
        db.execSQL(createExtensionTable)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    fun insertExtension(extension: String?) {
        val values = ContentValues()
        values.put("extension", extension)
        val db = writableDatabase
        db.insert("extension", null, values)
    }

    /**
     * Rewrites the path and name of every row stored under oldPath, keeping their ids and times.
     */
    fun updateRecentName(newPath: String?, newName: String?, oldPath: String) {
        val values = ContentValues()
        values.put("path", newPath)
        values.put("name", newName)
        val db = writableDatabase
        db.update("recent", values, "path=?", arrayOf(oldPath))
    }

    /**
     * Stamps every row of this path with the current time, which moves the path to the top of
     * getRecentFiles.
     */
    fun updateRecentTime(path: String) {
        val values = ContentValues()
        values.put("time", currentTimestamp)
        val db = writableDatabase
        db.update("recent", values, "path=?", arrayOf(path))
    }


}
