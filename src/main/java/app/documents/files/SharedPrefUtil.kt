/*
 * Keeps the rating flag, the last rating time and the dark-theme flag in a private preferences
 * file of its own. init must run before any getter or setter; otherwise the lateinit field throws
 * UninitializedPropertyAccessException.
 */
package app.documents.files

import android.content.Context
import android.content.SharedPreferences

object SharedPrefUtil {
    private lateinit var sharedPreferences: SharedPreferences
    private const val PREF_FILE_NAME = "DocumentReader"
    private const val KEY_RATED = "rated"
    private const val KEY_LAST_RATED_TIME = "last_rated_time"
    private const val KEY_DARK_THEME = "dark_theme"

    fun init(context: Context) {
        // Later calls keep the first instance, whatever context they pass.
        if (!::sharedPreferences.isInitialized)
            sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE)
    }

    fun isDarkTheme(): Boolean {
        return sharedPreferences.getBoolean(KEY_DARK_THEME, false)
    }

    fun setDarkTheme(isDarkTheme: Boolean) {
        // apply updates memory at once and writes to disk in the background; the other setters
        // work the same way.
        sharedPreferences.edit().run {
            putBoolean(KEY_DARK_THEME, isDarkTheme)
            apply()
        }
    }

    fun getLastRatedTime(): Long {
        // Gives 0 when no time was ever saved.
        return sharedPreferences.getLong(KEY_LAST_RATED_TIME, 0)
    }

    fun setLastRatedTime(time: Long) {
        sharedPreferences.edit().run {
            putLong(KEY_LAST_RATED_TIME, time)
            apply()
        }
    }

    fun isRated(): Boolean {
        return sharedPreferences.getBoolean(KEY_RATED, false)
    }

    fun setRated(isRated: Boolean) {
        sharedPreferences.edit().run {
            putBoolean(KEY_RATED, isRated)
            apply()
        }
    }
}
