/*
 * Saves typed values and lists in the default shared preferences, and keeps a recent-files list
 * and image paths under external storage. Lists are flattened into one string joined by a fixed
 * separator, and the get list methods split that string and parse each part back. putImage sets
 * folderName before the private buildPath reads it, and records each path it resolves in
 * savedPath. Recent files are kept newest first under the "recent_files" key, capped at 20
 * entries.
 */
package app.documents.files

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.Log


import java.io.File
import java.util.Arrays
import java.util.Objects


/**
 * Wraps the app's default shared preferences, so clear and every key here share that one file.
 */
class PrefStore internal constructor(context: Context?) {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    /**
     * buildPath reads this to name the folder under external storage, and putImage sets it just
     * before calling buildPath.
     */
    var folderName: String? = null
    /**
     * Holds the last non-empty path from putImage; a failed folder setup returns "" and leaves the
     * previous value here.
     */
    var savedPath = ""
        private set

    /**
     * Throws NullPointerException on a null key, so each put method fails before any edit is
     * opened; getters and remove do not call it.
     */
    fun checkKey(key: String?) {
        Objects.requireNonNull(key)
    }

    fun checkValue(value: String?) {
        Objects.requireNonNull(value)
    }

    fun clear() {
        // Removes every key at once, recent_files included; apply updates memory at once and
        // writes to disk in the background.
        prefs.edit().clear().apply()
    }

    fun getLong(key: String?, defaultValue: Long): Long {
        return prefs.getLong(key, defaultValue)
    }

    fun getString(key: String?): String? {
        // A missing key gives "" rather than null.
        return prefs.getString(key, "")
    }

    fun putBoolean(key: String?, value: Boolean) {
        checkKey(key)
        prefs.edit().putBoolean(key, value).apply()
    }

    fun putDouble(key: String?, value: Double) {
        checkKey(key)
        // Doubles are stored as text, e.g. 2.5 as "2.5", so only getDouble reads them back.
        putString(key, value.toString())
    }

    fun putFloat(key: String?, value: Float) {
        checkKey(key)
        prefs.edit().putFloat(key, value).apply()
    }

    fun putInt(key: String?, value: Int) {
        checkKey(key)
        prefs.edit().putInt(key, value).apply()
    }

    fun putLong(key: String?, value: Long) {
        checkKey(key)
        prefs.edit().putLong(key, value).apply()
    }

    fun putString(key: String?, value: String?) {
        checkKey(key)
        checkValue(value)
        prefs.edit().putString(key, value).apply()
    }

    fun registerListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    fun remove(key: String?) {
        prefs.edit().remove(key).apply()
    }

    fun unregisterListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }

    val all: Map<String, *>
        get() = prefs.all

    /**
     * Missing keys read as false, and getFloat and getInt below read them as 0.
     */
    fun getBoolean(key: String?): Boolean {
        return prefs.getBoolean(key, false)
    }

    fun getDouble(key: String?, defaultValue: Double): Double {
        return try {
            // A missing key gives "", which fails to parse, so defaultValue is returned, as for any
            // other unparseable text.
            getString(key)?.toDouble() ?: defaultValue
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    fun getFloat(key: String?): Float {
        return prefs.getFloat(key, 0f)
    }

    fun getInt(key: String?): Int {
        return prefs.getInt(key, 0)
    }

    fun getImage(path: String?): Bitmap? {
        return try {
            // decodeFile returns null for a missing or undecodable file, and the catch returns
            // null as well.
            BitmapFactory.decodeFile(path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Only resolves and remembers the target path; the bitmap itself is not written here
    fun putImage(folder: String?, imageName: String?, bitmap: Bitmap?): String? {
        // Any null argument returns null and leaves folderName and savedPath untouched.
        if (folder == null || imageName == null || bitmap == null) return null
        folderName = folder
        val fullPath = buildPath(imageName)
        // "" means buildPath could not create the folder.
        if (fullPath != "") {
            savedPath = fullPath
        }
        return fullPath
    }

    fun getBooleanList(key: String): ArrayList<Boolean> {
        val stringList = getStringList(key)
        val arrayList = ArrayList<Boolean>()
        for (next in stringList) {
            // Only the exact text "true" maps to true, so "TRUE" or any other text reads as false.
            if (next == "true") {
                arrayList.add(true)
            } else {
                arrayList.add(false)
            }
        }
        return arrayList
    }

    fun getDoubleList(key: String?): ArrayList<Double> {
        // An empty or missing value splits to an empty array, so the list comes back empty.
        val split = TextUtils.split(prefs.getString(key, ""), "‚‗‚")
        val arrayList = ArrayList(listOf(*Arrays.copyOf(split, split.size)))
        val values = ArrayList<Double>()
        for (next in arrayList) {
            // Any part that is not a number throws NumberFormatException to the caller, unlike
            // getDouble; the Int and Long versions below behave the same way.
            values.add(next.toDouble())
        }
        return values
    }

    fun getIntegerList(key: String?): ArrayList<Int> {
        val split = TextUtils.split(prefs.getString(key, ""), "‚‗‚")
        val arrayList = ArrayList(Arrays.asList(*Arrays.copyOf(split, split.size)))
        val values = ArrayList<Int>()
        for (next in arrayList) {
            values.add(next!!.toInt())
        }
        return values
    }

    fun getLongList(key: String?): ArrayList<Long> {
        val split = TextUtils.split(prefs.getString(key, ""), "‚‗‚")
        val arrayList = ArrayList(listOf(*Arrays.copyOf(split, split.size)))
        val values = ArrayList<Long>()
        for (next in arrayList) {
            values.add(next.toString().toLong())
        }
        return values
    }

    fun putBooleanList(key: String?, list: ArrayList<Boolean>) {
        checkKey(key)
        val values = ArrayList<String>()
        val it = list.iterator()
        while (it.hasNext()) {
            // Booleans are written as "true" or "false" so that getBooleanList's exact match reads
            // them back.
            if (it.next()) {
                values.add("true")
            } else {
                values.add("false")
            }
        }
        putStringList(key, values)
    }

    fun putDoubleList(key: String?, list: ArrayList<Double>) {
        checkKey(key)
        // join calls toString on each element, e.g. [1.5, 2.0] becomes "1.5" and "2.0" with the
        // separator between them.
        prefs.edit().putString(key, TextUtils.join("‚‗‚", list.toTypedArray())).apply()
    }

    fun putIntegerList(key: String?, list: ArrayList<Int>) {
        checkKey(key)
        prefs.edit().putString(key, TextUtils.join("‚‗‚", list.toTypedArray())).apply()
    }

    fun putLongList(key: String?, list: ArrayList<Long>) {
        checkKey(key)
        prefs.edit().putString(key, TextUtils.join("‚‗‚", list.toTypedArray())).apply()
    }

    fun putStringList(key: String?, list: ArrayList<String>) {
        checkKey(key)
        // An element that contains the separator reads back as several items, and a list whose
        // only element is "" is stored as "" and reads back empty.
        prefs.edit().putString(key, TextUtils.join("‚‗‚", list.toTypedArray())).apply()
    }

    fun getStringList(key: String): ArrayList<String> {
        val split = TextUtils.split(prefs.getString(key, ""), "‚‗‚")
        val arrayList = ArrayList(listOf(*Arrays.copyOf(split, split.size)))
        // Returns a fresh list, so callers may change it without touching the stored value.
        return ArrayList(arrayList.toList())
    }

    // Moves the path to the front of the recent list and keeps at most 20 entries
    fun addRecentFile(path: String) {
        try {
            val stringList = getStringList("recent_files")
            // Drops every earlier copy of the path so it appears only once.
            stringList.removeAll { path == it }
            stringList.prependItem(path)
            // E.g. with 20 stored paths and a new one the list holds 21, so the first 20 are kept
            // and the oldest is dropped.
            if (stringList.size > 20) {
                val subList = ArrayList(stringList.subList(0, 20))
                putStringList("recent_files", subList)
                return
            }
            putStringList("recent_files", stringList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    val recentFiles: List<String>
        get() {
            return getStringList("recent_files")
        }

    private fun buildPath(fileName: String?): String {
        val file = File(Environment.getExternalStorageDirectory(), folderName)
        // A folder is only created when storage is mounted read-write; in any other state the path
        // is returned unchecked, e.g. folder "Docs" and name "a.png" give the storage root plus
        // "/Docs/a.png".
        return if (isExternalReadable && isExternalWritable && !file.exists() && !file.mkdirs()) {
            Log.e("ERROR", "Failed to setup folder")
            ""
        } else file.path + '/' + fileName
    }

    companion object {
        val isExternalReadable: Boolean
            get() {
                val externalStorageState = Environment.getExternalStorageState()
                // Storage counts as readable when it is mounted read-write or read-only.
                return "mounted" == externalStorageState || "mounted_ro" == externalStorageState
            }
        val isExternalWritable: Boolean
            get() = "mounted" == Environment.getExternalStorageState()
    }
}
