package app.locale

import android.content.Context
import android.content.res.Resources
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import extensions.capitalize
import languagepicker.R
import model.LanguageItem
import java.io.IOException
import java.util.Locale
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Utility functions for handling app language settings.
 */
@Suppress("MemberVisibilityCanBePrivate", "unused")
object LanguageUtils {

    @PublishedApi
    internal const val TAG = "LanguageUtils"

    const val DEFAULT_LIMIT = 0
    /**
     * Requests the language pack through Google Play's Split Install API, applies the
     * locale as the app locale and then runs the callback.
     *
     * @param context The context from which this function is called.
     * @param locale The [Locale] to install.
     * @param onCompleted Callback to run after triggering installation.
     */
    fun installLanguage(
        context: Context,
        locale: Locale,
        onCompleted: () -> Unit
    ) {
        val request = SplitInstallRequest.newBuilder()
            .addLanguage(locale)
            .build()

        // The returned task is not observed, so the locale is applied and onCompleted runs before
        // the download finishes, or even if it fails.
        SplitInstallManagerFactory.create(context)
            .startInstall(request)

        AppCompatDelegate.setApplicationLocales(LocaleListCompat.create(locale))
        onCompleted()
    }

    /**
     * Returns the current app-level locale.
     *
     * This typically reflects the user's selected language preference.
     *
     * @return The currently set [Locale] for the app.
     */
    fun getCurrentLocale(): Locale =
        if (!AppCompatDelegate.getApplicationLocales().isEmpty()) {
            // get(0) can return null, and the elvis below then falls back to the default locale.
            AppCompatDelegate.getApplicationLocales().get(0)
        } else {
            Locale.getDefault()
        } ?: Locale.getDefault()

    /**
     * Returns the list of system language tags, respecting the device's configuration.
     *
     * Tags are returned in BCP 47 format (e.g., "en", "fr-CA").
     */
    fun getSystemLanguageTags(): List<String> =
        ConfigurationCompat.getLocales(Resources.getSystem().configuration)
            .toLanguageTags().split(",")

    /** Returns all supported app locales using system language tags. */
    fun getLanguageItems(context: Context): List<LanguageItem> {
        return buildList {
            val localeList = buildLocaleList(context)
            for (i in 0 until localeList.size()) {
                // Entries that come back null are skipped.
                localeList.get(i)?.let { locale ->
                    val displayName = locale.getDisplayLanguage(locale).capitalize(locale)
                    val languageTag = locale.toLanguageTag()
                    add(LanguageItem(locale, displayName, languageTag))
                }
            }
        }
    }

    /** Only returns languages that have a corresponding translation in locales_config.xml */
    fun getSupportedLanguageItems(context: Context): List<LanguageItem> {
        return buildList {
            // Zero selects the branch that puts system suggestions before the remaining supported
            // tags.
            val localeList = buildLocaleList(context, 0)
            for (i in 0 until localeList.size()) {
                localeList.get(i)?.let { locale ->
                    val displayName = locale.getDisplayLanguage(locale).capitalize(locale)
                    val languageTag = locale.toLanguageTag()
                    add(LanguageItem(locale, displayName, languageTag))
                }
            }
        }
    }

    fun buildLocaleList(context: Context, limit: Int = DEFAULT_LIMIT): LocaleListCompat =
        LocaleListCompat.forLanguageTags(getSupportedLanguageTags(context, limit).joinToString(","))

    /**
     * Returns a filtered list of language tags from the system that are also supported
     * by the app (as defined in locales_config.xml).
     *
     * Tries exact match (e.g., "fr-CA"), then fallback to language-only (e.g., "fr").
     *
     * @return A list of supported BCP 47 language tags (e.g., "en", "ar-EG").
     */
    fun getSupportedLanguageTags(context: Context, limit: Int = DEFAULT_LIMIT): List<String> {
        val systemLocales = getSystemLanguageTags()
        val supportedLocales = getLocalesFromXml(context)

        val systemSuggestions: List<String> = systemLocales.mapNotNull { languageTag ->
            when {
                supportedLocales.contains(languageTag) -> languageTag
                else -> languageTag.substringBefore("-").takeIf {
                    supportedLocales.contains(it)
                }
            }
        }

        /* Only return supported rows, Remove duplicates from the list */
        val filteredList = mutableListOf<String>().apply {
            if (limit > 0) {
                addAll(supportedLocales)
                // With limit > 0 the supported tags come first, and the system suggestions are
                // spliced in at index min(limit, size). distinct() then keeps each tag's first
                // position. Example: supported [en, fr, de], suggestions [de], limit 1 gives [en,
                // de, fr, de], then [en, de, fr].
                val insertAt = if (limit > size) size else limit
                addAll(insertAt, systemSuggestions)
            } else {
                // With limit 0 or negative, every matching system tag leads and the remaining
                // supported tags follow.
                addAll(systemSuggestions)
                addAll(supportedLocales)
            }
        }.distinct().toList()

        return filteredList
    }

    /**
     * Parses the locales_config.xml file to extract all declared language tags.
     *
     * The file must contain `<locale android:name="xx" />` entries for supported languages.
     *
     * @return A list of BCP 47 language tags (e.g., "en", "hi", "ar-EG").
     */
    fun getLocalesFromXml(context: Context): List<String> {
        val supportedLocales = mutableListOf<String>()
        val parser = context.resources.getXml(R.xml.locales_config)

        try {

            while (parser.eventType != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG && parser.name == "locale") {
                    // Reads the first attribute by position, whatever its name, so android:name
                    // must be the first attribute on each locale element.
                    val tag = parser.getAttributeValue(0)
                    supportedLocales.add(tag)
                }
                parser.next()
            }
        } catch (e: XmlPullParserException) {
            // On a parse or read error the tags collected so far are returned, possibly an empty
            // list.
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            parser.close()
        }
        return supportedLocales
    }
}
