/*
 * Shows a list of document files, with ad rows mixed in, in a RecyclerView, and supports
 * favorites, a per-row action menu and name search. Two lists work together: allFiles is the
 * unfiltered source and files is what the view shows, and every adapter position indexes into
 * files. Favorites are kept twice: as the isSelected flag on each model, and as a path list that
 * is written to PrefStore under the key "fav" after each change. Menu actions act on the position
 * that was captured when the row was bound. They then refresh that row, or the whole list when
 * rows shift.
 */
package app.files.adapter

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.elrelin.documentreader.R
import com.elrelin.documentreader.model.AdsItem
import com.elrelin.documentreader.model.FilesModel
import com.elrelin.documentreader.util.customads.MyNativeViewInRecyclerView

import app.binding.ItemLinearAdsBinding
import app.documents.files.FileUtils
import app.documents.files.PrefStore
import app.documents.files.isEpubFile
import app.documents.files.isHtmlFile
import app.documents.files.isPdfFile
import app.documents.files.isPowerPointFile
import app.documents.files.isRtfFile
import app.documents.files.isSpreadsheetFile
import app.documents.files.isTextFile
import app.documents.files.isWordFile
import app.documents.files.isXmlFile
import app.documents.files.showToast

import dialogs.InputTextDialogBuilder

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.sql.Date
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Hosts two view types, file rows and ad rows, and reports clicks and per-row changes to the
 * ItemClickListener it is given.
 */
class FilesAdapter(
    val context: Context,
    private val itemClickListener: ItemClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * getItemViewType returns these values and onCreateViewHolder reads them back, so the two must
     * stay distinct.
     */
    private val adsViewType = 1
    private val fileViewType = 2
    private var files: MutableList<FilesModel> = arrayListOf()
    /**
     * Positions handed to the view always index into files, which the filter replaces with its
     * result, while allFiles keeps the unfiltered list the filter reads from; setFiles makes
     * both point at the same list object.
     */
    var allFiles: MutableList<FilesModel> = ArrayList()
    /**
     * While this is true, onBindViewHolder hides the favorite and menu buttons on every file row.
     */
    var selectionMode = false
    var dialog: Dialog? = null
    /**
     * Both fields get the same list object, so until a filter result replaces files, a change made
     * through one is seen through the other.
     */
    fun setFiles(data: MutableList<FilesModel>) {
        files = data
        allFiles = data
        notifyDataSetChanged()
    }

    /**
     * Every bound row reads the flag, so the whole list is refreshed.
     */
    fun setSelectionModeAndNotify(selectionMode: Boolean) {
        this.selectionMode = selectionMode
        notifyDataSetChanged()
    }

    //Menu File
    private fun handleMenuItem(index: Int, item: MenuItem): Boolean {
        // The index is the position captured at bind time. A row whose model has no file consumes
        // nothing, so the popup click is reported as not handled.
        val fileModel = files[index]
        val file = fileModel.file ?: return false
        when (item.itemId) {
            // Rename pre-fills the base name. FileUtils.renameFileTo returns the new path, or null
            // when the rename fails.
            R.id.rename -> InputTextDialogBuilder.create(context)
                .setTitleRes(R.string.rename)
                .setText(FileUtils.getBaseName(file))
                .applyLengthFilter()
                .setConfirmButton(R.string.rename, object : InputTextDialogBuilder.ConfirmListener {
                    override fun onConfirm(text: String) {
                        val path = FileUtils.renameFileTo(file, text)
                        if (path != null) {
                            // A favorite is tracked by path, so the old path is swapped for the
                            // new one and the list is persisted again.
                            if (files[index].isSelected) {
                                favoritePaths.remove(files[index].path)
                                favoritePaths.add(path)
                                favoriteStore.putStringList("fav", favoritePaths)
                            }
                            // The model takes the new path and File, so later binds, menu actions
                            // and favorite checks use the renamed file.
                            files[index].apply {
                                this.path = path
                                this.file = File(path)
                            }
                            notifyItemChanged(index)
                            showToast(this@FilesAdapter.context, R.string.rename_successfully)
                        } else {
                            showToast(this@FilesAdapter.context, R.string.rename_failed)
                        }
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .show()

            // The suggested name comes from FileUtils.getUniqueFileName, which is given the
            // current list to compare against.
            R.id.duplicate -> InputTextDialogBuilder.create(context)
                .setTitleRes(R.string.duplicate)
                .setText(FileUtils.getUniqueFileName(file, files))
                .applyLengthFilter()
                .setConfirmButton(R.string.duplicate, object : InputTextDialogBuilder.ConfirmListener {
                    override fun onConfirm(text: String) {
                        // A name that rebuilds the current file name is refused, e.g. "report" or
                        // "report.pdf" for "report.pdf".
                        if (text + "." + file.extension != file.name && text != file.name) {
                            // The copy is attempted only while the source still exists;
                            // copyFileWithFavorite is also given the favorite store, the path list
                            // and this row's favorite flag.
                            if (file.exists()) {
                                with(FileUtils) { file.copyFileWithFavorite(
                                    text,
                                    favoriteStore,
                                    favoritePaths,
                                    files[index].isSelected
                                ) }
                                showToast(this@FilesAdapter.context, R.string.duplicate_successfully)
                            } else {
                                showToast(this@FilesAdapter.context, R.string.duplicate_failed)
                            }
                        } else {
                            Toast.makeText(
                                context,
                                context.getString(R.string.enter_different_name),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                        // The listener is told about the position in every outcome, including a
                        // refused name and a missing source.
                        itemClickListener.onItemChangedAt(index)
                    }
                })
                .setCancelButton(R.string.cancel, null)
                .show()

            R.id.share -> {
                shareFile(file)
            }

            R.id.delete -> {
                // Guards against a position that is stale after the list has shrunk.
                if (files.size > 0 && index < files.size) {
                    confirmDelete(file, index)
                } else {
                    Toast.makeText(context, context.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show()
                }
            }

            R.id.information -> {
                showFileInfo(index)
            }

            // Pinned shortcuts need API 26 or higher. On older versions this item does nothing,
            // but the click still counts as handled.
            R.id.shortcut -> if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FileUtils.addShortcut(context, file)
            }

            else -> {}
        }

        // Every menu id, including unknown ones, counts as consumed once the row has a file.
        return true
    }

    //Share
    private fun shareFile(file: File) {
        // FileProvider builds a content Uri that other apps can read. The authority must match a
        // provider declared in the manifest, or getUriForFile throws.
        val data = FileProvider.getUriForFile(
            context,
            "com.elrelin.documentreader.fileprovider",
            file.absoluteFile
        )
        val share = Intent(Intent.ACTION_SEND)
        // A wildcard MIME type lets the chooser offer any app that accepts a shared stream.
        share.type = "*/*"
        share.putExtra(Intent.EXTRA_STREAM, data)
        context.startActivity(Intent.createChooser(share, context.getString(R.string.share_file)))
    }

    @SuppressLint("SimpleDateFormat", "InflateParams")
    private fun showFileInfo(index: Int) {
        val builder = AlertDialog.Builder(context)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_file_info, null, false)
        builder.setView(view)
        val dialog = builder.create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // When the path is null, nothing is shown at all; when the file is missing, only a toast
        // is shown.
        val path = files[index].path
        if (path != null) {
            val file = File(path)
            if (file.exists()) {
                view.findViewById<TextView>(R.id.txtNameFile).text = file.name
                // Removing the name leaves the folder with its trailing separator, e.g.
                // "/sdcard/Docs/report.pdf" gives "/sdcard/Docs/".
                view.findViewById<TextView>(R.id.txtLocationFile).text =
                    file.absolutePath.replace(file.name, "")
                //get file size
                var fileSize = (file.length() / 1024).toFloat()
                val fileSizeText: String = if (fileSize < 1024) {
                    (BigDecimal.valueOf(fileSize.toDouble()).setScale(
                        0, RoundingMode.HALF_UP
                    )).toFloat().toString() + "KB"
                } else {
                    fileSize /= 1024f
                    (BigDecimal.valueOf(fileSize.toDouble()).setScale(
                        1, RoundingMode.HALF_UP
                    )).toFloat().toString() + "MB"
                }

                view.findViewById<TextView>(R.id.txtSizeFile).text = fileSizeText
                // The timestamp is formatted in the US locale, whatever the device language.
                view.findViewById<TextView>(R.id.txtLastOpenFile).text =
                    SimpleDateFormat(
                        "dd-MM-yyyy HH:mm:ss", Locale.US
                    ).format(Date(file.lastModified()))
                dialog.show()
                view.findViewById<Button>(R.id.btnOK).setOnClickListener {
                    dialog.dismiss()
                }
            } else {
                Toast.makeText(
                    context, context.getString(R.string.path_changed_file), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    //Delete
    @SuppressLint("NotifyDataSetChanged", "InflateParams")
    private fun confirmDelete(file: File, index: Int) {
        // Any exception while the dialog is being built is printed and swallowed, so the tap has
        // no visible effect.
        try {
            val builder = AlertDialog.Builder(context)
            val view =
                LayoutInflater.from(context).inflate(R.layout.dialog_delete_file, null, false)
            builder.setView(view)
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            view.findViewById<TextView>(R.id.txtNameDelete).text = file.name + " ?"
            view.findViewById<Button>(R.id.btnCancelDelete).setOnClickListener(View.OnClickListener {
                dialog.dismiss()
            })
            view.findViewById<Button>(R.id.btnDelete).setOnClickListener(View.OnClickListener {
                // Favorites and the list change only after the file is really deleted; on failure,
                // both are left as they were.
                if (file.delete()) {
                    Toast.makeText(
                        context, context.getString(R.string.delete) + " " + file.name + " " + context.getString(R.string.successful), Toast.LENGTH_SHORT
                    ).show()
                    // The loop breaks right after remove, so it never steps the iterator again on
                    // a list it has modified.
                    for (fav in favoritePaths) {
                        if (fav == files[index].path) {
                            favoritePaths.remove(fav)
                            favoriteStore.putStringList("fav", favoritePaths)
                            break
                        }
                    }
                    // A search shows a filtered copy, so the entry also leaves the unfiltered list.
                    allFiles.remove(files.removeAt(index))
                    // Positions after the removed row shift, so the whole list is redrawn.
                    notifyDataSetChanged()
                    dialog.dismiss()
                } else {
                    dialog.dismiss()
                    Toast.makeText(context, context.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show()
                }
            })
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //favorite
    var favoriteStore: PrefStore = PrefStore(context.applicationContext)
    var favoritePaths: ArrayList<String> = favoriteStore.getStringList("fav")

    /**
     * The index is into allFiles; the flag is then copied to every entry in files with the
     * same path, and only those positions are redrawn.
     */
    fun setItemSelected(index: Int, selected: Boolean) {
        // An out-of-range index is ignored without any error.
        if (index < 0 || index >= allFiles.size) return
        val selectedItem = allFiles[index]
        allFiles[index].isSelected = selected
        for (i in files.indices) {
            val item = files[i]
            if (item.path != null) {
                val itemPath = selectedItem.path
                if (itemPath != null && item.path == itemPath) {
                    files[i].isSelected = selected
                    notifyItemChanged(i)
                }
            }
        }
    }

    /**
     * The count follows files, so during a search only the matches are counted.
     */
    override fun getItemCount(): Int {
        return files.size
    }

    /**
     * Rows whose model is an AdsItem get the ad layout, and all other rows get the file layout.
     */
    override fun getItemViewType(position: Int): Int {
        return if (files[position] is AdsItem) adsViewType else fileViewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == adsViewType) {
            val view = LayoutInflater.from(context).inflate(R.layout.item_linear_ads, parent, false)
            AdHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false)
            FileHolder(view)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The name is always set. Icon, favorite state, listeners, the date line and button
        // visibility are set only when the model has a path.
        if (holder is FileHolder) {
            val file = files[position].file
            holder.nameView.text = file?.name
            val path = files[position].path
            if (path != null) {
                // A path that matches none of these types leaves the icon unchanged.
                when {
                    isWordFile(path) -> Glide.with(context).load(R.drawable.doc).into(holder.iconView)
                    isPdfFile(path) -> Glide.with(context).load(R.drawable.pdf).into(holder.iconView)
                    isPowerPointFile(path) -> Glide.with(context).load(R.drawable.ppt).into(holder.iconView)
                    isEpubFile(path) -> Glide.with(context).load(R.drawable.epub).into(holder.iconView)
                    isTextFile(path) -> Glide.with(context).load(R.drawable.txt).into(holder.iconView)
                    isXmlFile(path) -> Glide.with(context).load(R.drawable.xml).into(holder.iconView)
                    isHtmlFile(path) -> Glide.with(context).load(R.drawable.html).into(holder.iconView)
                    isRtfFile(path) -> Glide.with(context).load(R.drawable.rtf).into(holder.iconView)
                    isSpreadsheetFile(path) -> Glide.with(context).load(R.drawable.xls).into(holder.iconView)
                }
                holder.favButton.isChecked = files[position].isSelected
                // Both listeners capture this position, so they act on whatever model sits at that
                // index when they are tapped.
                holder.menuButton.setOnClickListener { v -> showPopupMenu(position, v) }
                holder.favButton.setOnClickListener { toggleFavorite(holder, position, it) }

                val itemFile = File(path)
                if (itemFile.exists()) {
                    // Uses the same KB/MB rounding as showFileInfo.
                    var fileSize = (itemFile.length() / 1024).toFloat()
                    val fileSizeText = if (fileSize < 1024) {
                        BigDecimal.valueOf(fileSize.toDouble()).setScale(
                            0, RoundingMode.HALF_UP
                        ).toFloat().toString() + "KB"
                    } else {
                        fileSize /= 1024f
                        BigDecimal.valueOf(fileSize.toDouble()).setScale(
                            1, RoundingMode.HALF_UP
                        ).toFloat().toString() + "MB"
                    }

                    // This pattern uses the default locale, unlike the US locale in showFileInfo.
                    // The line reads like "05-03-2024 14:02:11, 2.5MB".
                    holder.dateView.text = SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(
                        Date(
                            itemFile.lastModified()
                        )
                    ) + ", " + fileSizeText
                } else holder.dateView.text = ""
                // The model is read at tap time, so a row reports whatever now sits at its bound
                // position.
                holder.itemView.setOnClickListener { itemClickListener.onFileClicked((files[position])) }
                if (selectionMode) {
                    holder.favButton.visibility = View.GONE
                    holder.menuButton.visibility = View.GONE
                } else {
                    holder.favButton.visibility = View.VISIBLE
                    holder.menuButton.visibility = View.VISIBLE
                }
            }
        } else if (holder is AdHolder) {
            // The ad request is made again on every bind of an ad row.
            holder.loadAd()
        }
    }

    /**
     * A ToggleButton flips its checked state before its click listener runs, so isChecked already
     * holds the new state here.
     */
    private fun toggleFavorite(holder: FileHolder, position: Int, favButton: View) {
        if (holder.favButton.isChecked) {
            // Adding does not check whether the path is already in the list.
            favoritePaths.add(files[position].path!!)
            files[position].isSelected = true
        } else {
            files[position].isSelected = false
            for (fav in favoritePaths) {
                if (fav == files[position].path) {
                    favoritePaths.remove(fav)
                    break
                }
            }
        }
        // The row is redrawn and the full path list is persisted after each toggle.
        notifyItemChanged(position)
        favoriteStore.putStringList("fav", favoritePaths)
    }

    private fun showPopupMenu(position: Int, view: View) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.menuInflater.inflate(R.menu.item, popupMenu.menu)
        popupMenu.setOnMenuItemClickListener {
            handleMenuItem(
                position, it
            )
        }
        popupMenu.show()
    }

    /**
     * Holds the views that onBindViewHolder fills for a file row.
     */
    class FileHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var nameView: TextView = itemView.findViewById(R.id.txtName)
        var dateView: TextView = itemView.findViewById(R.id.txtDate)
        var menuButton: ImageView = itemView.findViewById(R.id.imgItem)
        var favButton: ToggleButton = itemView.findViewById(R.id.btnFav)
        var iconView: ImageView = itemView.findViewById(R.id.imgIconFile)
    }

    /**
     * Switches the ad row's visibility as the ad view reports progress through its callback.
     */
    class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var binding: ItemLinearAdsBinding = ItemLinearAdsBinding.bind(itemView)

        fun loadAd() {
            binding.adsView.requestAd(object : MyNativeViewInRecyclerView.AdViewCallback {
                // The whole row is collapsed when no ad is available.
                override fun onAdUnavailable() {
                    binding.rootLayout.visibility = View.GONE
                }

                // The ad view is made INVISIBLE rather than GONE, so it keeps its layout space
                // while the placeholder shows.
                override fun onAdLoading() {
                    binding.rootLayout.visibility = View.VISIBLE
                    binding.placeHolder.visibility = View.VISIBLE
                    binding.adsView.visibility = View.INVISIBLE
                }

                override fun onAdShown() {
                    binding.rootLayout.visibility = View.VISIBLE
                    binding.adsView.visibility = View.VISIBLE
                    binding.placeHolder.visibility = View.INVISIBLE
                }
            })
        }
    }

    /**
     * onFileClicked is called when a row is tapped. onItemChangedAt is called after every
     * duplicate attempt.
     */
    interface ItemClickListener {
        fun onFileClicked(file: FilesModel)
        fun onItemChangedAt(position: Int)
    }

    /**
     * Returns the single shared filter instance on every call.
     */
    override fun getFilter(): Filter {
        return filter
    }

    private val filter: Filter = object : Filter() {
        // Filter runs this step on a worker thread and passes its result to publishResults on the
        // main thread.
        override fun performFiltering(charSequence: CharSequence): FilterResults {
            val filteredList: MutableList<FilesModel> = ArrayList()
            // An empty query returns a new list holding every entry of allFiles.
            if (charSequence.isEmpty()) {
                filteredList.addAll(allFiles)
            } else {
                // The query is lowercased, and its leading and trailing spaces and control
                // characters are trimmed. A row matches if its file name contains the query as a
                // substring, e.g. "rep" matches "Report.pdf".
                val filterPattern =
                    charSequence.toString().lowercase(Locale.getDefault()).trim { it <= ' ' }
                for (item in allFiles) {
                    // Entries without a file can never match a non-empty query, so they drop out
                    // of any search.
                    if (item.file == null) continue
                    if (item.file!!.name.lowercase(Locale.getDefault()).contains(filterPattern)) {
                        filteredList.add(item)
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filteredList
            return filterResults
        }

        @SuppressLint("NotifyDataSetChanged")
        override fun publishResults(
            charSequence: CharSequence,
            filterResults: FilterResults,
        ) {
            // Only files is swapped, so each new query filters allFiles again rather than
            // narrowing the previous result.
            files = filterResults.values as ArrayList<FilesModel>
            notifyDataSetChanged()
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceFiles(newFiles: ArrayList<FilesModel>) {
        // clear() empties the previous list object before the new one takes its place; searches
        // then filter the new list.
        files.clear()
        files = newFiles
        allFiles = newFiles
        notifyDataSetChanged()
    }
}
