/*
 * Extension helpers for an AppCompatActivity: deciding whether the yearly discount can be offered
 * and showing its dialog, checking network state, testing that a path names a non-empty file, and
 * showing a blocking error dialog. The discount check gates the dialog function, so callers need
 * not test it first.
 */
package app.documents.files

import android.content.Context
import android.net.ConnectivityManager
import android.view.ContextThemeWrapper
import android.view.WindowManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.billing.ui.DiscountDialog
import billing.ProductCache
import com.lanbenix.adsmodule.AdUnitIds
import com.elrelin.documentreader.R
import java.io.File

/**
 * True only when ads are not removed, the product cache holds the "pro_yearly_discount" entry, and
 * the activity is neither finishing nor destroyed.
 */
fun AppCompatActivity.canShowProDiscount() =
    !AdUnitIds.adsRemoved && ProductCache.products.isNotEmpty() && ProductCache.products.containsKey("pro_yearly_discount")
            && !isFinishing && !isDestroyed

fun AppCompatActivity.showProDiscountDialog(
    purchaseCallback: () -> Unit,
    dismissCallback: () -> Unit,
    returnDialog: (DiscountDialog) -> Unit = {
        // No Action
    },
    onCanShowDialog: () -> Unit = {
        // No Action
    }
) {
    // When the check fails nothing happens and none of the callbacks is invoked.
    if (canShowProDiscount()) {
        onCanShowDialog()
        val dialog = DiscountDialog(
            context = this,
            productId = "pro_yearly_discount",
            purchaseCallback = purchaseCallback,
            userDismissCallback = dismissCallback
        ).also { it.show() }
        // Receives the dialog after show(), so a caller can keep a reference to it.
        returnDialog(dialog)
    }
}

fun AppCompatActivity.isNetworkConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    return cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
}

/**
 * False for a null path, a missing file, a directory or a zero-length file.
 */
fun isNonEmptyFile(filePath: String?): Boolean {
    if (filePath == null) return false
    val file = File(filePath)
    return file.isFile && file.length() > 0
}

fun showErrorDialog(activity: AppCompatActivity, @StringRes errorMsgRes: Int) = with(activity) {
    try {
        AlertDialog.Builder(
            ContextThemeWrapper(
                this,
                com.google.android.material.R.style.Theme_MaterialComponents_DayNight_Dialog
            )
        )
            .setTitle(R.string.error)
            .setMessage(errorMsgRes)
            .setCancelable(false)
            .setPositiveButton(R.string.sys_button_ok) { di, _ ->
                di.dismiss()
                // Acknowledging the error also closes the activity.
                finish()
            }
            .create()
            .show()
    } catch (ex: WindowManager.BadTokenException) {
        ex.printStackTrace()
    }
}
