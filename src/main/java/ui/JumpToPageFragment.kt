/*
 * Builds an AlertDialog around a digits-only EditText whose hint shows the range 1 to the
 * activity's page count.
 */
package ui

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.elrelin.documentreader.R
import com.elrelin.documentreader.screen.PdfActivity

/** The jump-to-page dialog of the PDF viewer: the typed page number goes to [PdfActivity.goToPage]. */
class JumpToPageFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The cast requires the dialog to be shown from a PdfActivity; any other host throws
        // ClassCastException.
        val activity = requireActivity() as PdfActivity
        val input = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            hint = "1 - ${activity.pageCount}"
        }
        // On OK, empty or overflowing input parses to null and nothing happens; no range check is
        // made here.
        return AlertDialog.Builder(activity)
            .setTitle(R.string.jump_to_page)
            .setView(input)
            .setPositiveButton(R.string.sys_button_ok) { _, _ ->
                input.text.toString().toIntOrNull()?.let { activity.goToPage(it) }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }
}
