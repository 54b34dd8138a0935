/*
 * Shows a bottom sheet of actions for one named file and passes each tap on to an OptionsListener.
 * newInstance puts the name in the fragment arguments and puts the listener straight into a field.
 * onCreate reads the name back, and onViewCreated writes it to the header and wires up every item.
 * Each item click dismisses the sheet first and then calls the matching listener method, so the
 * caller acts while the sheet is already closing.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import app.binding.PdfViewerActionBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class FileOptionsSheet : BottomSheetDialogFragment() {
    /**
     * Assigned in onCreateView and read in onViewCreated; touching it before the view is inflated
     * throws.
     */
    private lateinit var binding: PdfViewerActionBinding
    /**
     * Stays null when no arguments were supplied; the header text is then set to null and shows
     * empty.
     */
    private var fileName: String? = null
    private var listener: OptionsListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            fileName = it.getString(ARG_FILE_NAME)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = PdfViewerActionBinding.inflate(inflater, container, false)

        return binding.root
    }

    /**
     * After this the listener?. calls in the click handlers do nothing, because no method in this
     * class assigns the listener again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.fileNameText.text = fileName

        // Each option closes the sheet before notifying the listener
        binding.firstItem.setOnClickListener {
            dismiss()
            listener?.onFirstPage()
        }

        binding.lastItem.setOnClickListener {
            dismiss()
            listener?.onLastPage()
        }

        binding.jumpToPageItem.setOnClickListener {
            dismiss()
            listener?.onJumpToPage()
        }

        binding.rotateItem.setOnClickListener {
            dismiss()
            listener?.onRotate()
        }

        binding.rotateCounterItem.setOnClickListener {
            dismiss()
            listener?.onRotateCounter()
        }

        binding.propertiesItem.setOnClickListener {
            dismiss()
            listener?.onProperties()
        }

        binding.shareItem.setOnClickListener {
            dismiss()
            listener?.onShare()
        }

        binding.renameItem.setOnClickListener {
            dismiss()
            listener?.onRename()
        }

        binding.duplicateItem.setOnClickListener {
            dismiss()
            listener?.onDuplicate()
        }

        binding.deleteItem.setOnClickListener {
            dismiss()
            listener?.onDelete()
        }

        binding.createShortcutItem.setOnClickListener {
            dismiss()
            listener?.onCreateShortcut()
        }
    }

    companion object Factory {
        /**
         * Bundle key that newInstance writes and onCreate reads.
         */
        const val ARG_FILE_NAME = "file_name"

        fun newInstance(
            scanFileName: String,
            callback: OptionsListener
        ): FileOptionsSheet {
            // The name goes into arguments, but the callback is held only in the field set here.
            val fragment = FileOptionsSheet().apply {
                listener = callback
                arguments = bundleOf(
                    ARG_FILE_NAME to scanFileName
                )
            }
            return fragment
        }
    }

    /**
     * One callback per sheet item, each called from the matching click handler in onViewCreated
     * after the sheet is dismissed.
     */
    interface OptionsListener {
        fun onRotateCounter()
        fun onDuplicate()
        fun onLastPage()
        fun onProperties()
        fun onRotate()
        fun onFirstPage()
        fun onRename()
        fun onShare()
        fun onCreateShortcut()
        fun onJumpToPage()
        fun onDelete()
    }
}
