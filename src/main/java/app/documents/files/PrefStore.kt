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
 * Wraps the app's default shared preferences, so clear2 and every key here share that one file.
 */
class PrefStore internal constructor(context: Context?) {
    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    var folderName: String? = null
    var savedPath = ""
        private set

    fun checkKey(str: String?) {
        // Throws NullPointerException for a null key before anything is written.
        Objects.requireNonNull(str)
    }

    fun checkValue(str: String?) {
        Objects.requireNonNull(str)
    }

    fun clear2() {
        prefs.edit().clear().apply()
    }

    fun getLong(str: String?, j: Long): Long {
        return prefs.getLong(str, j)
    }

    fun getString(str: String?): String? {
        // A missing key reads as "", not null.
        return prefs.getString(str, "")
    }

    fun putBoolean2(str: String?, z: Boolean) {
        checkKey(str)
        prefs.edit().putBoolean(str, z).apply()
    }

    fun putDouble(str: String?, d: Double) {
        checkKey(str)
        // Doubles are kept as their text, e.g. 1.5 stored as "1.5", so getDouble parses them back
        // from a String entry.
        putString2(str, d.toString())
    }

    fun putFloat2(str: String?, f: Float) {
        checkKey(str)
        prefs.edit().putFloat(str, f).apply()
    }

    fun putInt2(str: String?, i: Int) {
        checkKey(str)
        prefs.edit().putInt(str, i).apply()
    }

    fun putLong2(str: String?, j: Long) {
        checkKey(str)
        prefs.edit().putLong(str, j).apply()
    }

    fun putString2(str: String?, str2: String?) {
        checkKey(str)
        checkValue(str2)
        prefs.edit().putString(str, str2).apply()
    }

    fun registerListener(onSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefs.registerOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
    }

    fun remove2(str: String?) {
        prefs.edit().remove(str).apply()
    }

    fun unregisterListener(onSharedPreferenceChangeListener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        prefs.unregisterOnSharedPreferenceChangeListener(onSharedPreferenceChangeListener)
    }

    val all: Map<String, *>
        get() = prefs.all

    fun getBoolean(str: String?): Boolean {
        return prefs.getBoolean(str, false)
    }

    fun getDouble(str: String?, d: Double): Double {
        return try {
            // A missing key gives "", which fails to parse, so d is returned, as for any other
            // unparseable text.
            getString(str)?.toDouble() ?: d
        } catch (unused: NumberFormatException) {
            d
        }
    }

    fun getFloat(str: String?): Float {
        return prefs.getFloat(str, 0f)
    }

    fun getInt(str: String?): Int {
        return prefs.getInt(str, 0)
    }

    fun getImage(path: String?): Bitmap? {
        return try {
            BitmapFactory.decodeFile(path)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Only resolves and remembers the target path; the bitmap itself is not written here
    fun putImage(folder: String?, imageName: String?, bitmap: Bitmap?): String? {
        // Any null argument returns null and leaves folderName and savedPath unchanged.
        if (folder == null || imageName == null || bitmap == null) return null
        folderName = folder
        val fullPath = buildPath(imageName)
        // When the folder could not be created, savedPath keeps its previous value.
        if (fullPath != "") {
            savedPath = fullPath
        }
        return fullPath
    }

    fun getBooleanList(str: String): ArrayList<Boolean> {
        val stringList = getStringList(str)
        val arrayList = ArrayList<Boolean>()
        for (next in stringList) {
            // Only the exact text "true" reads as true; anything else, including "True", reads as
            // false.
            if (next == "true") {
                arrayList.add(true)
            } else {
                arrayList.add(false)
            }
        }
        return arrayList
    }

    fun getDoubleList(str: String?): ArrayList<Double> {
        // Lists are one string joined with this separator, so an element that contains it comes
        // back split into several.
        val split = TextUtils.split(prefs.getString(str, ""), "‚‗‚")
        val arrayList = ArrayList(listOf(*Arrays.copyOf(split, split.size)))
        val arrayList2 = ArrayList<Double>()
        for (next in arrayList) {
            arrayList2.add(next.toDouble())
        }
        return arrayList2
    }

    fun getIntegerList(str: String?): ArrayList<Int> {
        val split = TextUtils.split(prefs.getString(str, ""), "‚‗‚")
        val arrayList = ArrayList(Arrays.asList(*Arrays.copyOf(split, split.size)))
        val arrayList2 = ArrayList<Int>()
        for (next in arrayList) {
            // A non-numeric element throws NumberFormatException; an empty stored value gives an
            // empty list, since TextUtils.split returns an empty array for "".
            arrayList2.add(next!!.toInt())
        }
        return arrayList2
    }

    fun getLongList(str: String?): ArrayList<Long> {
        val split = TextUtils.split(prefs.getString(str, ""), "‚‗‚")
        val arrayList = ArrayList(listOf(*Arrays.copyOf(split, split.size)))
        val arrayList2 = ArrayList<Long>()
        for (next in arrayList) {
            arrayList2.add(next.toString().toLong())
        }
        return arrayList2
    }

    fun putBooleanList(str: String?, arrayList: ArrayList<Boolean>) {
        checkKey(str)
        val arrayList2 = ArrayList<String>()
        val it = arrayList.iterator()
        while (it.hasNext()) {
            if (it.next()) {
                arrayList2.add("true")
            } else {
                arrayList2.add("false")
            }
        }
        putStringList(str, arrayList2)
    }

    fun putDoubleList(str: String?, arrayList: ArrayList<Double>) {
        checkKey(str)
        // Each element is joined by its toString, e.g. [1, 2] is stored as "1", separator, "2".
        prefs.edit().putString(str, TextUtils.join("‚‗‚", arrayList.toTypedArray())).apply()
    }

    fun putIntegerList(str: String?, arrayList: ArrayList<Int>) {
        checkKey(str)
        prefs.edit().putString(str, TextUtils.join("‚‗‚", arrayList.toTypedArray())).apply()
    }

    fun putLongList(str: String?, arrayList: ArrayList<Long>) {
        checkKey(str)
        prefs.edit().putString(str, TextUtils.join("‚‗‚", arrayList.toTypedArray())).apply()
    }

    fun putStringList(str: String?, arrayList: ArrayList<String>) {
        checkKey(str)
        prefs.edit().putString(str, TextUtils.join("‚‗‚", arrayList.toTypedArray())).apply()
    }

    fun getStringList(str: String): ArrayList<String> {
        val split = TextUtils.split(prefs.getString(str, ""), "‚‗‚")
        val arrayList = ArrayList(listOf(*Arrays.copyOf(split, split.size)))
        return ArrayList(arrayList.toList())
    }

    // Moves the path to the front of the recent list and keeps at most 20 entries
    fun addRecentFile(str: String) {
        try {
            val stringList = getStringList("recent_files")
            stringList.removeAll { str == it }
            stringList.prependItem(str)
            if (stringList.size > 20) {
                // subList returns a List view, and putStringList takes an ArrayList, so the first
                // 20 are copied.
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

    private fun buildPath(str: String?): String {
        val file = File(Environment.getExternalStorageDirectory(), folderName)
        // "" only when storage is mounted read-write, the folder is missing and mkdirs fails; in
        // every other case, including unmounted storage, the path is returned unchecked.
        return if (isExternalReadable && isExternalWritable && !file.exists() && !file.mkdirs()) {
            Log.e("ERROR", "Failed to setup folder")
            ""
        } else file.path + '/' + str
    }

    companion object {
        val isExternalReadable: Boolean
            get() {
                val externalStorageState = Environment.getExternalStorageState()
                // "mounted_ro" counts as readable but not writable.
                return "mounted" == externalStorageState || "mounted_ro" == externalStorageState
            }
        val isExternalWritable: Boolean
            get() = "mounted" == Environment.getExternalStorageState()
    }
}
