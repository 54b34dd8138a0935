/*
 * Shows a bottom sheet built from the action-sheet layout. Its dismiss button first notifies the
 * registered listener and then closes the sheet. Each time the sheet starts, it is forced fully
 * open.
 */
package com.lanbenix.adsmodule

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import common.OnActionListener

class ActionSheetFragment : BottomSheetDialogFragment() {
    /**
     * Stays null until setListener is called, so a tap before that only closes the sheet.
     */
    private var listener: OnActionListener? = null

    fun setListener(listener: OnActionListener) {
        this.listener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.layout_action_sheet, container, false).apply {
            findViewById<Button>(R.id.btnDismiss).setOnClickListener { onDismissClicked(it) }
        }
    }

    private fun onDismissClicked(view: View) {
        listener?.onAction()
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        try {
            // The sheet container is the parent of this fragment's root view. If the cast fails,
            // or that view has no BottomSheetBehavior, the catch logs the error and the sheet
            // keeps its default state.
            val bottomSheet = requireView().parent as View
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
