package model

import java.util.Locale

/** A language the app offers, named in its own language. */
data class LanguageItem(val locale: Locale, val displayName: String, val languageTag: String)
