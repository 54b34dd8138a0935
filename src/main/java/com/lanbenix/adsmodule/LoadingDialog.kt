/*
 * Wraps a non-cancelable Dialog with the loading layout; each show builds a new Dialog, and
 * dismiss closes the latest one shown.
 */
package com.lanbenix.adsmodule

import android.app.Dialog
import android.content.Context

class LoadingDialog(var context: Context) {
    private var dialog: Dialog? = null

    fun show() {
        val dialog = Dialog(this.context)
        dialog.requestWindowFeature(1)
        dialog.setCancelable(false)
        dialog.setContentView(ResourceIds.LayoutIds.loadingLayout)
        dialog.show()
        this.dialog = dialog
    }

    fun dismiss() {
        if (this.dialog != null) {
            dialog!!.dismiss()
        }
    }
}
