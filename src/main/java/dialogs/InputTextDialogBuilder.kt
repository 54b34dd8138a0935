/*
 * Builds and shows an AlertDialog with one text field, a title, an optional warning and cancel and
 * confirm buttons, all taken from a layout that create inflates once. Each setter edits that
 * inflated view in place and returns this, so calls can be chained. The AlertDialog itself exists
 * only once show runs, and show stores it in dialog so the button handlers can dismiss it. The
 * confirm handlers trim the text and refuse an empty result with a warning that keeps the dialog
 * open; otherwise they pass the trimmed text on and then dismiss. applyLengthFilter caps input at
 * 50 characters and strips a trailing character that is not allowed in a file name.
 */
package dialogs

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elrelin.documentreader.R
import com.google.android.material.textfield.TextInputEditText

class InputTextDialogBuilder(val context : Context) {
    private val builder = AlertDialog.Builder(context)
    /**
     * Null until show runs; a handler fired before that still notifies its listener but dismisses
     * nothing.
     */
    var dialog : AlertDialog? = null
    var contentView : View? = null
    /**
     * While null, show leaves the AlertDialog's default cancel behaviour; allowCancel sets it and
     * must be called before show.
     */
    var cancelable : Boolean?= null

    companion object {
        /**
         * Every setter finds its views in contentView, so instances should come from here; a
         * builder made with the bare constructor has no view and its setters change nothing.
         */
        fun create(context: Context): InputTextDialogBuilder {
            val builder = InputTextDialogBuilder(context)
            builder.inflateView()
            return builder
        }
    }

    fun setTextRes(textRes: Int): InputTextDialogBuilder {
        contentView?.findViewById<TextView>(R.id.edtInputText)?.setText(textRes)
        return this
    }

    fun setText(text: String): InputTextDialogBuilder {
        contentView?.findViewById<TextView>(R.id.edtInputText)?.text = text
        return this
    }

    fun setTitleRes(titleRes: Int): InputTextDialogBuilder {
        return setTitle(builder.context.resources?.getString(titleRes))
    }

    fun setTitle(title: String?): InputTextDialogBuilder {
        contentView?.findViewById<TextView>(R.id.tvTitle)?.text = title
        return this
    }

    fun setWarningRes(warningRes: Int): InputTextDialogBuilder {
        return setWarning(builder.context.resources?.getString(warningRes))
    }

    /**
     * Sets the text and makes the warning visible; nothing in this class hides it again, so it
     * stays shown until the dialog closes.
     */
    fun setWarning(warning: String?): InputTextDialogBuilder {
        val tvWarning = contentView?.findViewById<TextView>(R.id.tvWarning)
        tvWarning?.let {
            it.text = warning
            it.visibility = View.VISIBLE
        }
        return this
    }

    fun show() {
        val alert = builder.create()

        dialog = alert

        // Requested before alert.show(), because window features must be set before the dialog
        // installs its content.
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE)
        alert.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Removes the default window background so only the inflated layout draws around the
        // content.
        alert.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alert.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        if (cancelable != null)
            alert.setCancelable(cancelable!!)

        alert.show()
        // Focus is requested after show because only then is the field attached to a window;
        // together with SOFT_INPUT_STATE_VISIBLE this asks for the keyboard.
        alert.findViewById<TextInputEditText>(R.id.edtInputText)?.requestFocus()
    }

    private fun inflateView() {
        // Guards against a second inflation; the null root leaves the view unparented so the
        // dialog can host it.
        if (contentView == null) {
            contentView = LayoutInflater.from(builder.context).inflate(R.layout.dialog_input_text, null)
            builder.setView(contentView)
        }
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
    }

    /** The keyboard opens with [show], which focuses the field; this only keeps the chain. */
    fun showKeyboard(): InputTextDialogBuilder = this

    fun allowCancel(cancelable: Boolean): InputTextDialogBuilder {
        this.cancelable = cancelable
        return this
    }

    fun applyLengthFilter(): InputTextDialogBuilder {
        // Filters run in array order, so this one runs first and the 50-character limit then
        // applies to its result.
        val fileCharsFilter = InputFilter { source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int ->
            filterFileChars(source, start, end, dest, dstart, dend)
        }
        val lengthFilter = InputFilter.LengthFilter(50)
        contentView?.findViewById<TextInputEditText>(R.id.edtInputText)?.filters = arrayOf(fileCharsFilter, lengthFilter)
        return this
    }

    // Drops the last typed character when it is not allowed in a file name
    private fun filterFileChars(
        source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int
    ): CharSequence? {
        // An empty source is a deletion; returning null accepts it unchanged.
        if (source.isEmpty()) return null
        // Only the last character of the inserted text is checked. Typing '/' gives "", so nothing
        // is inserted, and pasting "a*" inserts "a". For any other text, null keeps the source as
        // typed.
        return if ("?:\"*|/\\<>".indexOf(source[source.length - 1]) > -1) {
            source.subSequence(0, source.length - 1)
        } else null
    }

    fun setHintRes(hintRes: Int): InputTextDialogBuilder {
        contentView?.findViewById<TextView>(R.id.edtInputText)?.setHint(hintRes)
        return this
    }

    fun setHint(text: String): InputTextDialogBuilder {
        contentView?.findViewById<TextView>(R.id.edtInputText)?.hint = text
        return this
    }

    fun setCancelButton(textRes: Int, listener: CancelListener?): InputTextDialogBuilder {
        contentView?.findViewById<Button>(R.id.btnCancel)?.setText(textRes)
        // Routes through handleCancel: the listener, if given, runs first and then the dialog
        // closes.
        contentView?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener { view -> handleCancel(listener, view) }
        return this
    }

    fun setCancelButtonText(text: String, listener: CancelListener?): InputTextDialogBuilder {
        contentView?.findViewById<Button>(R.id.btnCancel)?.text = text
        // Routes through handleDismiss, which takes the same two steps as handleCancel.
        contentView?.findViewById<Button>(R.id.btnCancel)?.setOnClickListener { view -> handleDismiss(listener, view) }
        return this
    }

    private fun handleCancel(listener: CancelListener?, view: View?) {
        listener?.onCancel()
        dialog?.dismiss()
    }

    private fun handleDismiss(listener: CancelListener?, view: View?) {
        listener?.onCancel()
        dialog?.dismiss()
    }

    fun setPasswordInput(): InputTextDialogBuilder {
        // The password variation masks the characters as they are entered.
        contentView?.findViewById<TextView>(R.id.edtInputText)?.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)
        return this
    }

    fun setConfirmButton(textRes: Int, listener: ConfirmListener): InputTextDialogBuilder {
        contentView?.findViewById<Button>(R.id.btnOK)?.setText(textRes)
        // The listener receives only the trimmed, non-empty text checked in handleOk.
        contentView?.findViewById<Button>(R.id.btnOK)?.setOnClickListener { view -> handleOk(listener, view) }
        return this
    }

    fun setConfirmButtonText(text: String, listener: ConfirmListener): InputTextDialogBuilder {
        contentView?.findViewById<Button>(R.id.btnOK)?.text = text
        contentView?.findViewById<Button>(R.id.btnOK)?.setOnClickListener { view -> handleOkWithText(listener, view) }
        return this
    }

    private fun handleOk(listener: ConfirmListener, view: View?) {
        val text = contentView?.findViewById<TextView>(R.id.edtInputText)?.text?.toString()
        // If the field is missing, the text is null and becomes "". For example, "  report.pdf "
        // becomes "report.pdf", while "   " becomes "" and shows the warning.
        val fileName = if (text != null) text.trim().toString() else ""
        if (fileName.isEmpty()) {
            setWarningRes(R.string.the_name_is_invalid)
            return
        }
        // The listener runs before dismiss, so the dialog is still showing during the callback.
        listener.onConfirm(fileName)
        dialog?.dismiss()
    }

    /**
     * Same steps as handleOk: trim, show the warning on empty, otherwise notify and then dismiss.
     */
    private fun handleOkWithText(listener: ConfirmListener, view: View?) {
        val text = contentView?.findViewById<TextView>(R.id.edtInputText)?.text?.toString()
        val fileName = if (text != null) text.trim().toString() else ""
        if (fileName.isEmpty()) {
            setWarningRes(R.string.the_name_is_invalid)
            return
        }
        listener.onConfirm(fileName)
        dialog?.dismiss()
    }


    /**
     * Called from both cancel handlers before the dialog is dismissed.
     */
    interface CancelListener {
        fun onCancel()
    }

    /**
     * Receives the trimmed input, never empty, from either confirm handler.
     */
    interface ConfirmListener {
        fun onConfirm(text: String)
    }
}
