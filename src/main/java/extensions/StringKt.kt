package extensions

import eh.e_2
import java.util.Locale

fun String.capitalize(locale: Locale): String {
    return replaceFirstChar {
        // Only a lowercase first character is changed, and an empty string comes back unchanged.
        if (it.isLowerCase()) {
            e_2.v(it, locale)
        } else it.toString()
    }
}
