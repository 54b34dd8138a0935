/*
 * Uppercases only a lowercase first character, titlecasing it for the locale.
 */
package extensions

import java.util.Locale

fun String.capitalize(locale: Locale): String {
    return replaceFirstChar {
        if (it.isLowerCase()) {
            it.titlecase(locale)
        } else it.toString()
    }
}
