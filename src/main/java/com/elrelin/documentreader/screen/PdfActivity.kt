/*
 * Displays one PDF file with zoom, rotation, page jumps, favourites and file actions, and reports
 * back to the screen that launched it. onCreate reads the launching intent, sets filePath and
 * calls loadDocument, which configures the PDF view with this activity as its page-change, load
 * and page-error listener. A PdfPasswordException leads to a password dialog that calls
 * loadDocument again with the typed password, repeating until the document opens or the user
 * cancels. Favourite state lives both in the favorite field and in the "fav" string list held by
 * PrefStore, and both are updated together. On back, favorite, position and needUpdateList are
 * placed in the result intent for the caller.
 */
package com.elrelin.documentreader.screen

import adapter.PageAdapter
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.ActionBar
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.res.ResourcesCompat
import com.elrelin.documentreader.R
import com.elrelin.documentreader.model.BookMark
import com.github.barteksc.pdfviewer.listener.OnErrorListener
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import app.binding.ActivityPdfBinding
import dialogs.FileOptionsSheet
import dialogs.InputTextDialogBuilder
import app.documents.files.FileUtils
import app.documents.files.PrefStore
import app.documents.files.SharedPrefUtil
import app.documents.files.loadAndShowAd
import app.documents.files.ExitNavigator.navigateOnExit
import app.documents.files.resolveFilePath
import app.documents.files.setPaddingWithInsets
import app.documents.files.setupWindowInsets
import io.legere.pdfiumandroid.PdfPasswordException
import java.io.File
import kotlin.math.max
import kotlin.math.min
import ui.JumpToPageFragment

/**
 * Registered as the PDF view's listener for page changes, load completion and page errors inside
 * loadDocument, so those callbacks arrive only after a load has been started.
 */
class PdfActivity : AppCompatActivity(), OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Last applied rotation in degrees, kept within 0 to 360 by rotateDocument.
     */
    private var rotation = 0f
    /**
     * Absolute path of the open file; set in onCreate, and replaced by RenameListener after a
     * rename so later actions target the renamed file.
     */
    var filePath: String? = null
    /**
     * Whether the open file is in the "fav" list; drives which favourite icon shows and is
     * returned to the caller as "isFav".
     */
    var favorite = false
    /**
     * Index received in the "position" extra and sent back unchanged in the result, letting the
     * caller locate the entry it opened.
     */
    var position = 0
    /**
     * Zero-based page index, updated by onPageChanged and goToPage.
     */
    var currentPage = 0
    var pageCount = 0
    var fileName: String? = null
    private lateinit var binding: ActivityPdfBinding

    var bookmarks: List<BookMark> = ArrayList()
    private lateinit var pageState: PageAdapter
    private lateinit var dialog: ActionBar
    /**
     * Placeholder shown in the properties dialog for metadata fields that are empty strings.
     */
    val emptyValue: String = "- - - - -"

    var savedIndex = 0
    private var addFavMenuItem: MenuItem? = null
    private var removeFavMenuItem: MenuItem? = null
    /**
     * Set after a successful duplicate or rename and returned as "needUpdateList" so the caller
     * knows its file list changed.
     */
    private var needUpdateList = false
    /**
     * Toggled by taps on the PDF view; true hides the action bar.
     */
    private var fullscreen = false
    /**
     * True when the activity was started by an ACTION_VIEW intent; passed to navigateOnExit when
     * leaving.
     */
    private var openedExternally = false

    /**
     * Shows a modal error whose only button closes the activity, so a failed load never leaves an
     * empty viewer open.
     */
    private fun showErrorDialog(title: String, message: String) {
        try {
            androidx.appcompat.app.AlertDialog.Builder(
                ContextThemeWrapper(this, R.style.Theme_MaterialComponents_DayNight_Dialog)
            )
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.sys_button_ok) { di: DialogInterface, i: Int ->
                    finishActivity(di, i)
                }
                .create()
                .show()
        } catch (e: WindowManager.BadTokenException) {
            // Android throws BadTokenException when the activity's window can no longer host a
            // dialog; the error is only printed in that case.
            e.printStackTrace()
        }
    }

    private fun finishActivity(di: DialogInterface, i: Int) {
        finish()
    }

    /**
     * Adds rotateBy to the view's current rotation and normalises the result into 0 to 360.
     * Example: rotation 0 with rotateBy -90 gives -90 % 360 = -90, then +360 = 270; rotation 270
     * with +90 gives 360 % 360 = 0.
     */
    private fun rotateDocument(rotateBy: Int) {
        rotation = (binding.pdfView.rotation + rotateBy) % 360f
        if (rotation < 0f) rotation += 360f
        binding.pdfView.rotation = rotation
    }

    /**
     * Returns the placeholder only for an exact empty string; any other text, including
     * whitespace, is kept as is.
     */
    private fun sanitizeMeta(value: String): String =
        if (value == "") emptyValue else value

    /**
     * Syncs the favourite icons with the favorite flag before wiring the toolbar buttons, so the
     * right icon shows from the start.
     */
    private fun setupClickListeners() {
        updateFavIcons()
        binding.ivZoomIn.setOnClickListener { handleZoomIn() }
        binding.ivZoomOut.setOnClickListener { handleZoomOut() }
        binding.ivAddFav.setOnClickListener { handleAddFav() }
        binding.ivRemoveFav.setOnClickListener { handleRemoveFav() }
        binding.ivMore.setOnClickListener { showMoreOptions() }
    }

    private fun handleZoomIn() {
        zoomIn(0.25f)
    }

    private fun handleZoomOut() {
        zoomOut(0.25f)
    }

    /**
     * Marks the file as a favourite: flips the flag and icons first, then appends filePath to the
     * stored "fav" list and writes the list back. With no path, only a toast is shown, but the
     * flag and icons have already changed.
     */
    private fun handleAddFav() {
        favorite = true
        updateFavIcons()
        val prefStore = PrefStore(this@PdfActivity)
        val docs = prefStore.getStringList("fav")
        val path = filePath
        if (path != null) {
            docs.add(path)
            prefStore.putStringList("fav", docs)
            invalidateOptionsMenu()
        } else {
            Toast.makeText(
                this,
                getString(R.string.unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Reverse of handleAddFav: clears the flag and icons, then removes filePath from the stored
     * "fav" list and saves it.
     */
    private fun handleRemoveFav() {
        favorite = false
        updateFavIcons()
        val prefStore = PrefStore(this@PdfActivity)
        val docs = prefStore.getStringList("fav")
        val path = filePath
        if (path != null) {
            docs.remove(path)
            prefStore.putStringList("fav", docs)
            invalidateOptionsMenu()
        } else {
            Toast.makeText(
                this,
                getString(R.string.unexpected_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun setupPdfViewClick() {
        binding.pdfView.setOnClickListener {
            fullscreen = !fullscreen
            toggleActionBar()
        }
    }

    /**
     * Called by the PDF view with a zero-based page. Example: page 0 of 12 on "a.pdf" sets the
     * title to "a.pdf 1 / 12", shown in both the activity title and the toolbar text view.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        currentPage = page
        title = String.format(
            "%s %s / %s",
            fileName,
            page + 1,
            pageCount
        )
        binding.title.text = title
    }

    /**
     * Seven entries in a fixed order filled by loadComplete: title, author, subject, keywords,
     * creator, producer, page count; showProperties reads them by these indexes.
     */
    private val documentProperties: MutableList<CharSequence> = mutableListOf()

    /**
     * Runs once the document has loaded: hides the spinner, stores the page count and records the
     * metadata for the properties dialog.
     */
    override fun loadComplete(pageCount: Int) {
        binding.progressBar.visibility = View.GONE
        this.pageCount = binding.pdfView.pageCount

        val meta =
            binding.pdfView.documentMeta

        // Each call appends seven entries to the list without clearing it first.
        documentProperties.apply {
            add(sanitizeMeta(meta?.title.toString()))
            add(sanitizeMeta(meta?.author.toString()))
            add(sanitizeMeta(meta?.subject.toString()))
            add(sanitizeMeta(meta?.keywords.toString()))
            add(sanitizeMeta(meta?.creator.toString()))
            add(sanitizeMeta(meta?.producer.toString()))
            add(binding.pdfView.pageCount.toString())
        }
    }

    override fun onPageError(page: Int, t: Throwable?) {
    }

    /**
     * Opens filePath in the PDF view, optionally with a password. isFirstAttempt decides which
     * dialog a password error brings up: the plain prompt on the first try, the one with the
     * incorrect-password warning after a typed password has failed.
     */
    private fun loadDocument(password: String?, isFirstAttempt: Boolean) {
        binding.progressBar.visibility = View.VISIBLE
        val file = filePath?.let { File(it) }
        // A missing path or a file that no longer exists ends in the error dialog, which closes
        // the activity.
        if (file == null || !file.exists()) {
            showErrorDialog(getString(R.string.error), getString(R.string.failed_to_load))
            return
        }

        fileName = file.name
        binding.title.text = file.name

        // Starts at page 0 with 10 units of spacing between pages and annotations rendered; page
        // changes, completion and page errors come back to this activity.
        binding.pdfView.fromFile(file)
            .defaultPage(0)
            .onPageChange(this@PdfActivity)
            .enableAnnotationRendering(true)
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10)
            .onLoad(this)
            .onPageError(this)
            .onError(object : OnErrorListener {
                override fun onError(t: Throwable) {
                    // The view and dialog changes go through runOnUiThread so they happen on the
                    // main thread whichever thread reports the error.
                    runOnUiThread {
                        binding.progressBar.visibility = View.GONE
                        // Only a password error leads to a retry prompt; any other failure shows
                        // the closing error dialog.
                        if (t is PdfPasswordException) {
                            if (isFirstAttempt) {
                                promptPassword()
                            } else {
                                promptIncorrectPassword()
                            }
                        } else {
                            showErrorDialog(getString(R.string.error), getString(R.string.failed_to_load))
                        }
                    }
                }
            })
            .password(password)
            .load()
    }

    /**
     * Opens the bottom sheet of file actions; each callback below acts on the current filePath.
     */
    private fun showMoreOptions() {
        try {
            FileOptionsSheet.newInstance(fileName ?: "", object : FileOptionsSheet.OptionsListener {
                override fun onJumpToPage() {
                    val dialog = JumpToPageFragment()
                    dialog.show(supportFragmentManager, "JumpToPageFragment")
                }

                // Counter-clockwise turn; rotateDocument keeps the angle positive, so 0 becomes
                // 270.
                override fun onRotateCounter() {
                    rotateDocument(-90)
                }

                override fun onShare() {
                    val file = filePath?.let { File(it) }
                    if (file != null) {
                        FileUtils.shareFile(file, this@PdfActivity)
                    }
                }

                // Asks for a new name starting from an empty field; DuplicateListener does the
                // copy when confirmed.
                override fun onDuplicate() {
                    val file = filePath
                    if (file != null) {
                        val dialogBuilder =
                            InputTextDialogBuilder.create(this@PdfActivity)
                        dialogBuilder
                            .setTitleRes(R.string.duplicate)
                            .setText("")
                            .showKeyboard()
                            .setConfirmButton(
                                R.string.duplicate,
                                DuplicateListener(file, this@PdfActivity)
                            )
                            .setCancelButton(R.string.cancel, null)
                            .show()
                    } else {
                        Toast.makeText(
                            this@PdfActivity,
                            this@PdfActivity.getString(R.string.unexpected_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // goToPage is one-based, so passing pageCount lands on the last page, e.g. 12
                // leads to jumpTo(11).
                override fun onLastPage() {
                    goToPage(binding.pdfView.pageCount)
                }

                override fun onProperties() {
                    showProperties()
                }

                override fun onFirstPage() {
                    goToPage(1)
                }

                override fun onRotate() {
                    rotateDocument(90)
                }

                override fun onDelete() {
                    val file = filePath
                    if (file != null) {
                        FileUtils.showDeleteDialog(File(file), this@PdfActivity)
                    } else {
                        Toast.makeText(
                            this@PdfActivity,
                            this@PdfActivity.getString(R.string.unexpected_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Prefills the dialog with FileUtils.getBaseNameOfPath(file) for editing;
                // RenameListener applies the change when confirmed.
                override fun onRename() {
                    val file = filePath
                    if (file != null) {
                        val dialogBuilder =
                            InputTextDialogBuilder.create(this@PdfActivity)
                        dialogBuilder
                            .setTitleRes(R.string.rename)
                            .setText(FileUtils.getBaseNameOfPath(file))
                            .showKeyboard()
                            .setConfirmButton(
                                R.string.rename,
                                RenameListener(file, this@PdfActivity)
                            )
                            .setCancelButton(R.string.cancel, null)
                            .show()
                    } else {
                        Toast.makeText(
                            this@PdfActivity,
                            this@PdfActivity.getString(R.string.unexpected_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                override fun onCreateShortcut() {
                    val file = filePath
                    if (file != null) {
                        // Shortcuts are created only on Android 8.0 (API 26) and later; on older
                        // versions nothing happens.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val myFile = File(file)
                            FileUtils.addShortcut(this@PdfActivity, myFile)
                        }
                    }
                }


            })
                .show(supportFragmentManager, FileOptionsSheet::class.java.simpleName)

        } catch (e: IllegalStateException) {
            // Showing the sheet can throw IllegalStateException, for example after the activity
            // has saved its state; a toast is shown instead.
            Toast.makeText(this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Takes a one-based page number. Example with 12 pages: 0 or 13 return at once; 5 while
     * currentPage is 4 also returns; 5 while on 2 sets currentPage to 4 and calls jumpTo(4).
     */
    fun goToPage(pageNum: Int) {
        // Ensure the page number is within the valid range of pages in the document
        if (pageNum < 1 || pageNum > binding.pdfView.pageCount) {
            return
        }

        // Check if we're already on the requested page
        if (currentPage == pageNum - 1) {
            return
        }

        // Navigate to the requested page (pdfView uses zero-based indexing)
        currentPage = pageNum - 1
        binding.pdfView.jumpTo(currentPage)

        // Force the options menu to redraw, ensuring UI elements are updated
        invalidateOptionsMenu()
    }


    /**
     * Builds the properties dialog from documentProperties, on a transparent window background.
     */
    private fun showProperties() {
        try {
            val builder = AlertDialog.Builder(this)
            val inflater = layoutInflater
            val view: View = inflater.inflate(R.layout.dialog_pdf_properties, null)
            builder.setView(view)
            val dialog = builder.create()
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (documentProperties.isNotEmpty()) {
                // The fields are filled only when the list holds exactly the seven entries one
                // load appends; any other size leaves the layout's default texts.
                if (documentProperties.size == 7) {
                    view.findViewById<TextView>(R.id.txtTitlePDF).text = documentProperties[0]
                    view.findViewById<TextView>(R.id.txtAuthorPDF).text = documentProperties[1]
                    view.findViewById<TextView>(R.id.txtSubjectPDF).text = documentProperties[2]
                    view.findViewById<TextView>(R.id.txtKeywordPDF).text = documentProperties[3]
                    view.findViewById<TextView>(R.id.txtCreatorPDF).text = documentProperties[4]
                    view.findViewById<TextView>(R.id.txtProducerPDF).text = documentProperties[5]
                    view.findViewById<TextView>(R.id.txtPagePDF).text = documentProperties[6]
                }
            }
            view.findViewById<Button>(R.id.btnOK).setOnClickListener { v: View ->
                dismissDialog(dialog, v)
            }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dismissDialog(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    private fun toggleActionBar() {
        if (fullscreen) {
            supportActionBar?.hide()
        } else {
            supportActionBar?.show()
        }
    }

    /**
     * Exactly one of the two favourite icons is visible at a time, chosen by the favorite flag.
     */
    private fun updateFavIcons() {
        binding.ivAddFav.visibility = if (!favorite) View.VISIBLE else View.GONE
        binding.ivRemoveFav.visibility = if (favorite) View.VISIBLE else View.GONE
    }

    /**
     * Zooms in by the given step, capped at maxZoom. Example: with zoom 2.9 and maxZoom 3,
     * zoomTo(min(3.15, 3)) = 3; at 3 the check fails and nothing changes.
     */
    private fun zoomIn(by: Float) {
        if (binding.pdfView.zoom < binding.pdfView.maxZoom) {
            binding.pdfView.zoomTo(min(binding.pdfView.zoom + by, binding.pdfView.maxZoom))
            invalidateOptionsMenu()
        }
    }

    /**
     * Zooms out by the given step, clamped at minZoom. Example: with zoom 1.1 and minZoom 1,
     * zoomTo(max(0.85, 1)) = 1.
     */
    private fun zoomOut(by: Float) {
        if (binding.pdfView.zoom > binding.pdfView.minZoom) {
            binding.pdfView.zoomTo(max(binding.pdfView.zoom - by, binding.pdfView.minZoom))
            invalidateOptionsMenu()
        }
    }

    /**
     * First password request, shown after an initial load fails with a password error. Confirming
     * reloads with isFirstAttempt false, so another wrong password leads to
     * promptIncorrectPassword. Cancel closes the activity, and the dialog is built with
     * allowCancel(false).
     */
    private fun promptPassword() {
        val builder = InputTextDialogBuilder.create(this)
        builder
            .setTitleRes(R.string.enter_password)
            .setText("")
            .showKeyboard()
            .setPasswordInput()
            .allowCancel(false)
            .setConfirmButton(
                android.R.string.ok,
                object : InputTextDialogBuilder.ConfirmListener {
                    override fun onConfirm(password: String) {
                        loadDocument(password, false)
                    }
                }
            )
            .setCancelButton(
                R.string.cancel,
                object : InputTextDialogBuilder.CancelListener {
                    override fun onCancel() {
                        finish()
                    }
                }
            )
            .show()
    }

    /**
     * Same as promptPassword plus the incorrect-password warning; each wrong entry brings this
     * dialog back until the password works or the user cancels.
     */
    private fun promptIncorrectPassword() {
        val builder = InputTextDialogBuilder.create(this)
        builder
            .setTitleRes(R.string.enter_password)
            .setText("")
            .setWarningRes(R.string.incorrect_password)
            .showKeyboard()
            .setPasswordInput()
            .allowCancel(false)
            .setConfirmButton(
                android.R.string.ok,
                object : InputTextDialogBuilder.ConfirmListener {
                    override fun onConfirm(password: String) {
                        loadDocument(password, false)
                    }
                }
            )
            .setCancelButton(
                R.string.cancel,
                object : InputTextDialogBuilder.CancelListener {
                    override fun onCancel() {
                        finish()
                    }
                }
            )
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The PDF theme is applied after super.onCreate and before the layout is inflated, so the
        // inflated views use it.
        setTheme(R.style.Theme_DocumentReader_Pdf)
        binding = ActivityPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
        enableEdgeToEdge(SystemBarStyle.dark(0))

        // Back handling goes through navigateOnExit with openedExternally. The block passed to it
        // puts favorite, position and needUpdateList into the result and finishes.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    navigateOnExit(this@PdfActivity, openedExternally) {

                        val intent = Intent().apply {
                            putExtra("isFav", favorite)
                            putExtra("position", position)
                            putExtra("needUpdateList", needUpdateList)
                        }
                        setResult(RESULT_OK, intent)
                        finish()
                    }
                }
            }
        )

        setSupportActionBar(binding.toolbar)
        setupWindowInsets(this, binding.toolbar)
        setPaddingWithInsets(binding.framePDFView, bottom = true, consume = false)

        // The toolbar colour follows SharedPrefUtil.isDarkTheme(): R.color.pdf in light mode,
        // colorPrimaryDark in dark mode.
        if (!SharedPrefUtil.isDarkTheme()) {
            binding.toolbar.background =
                ResourcesCompat.getDrawable(resources, R.color.pdf, theme)
        } else {
            binding.toolbar.background =
                ResourcesCompat.getDrawable(resources, R.color.colorPrimaryDark, theme)
        }
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_ios_24)
        }
        setupPdfViewClick()

        val action = intent.action
        val type = intent.type

        if (intent == null) {
            showErrorDialog(getString(R.string.error), getString(R.string.failed_to_load))
        } else {
            // With no action the activity was started from inside the app, so the path, favourite
            // flag and list position come from the intent extras.
            if (action == null) {
                filePath = getIntent()?.getStringExtra("path").toString()
                favorite = getIntent()?.getBooleanExtra("isFav", false) ?: false
                position = getIntent()?.getIntExtra("position", 0) ?: -1
                loadDocument(null, true)
            } else if (Intent.ACTION_VIEW == action && type != null && "application/pdf" == type &&
                getIntent().data != null
            ) {
                openedExternally = true
                Thread {
                    filePath = resolveFilePath(this, intent.data)
                    runOnUiThread { loadDocument(null, true) }
                }.start()
                loadAndShowAd(this)
            } else if (Intent.ACTION_VIEW == action && getIntent().data == null) {
                openedExternally = true
                filePath = getIntent()?.getStringExtra("path").toString()
                favorite = getIntent()?.getBooleanExtra("isFav", false) ?: false
                position = getIntent()?.getIntExtra("position", 0) ?: -1
                loadDocument(null, true)
            }
        }
        // Runs after filePath and favorite are set from the intent, so the first updateFavIcons
        // shows the right icon. In the external-URI case filePath is filled later by the
        // background thread.
        setupClickListeners()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            android.R.id.home -> {
                // Sends the toolbar's up arrow through the back dispatcher, so it runs the same
                // callback as the system back button and returns the same result.
                onBackPressedDispatcher.onBackPressed()
                return true
            }
            R.id.item_more -> {
                showMoreOptions()
                return true
            }
            R.id.action_zoom_out -> {
                zoomOut(0.25f)
                return true
            }
            R.id.action_zoom_in -> {
                zoomIn(0.25f)
                return true
            }
            // Menu version of the favourite toggle; it updates the flag and the stored "fav" list
            // as handleAddFav does.
            R.id.add_fav -> {
                favorite = true
                val prefStore = PrefStore(this@PdfActivity)
                val docs = prefStore.getStringList("fav")
                val path = filePath
                if (path != null) {
                    docs.add(path)
                    prefStore.putStringList("fav", docs)
                    invalidateOptionsMenu()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.unexpected_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return true
            }
            // Menu version of handleRemoveFav, updating the flag and the stored "fav" list.
            R.id.remove_fav -> {
                favorite = false
                val prefStore = PrefStore(this@PdfActivity)
                val docs = prefStore.getStringList("fav")
                val path = filePath
                if (path != null) {
                    docs.remove(path)
                    prefStore.putStringList("fav", docs)
                    invalidateOptionsMenu()
                } else {
                    Toast.makeText(
                        this,
                        getString(R.string.unexpected_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return true
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /** Saves a copy of the open PDF under the typed name, beside it. */
    class DuplicateListener(private val file: String, private val activity: PdfActivity) : InputTextDialogBuilder.ConfirmListener {
        /**
         * Example: for "report.pdf", typing "report.pdf" or "report" is refused with a toast,
         * while "report2" goes on to the copy.
         */
        override fun onConfirm(text: String) {
            val store = PrefStore(activity)
            // The file's own name, with or without its extension, would copy nothing.
            if (text == File(file).name || "$text.${File(file).extension}" == File(file).name) {
                Toast.makeText(activity, activity.getString(R.string.enter_different_name), Toast.LENGTH_SHORT).show()
                return
            }
            try {
                // The copy gets the store, the current "fav" list and the activity's favorite
                // flag; any exception shows the failure toast and leaves needUpdateList unchanged.
                with(FileUtils) { File(file).copyFileWithFavorite(text, store, store.getStringList("fav"), activity.favorite) }
                activity.needUpdateList = true
                Toast.makeText(activity, activity.getString(R.string.duplicate_successfully), Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                Toast.makeText(activity, activity.getString(R.string.duplicate_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }

    /** Renames the open PDF and carries its favourite entry and title over to the new name. */
    class RenameListener(private val file: String, private val activity: PdfActivity) : InputTextDialogBuilder.ConfirmListener {
        override fun onConfirm(text: String) {
            // renameFileTo returns the new path, or null on failure; with null only a toast is
            // shown and the activity state is left unchanged.
            val path = FileUtils.renameFileTo(File(file), text)
            if (path == null) {
                Toast.makeText(activity, activity.getString(R.string.rename_failed), Toast.LENGTH_SHORT).show()
                return
            }
            // For a favourite file the old path in the "fav" list is replaced by the new one, so
            // the favourite status carries over to the renamed file.
            if (activity.favorite) {
                val store = PrefStore(activity)
                val favourites = store.getStringList("fav")
                favourites.remove(file)
                favourites.add(path)
                store.putStringList("fav", favourites)
            }
            // The activity's path, name and toolbar title switch to the new file, so later share,
            // delete or rename actions target it; needUpdateList tells the caller to refresh its
            // list.
            activity.filePath = path
            activity.fileName = File(path).name
            activity.binding.title.text = activity.fileName
            activity.needUpdateList = true
            Toast.makeText(activity, activity.getString(R.string.rename_successfully), Toast.LENGTH_SHORT).show()
        }
    }
}
