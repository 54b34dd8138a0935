/*
 * Shows the languages LanguageUtils reports as supported, by display name, and installs the tapped
 * one as the locale. The screen returns RESULT_OK and finishes only when installLanguage runs its
 * callback.
 */
package com.lanbenix.languagepicker.activity

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import app.locale.LanguageUtils
import languagepicker.R

/** Lists the supported languages; the chosen one becomes the app locale. */
class LanguageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language)
        val items = LanguageUtils.getSupportedLanguageItems(this)
        findViewById<ListView>(R.id.languageList).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, items.map { it.displayName })
            // The click position indexes the same items list the adapter labels were mapped from,
            // so both follow one order.
            setOnItemClickListener { _, _, position, _ ->
                LanguageUtils.installLanguage(context, items[position].locale) {
                    setResult(RESULT_OK)
                    finish()
                }
            }
        }
    }
}
