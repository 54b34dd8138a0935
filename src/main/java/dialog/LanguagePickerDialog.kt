/*
 * Lists the items from LanguageUtils by display name in an AlertDialog. A tap passes that item's
 * locale to installLanguage, and the picked item reaches the callback only from installLanguage's
 * completion block.
 */
package dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.locale.LanguageUtils

/** Picks one of the supported languages and applies it; the callback gets the item, or null on cancel. */
class LanguagePickerDialog : DialogFragment() {
    /**
     * Defaults to a no-op, so a dialog built without newInstance still handles taps and cancel.
     */
    private var onPicked: (Any?) -> Unit = {}

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val items = LanguageUtils.getSupportedLanguageItems(requireContext())
        return AlertDialog.Builder(requireContext())
            .setItems(items.map { it.displayName }.toTypedArray()) { _, which ->
                LanguageUtils.installLanguage(requireContext(), items[which].locale) { onPicked(items[which]) }
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onPicked(null) }
            .create()
    }

    companion object {
        @JvmStatic
        fun newInstance(onPicked: (Any?) -> Unit) = LanguagePickerDialog().apply { this.onPicked = onPicked }

        @JvmStatic
        fun dialogTag() = "LanguagePickerDialog"
    }
}
