/*
 * Lists document files from external storage for one category chosen by the launching intent: all
 * supported documents, favorites, recent files, or files whose paths end with given suffixes.
 * onCreate reads the intent's "key" or "position" extras to pick the theme, toolbar background and
 * title, then calls loadFiles, which checks the storage permission and starts a FileLoadTask. The
 * task rebuilds the shared files list off the main thread; onPostExecute calls showResults, which
 * sorts the list, inserts ad rows and hands it to the adapter. A tapped row is recorded as recent
 * and opened in a viewer for result, and that result updates the favorite mark or triggers a
 * rescan. The search open flag and query survive recreation through the saved-state bundle and are
 * reapplied after each load.
 */
package com.elrelin.documentreader.screen

import app.files.adapter.FilesAdapter
import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanbenix.adsmodule.AdUnitIds
import com.lanbenix.adsmodule.AdsUtils
import com.lanbenix.adsmodule.InterstitialAdManager
import com.elrelin.documentreader.R
import com.elrelin.documentreader.model.AdsItem
import com.elrelin.documentreader.model.FilesModel
import com.elrelin.documentreader.util.customads.NativeAdManager
import app.binding.ActivityListFileBinding
import java.io.File
import app.documents.files.DocumentDatabase
import app.documents.files.FileTypes
import app.documents.files.PrefStore
import app.documents.files.RecentFilesHelper
import app.documents.files.SharedPrefUtil
import app.documents.files.isEpubFile
import app.documents.files.isHtmlFile
import app.documents.files.isPdfFile
import app.documents.files.isPowerPointFile
import app.documents.files.isRtfFile
import app.documents.files.isSpreadsheetFile
import app.documents.files.isTextFile
import app.documents.files.isWordFile
import app.documents.files.isXmlFile
import app.documents.files.setPaddingWithInsets
import app.documents.files.setupWindowInsets

/**
 * Implements FilesAdapter.ItemClickListener so the adapter can report row taps through
 * onFileClicked and list changes through onItemChangedAt, both handled here.
 */
class ListFileActivity : AppCompatActivity(), FilesAdapter.ItemClickListener {

    private lateinit var binding: ActivityListFileBinding
    lateinit var fileType: Array<String>
    lateinit var docFileType: Array<String>
    /**
     * True only for the "recent_files" key; showResults then keeps RecentFilesHelper's order
     * instead of sorting by name.
     */
    var recentMode = false
    /**
     * Stays false until the first showResults; before that, typed search text is only stored in
     * searchQuery and not passed to the adapter filter.
     */
    private var loaded = false
    private var searchOpen = false
    /**
     * Latest query text; saved under SEARCH_QUERY, restored in onCreate and reapplied by
     * restoreSearchView and showResults.
     */
    private var searchQuery = ""
    /**
     * Raw title from resources or the "title" extra; loadFiles drops everything from the first "("
     * before showing it.
     */
    private var title: String? = null
    /**
     * Category number kept as the string from the "position" extra; onCreate and doInBackground
     * parse it with toInt, and 1 to 9 select a theme and an extension scan.
     */
    var position: String? = null
    /**
     * Path endings from the "endWith1" string array, passed to scanByExtension.
     */
    var suffixes: Array<String>? = null
    var filterA: String? = null
    /**
     * scanByName adds files only when both filterA and filterB are non-null; filterB comes from
     * the "endWith2" extra.
     */
    var filterB: String? = null
    /**
     * Written by the background scan and read on the main thread by onFileClicked and showResults;
     * after showResults it also holds AdsItem rows, so indices found in onFileClicked count those
     * rows too.
     */
    private var files: MutableList<FilesModel> = mutableListOf()
    private lateinit var adapter: FilesAdapter
    /**
     * Recreated on every loadFiles; onFileClicked uses it to look up and record file extensions.
     */
    var fileOpenHelper: DocumentDatabase? = null
    /**
     * Created in onCreate; every scan method returns at once while it is null or has no "fav"
     * list.
     */
    var favStore: PrefStore? = null
    /**
     * Latest scan task, kept so loadFiles can cancel it before starting another.
     */
    private var fileLoadTask: FileLoadTask? = null

    /**
     * applyAds puts an ad row before every item whose index is a nonzero multiple of this value.
     */
    val adInterval = 7

    /**
     * Called from onCreate, after the permission is granted, after a viewer returns and when the
     * adapter reports a change. Each call shows the spinner, starts a new scan when storage access
     * is allowed, and wires the title and search listeners again.
     */
    private fun loadFiles() {
        binding.progressCircular.visibility = View.VISIBLE
        fileOpenHelper = DocumentDatabase(this)
        files = mutableListOf()
        // From Android 11 (API R) the write permission is not checked, so the scan starts
        // directly; below that it runs only once the permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ||
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // The scan runs on a background thread. The list is filled and shown later, in
            // onPostExecute on the main thread. A scan still queued or running is cancelled, so
            // only the newest one shows its list.
            fileLoadTask?.cancel(false)
            fileLoadTask = FileLoadTask().apply { execute() }
        } else {
            // Request code 1 is the value onRequestPermissionsResult checks before calling
            // loadFiles again.
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                1
            )
        }

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        var shortTitle = title
        // Example: a title "PDF (12)" becomes "PDF " with the trailing space kept, because the cut
        // is made at the index of "(".
        if (shortTitle != null && shortTitle.contains("(")) {
            shortTitle = shortTitle.substring(0, shortTitle.indexOf('('))
        }
        setTitle("$shortTitle")
        binding.title.text = "$shortTitle"
        tweakSearchView()
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(query: String): Boolean {
                searchQuery = query
                // Filters only once a list has been shown; if loading is not finished, showResults
                // applies the stored query itself.
                if (::adapter.isInitialized && loaded) {
                    adapter.filter.filter(query)
                }
                // Returning false leaves the SearchView's own handling of the text change in
                // place.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean = false
        })
        binding.searchView.setOnSearchClickListener {
            searchOpen = true
            binding.title.visibility = View.GONE
        }

        // Clearing searchQuery here keeps a closed search from being restored or reapplied after
        // the next load or recreation.
        binding.searchView.setOnCloseListener {
            searchOpen = false
            searchQuery = ""
            binding.title.visibility = View.VISIBLE
            // Returning false lets SearchView run its default close behavior after the title is
            // shown again.
            false
        }

        // Reopens the search field with the saved query when the activity was recreated while
        // search was open.
        restoreSearchView()
    }

    /**
     * Removes the start margin of the SearchView's edit frame and the start padding of its text
     * field, so the query text begins at the edge of the field; either view is skipped when it
     * cannot be found.
     */
    fun tweakSearchView() {
        val searchEditFrame =
            binding.searchView.findViewById<View>(R.id.search_edit_frame)
        if (searchEditFrame != null) {
            (searchEditFrame.layoutParams as? LinearLayout.LayoutParams)?.let {
                it.marginStart = 0
                it.leftMargin = 0
                searchEditFrame.layoutParams = it
            }
        }
        binding.searchView.findViewById<TextView>(R.id.search_src_text)?.let {
            it.setPaddingRelative(0, it.paddingTop, it.paddingEnd, it.paddingBottom)
        }
    }

    /**
     * Must run before showResults, which calls adapter.setFiles without an initialization check;
     * onCreate calls it right after loadFiles, before the task can post its result to the main
     * thread.
     */
    fun setupRecyclerView() {
        adapter = FilesAdapter(this, this)
        binding.listFile.layoutManager = LinearLayoutManager(this)
        binding.listFile.adapter = adapter
    }

    /**
     * Ad rows open nothing. Other rows are found in files by path, then recorded as recent and
     * routed by type: PDF to PdfActivity, HTML or text to TextFileView, EPUB to EPUBViewer, and
     * every other type to MSOfficeView, each started for result with REQUEST_CODE.
     */
    override fun onFileClicked(filesModel: FilesModel) {
        if (filesModel is AdsItem) return

        var position = -1
        // The loop does not stop at a match, so when several entries share a path the last index
        // wins.
        for (i in files.indices) {
            if (files[i].path != null && filesModel.path != null &&
                files[i].path == filesModel.path
            ) {
                position = i
            }
        }
        // A row missing from files, for example after a rescan replaced the list, only shows a
        // toast asking for a reload.
        if (position < 0 || position >= files.size) {
            Toast.makeText(
                this,
                getString(R.string.unexpected_reload),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val fileName = files[position].file?.name
        val filePath = files[position].path

        if (filePath == null) return
        // The path is stored as recent before any viewer starts, whatever type the file has.
        PrefStore(this).addRecentFile(filePath)

        if (isPdfFile(filePath)) {
            val intent = Intent(this, PdfActivity::class.java)
            intent.putExtra("name", fileName)
            intent.putExtra("path", filePath)
            // isFav and position go to the viewer so it can send them back and onActivityResult
            // can update that row.
            intent.putExtra("isFav", files[position].isSelected)
            intent.putExtra("position", position)
            startActivityForResult(intent, REQUEST_CODE)
            // Sets this activity's own result to RESULT_OK for whichever screen started it.
            setResult(RESULT_OK)

            return
        }
        if (isHtmlFile(filePath) || isTextFile(filePath)) {
            val intent = Intent(this@ListFileActivity, TextFileView::class.java)
            val b = Bundle()
            intent.action = "a"
            b.putSerializable("name", fileName)
            b.putSerializable("path", filePath)
            intent.putExtras(b)
            startActivityForResult(intent, REQUEST_CODE)
            setResult(RESULT_OK)
            return
        }
        if (isEpubFile(filePath)) {
            val intent = Intent(this@ListFileActivity, EPUBViewer::class.java)
            val b = Bundle()
            intent.action = "a"
            b.putSerializable("name", fileName)
            b.putSerializable("path", filePath)
            intent.putExtras(b)
            startActivityForResult(intent, REQUEST_CODE)
            setResult(RESULT_OK)
            return
        }
        // Both branches open MSOfficeView with the same extras; only the branch for an unknown
        // extension also records it.
        if (fileOpenHelper?.hasExtension(filePath) == true) {
            val intent = Intent(this@ListFileActivity, MSOfficeView::class.java)
            val b = Bundle()
            intent.action = "a"
            b.putSerializable("path", filePath)
            b.putSerializable("name", fileName)
            intent.putExtra("isFav", files[position].isSelected)
            intent.putExtra("position", position)
            intent.putExtras(b)
            startActivityForResult(intent, REQUEST_CODE)
            setResult(RESULT_OK)
        } else {
            val intent = Intent(this@ListFileActivity, MSOfficeView::class.java)
            val b = Bundle()
            intent.action = "a"
            b.putSerializable("path", filePath)
            b.putSerializable("name", fileName)
            intent.putExtra("isFav", files[position].isSelected)
            intent.putExtra("position", position)
            intent.putExtras(b)
            startActivityForResult(intent, REQUEST_CODE)
            setResult(RESULT_OK)
            // The stored extension includes the dot: "report.docx" gives ".docx".
            fileOpenHelper?.insertExtension(
                fileName?.substring(fileName.lastIndexOf("."))
            )
        }
    }

    /**
     * Builds one selected model for each path in the stored "fav" list and keeps only those whose
     * file still exists, in stored order.
     */
    fun collectFavorites() {
        val fav = favStore ?: return
        val favFileList = fav.getStringList("fav") ?: return
        for (e in favFileList) {
            val filesModel = FilesModel()
            filesModel.file = File(e)
            filesModel.path = e
            filesModel.isSelected = true
            filesModel.file?.takeIf { it.exists() }?.let { files.add(filesModel) }
        }
    }

    /**
     * Walks the tree depth first, skipping any folder named "Android" or ".thumbnails", and adds
     * every file one of the type checks accepts. The "fav" list is read again on each recursive
     * call.
     */
    fun scanAllFiles(dir: File) {
        val fav = favStore ?: return
        val favFileList = fav.getStringList("fav") ?: return
        try {
            val listFile = dir.listFiles()
            if (listFile != null) {
                for (file in listFile) {
                    try {
                        if (file.isDirectory) {
                            if (file.name != "Android" && file.name != ".thumbnails") {
                                scanAllFiles(file)
                            }
                        }
                        fileType = FileTypes.defaultFileTypes()
                        if (file.isFile) {
                            val name = file.absolutePath
                            // The nine checks decide which files count as documents; a file
                            // passing any one of them is added once.
                            if (isPdfFile(name) || isEpubFile(name) || isTextFile(name) ||
                                isXmlFile(name) || isHtmlFile(name) ||
                                isRtfFile(name) || isWordFile(name) ||
                                isPowerPointFile(name) || isSpreadsheetFile(name)
                            ) {
                                val filesModel = FilesModel()
                                filesModel.file = file
                                filesModel.path = name
                                // The loop sets isSelected to false on each mismatch and true on a
                                // match, stopping there; with an empty favorites list the model
                                // keeps its default value.
                                for (favPath in favFileList) {
                                    if (favPath == name) {
                                        filesModel.isSelected = true
                                        break
                                    } else {
                                        filesModel.isSelected = false
                                    }
                                }
                                files.add(filesModel)
                            }
                        }
                    } catch (e: Exception) {
                        // unreadable entries are skipped
                    }
                }
            }
        } catch (e: Exception) {
            // unreadable folders are skipped
        }
    }

    /**
     * Same walk and skipped folders as scanAllFiles, but keeps files whose absolute path ends with
     * filterA or filterB. The parameters shadow the fields of the same names, and when either is
     * null the tree is still walked but nothing is added.
     */
    fun scanByName(dir: File, filterA: String?, filterB: String?) {
        val favStore = favStore ?: return
        val favFileList = favStore.getStringList("fav") ?: return
        try {
            val listFile = dir.listFiles()
            if (listFile != null) {
                for (file in listFile) {
                    try {
                        if (file.isDirectory) {
                            if (file.name != "Android" && file.name != ".thumbnails") {
                                scanByName(file, filterA, filterB)
                            }
                        }
                        if (filterA != null && filterB != null) {
                            if (file.isFile) {
                                val name = file.absolutePath
                                // The comparison is on the plain path ending, so a suffix given as
                                // "pdf" also matches a name that ends in "pdf" without a dot.
                                if (name.endsWith(filterA) || name.endsWith(filterB)) {
                                    val filesModel = FilesModel()
                                    filesModel.file = file
                                    filesModel.path = name
                                    for (favPath in favFileList) {
                                        if (favPath == name) {
                                            filesModel.isSelected = true
                                            break
                                        } else {
                                            filesModel.isSelected = false
                                        }
                                    }
                                    files.add(filesModel)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // unreadable entries are skipped
                    }
                }
            }
        } catch (e: Exception) {
            // unreadable folders are skipped
        }
    }

    /**
     * Same walk and skipped folders as scanAllFiles, but keeps files whose absolute path ends with
     * one of the given endings. A file is added once for each ending it matches, and a null array
     * adds nothing.
     */
    fun scanByExtension(dir: File, ends: Array<String>?) {
        val favStore = favStore ?: return
        val favFileList = favStore.getStringList("fav") ?: return
        try {
            val listFile = dir.listFiles()
            if (listFile != null) {
                for (file in listFile) {
                    try {
                        if (file.isDirectory) {
                            if (file.name != "Android" && file.name != ".thumbnails") {
                                scanByExtension(file, ends)
                            }
                        }
                        if (ends != null) {
                            for (end in ends) {
                                if (file.isFile) {
                                    val name = file.absolutePath
                                    if (name.endsWith(end)) {
                                        val filesModel = FilesModel()
                                        filesModel.file = file
                                        filesModel.path = name
                                        for (favPath in favFileList) {
                                            if (favPath == name) {
                                                filesModel.isSelected = true
                                                break
                                            } else {
                                                filesModel.isSelected = false
                                            }
                                        }
                                        files.add(filesModel)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        // unreadable entries are skipped
                    }
                }
            }
        } catch (e: Exception) {
            // unreadable folders are skipped
        }
    }

    /**
     * Does nothing unless search was open. setQuery passes false so nothing is submitted, and it
     * triggers onQueryTextChange, which filters when a list is already loaded; clearFocus keeps
     * the keyboard from opening.
     */
    fun restoreSearchView() {
        if (!searchOpen) return
        binding.title.visibility = View.GONE
        binding.searchView.isIconified = false
        if (searchQuery.isNotEmpty()) {
            binding.searchView.setQuery(
                searchQuery,
                false
            )
        }
        binding.searchView.clearFocus()
    }

    /** The storage permission asked for in loadFiles (request 1): once granted, the scan runs. */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any other request code, or a denied or empty result, leaves the screen without a list.
        if (requestCode == 1 && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) loadFiles()
    }

    /**
     * A viewer result with data may carry the row's new favorite state and a "needUpdateList" flag
     * asking for a rescan; a RESULT_OK with no data always triggers a rescan.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            val isFav = data.getBooleanExtra("isFav", false)
            val pos = data.getIntExtra("position", -1)

            // The position is the index sent in onFileClicked; -1 means the viewer sent none, and
            // no row is changed.
            if (pos >= 0) {
                if (::adapter.isInitialized) {
                    adapter.setItemSelected(pos, isFav)
                }
            }
            if (data.getBooleanExtra("needUpdateList", false)) {
                loadFiles()
            }
        } else if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            loadFiles()
        }
    }

    /**
     * Search state is restored before loadFiles reads it. A "key" extra selects a fixed list with
     * the main theme and gradient toolbar; otherwise the "position" extra selects a category theme
     * and color, and the scan reads the suffix extras set here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            searchOpen = savedInstanceState.getBoolean(SEARCH_OPEN, false)
            searchQuery = savedInstanceState.getString(SEARCH_QUERY) ?: ""
        }

        binding = ActivityListFileBinding.inflate(layoutInflater)

        favStore = PrefStore(applicationContext)
        fileType = FileTypes.defaultFileTypes()
        docFileType = arrayOf("doc", "docx", "dotm")
        val b = intent.extras
        val key = intent.getStringExtra("key")
        // Default toolbar background, kept for position 1, for no position and for any value
        // outside 1 to 9.
        var resource = R.color.pdf
        if (key != null) {
            when (key) {
                "AllFiles" -> {
                    setTheme(R.style.Theme_DocumentReaderMain)
                    title = resources.getString(R.string.allFiles)
                    resource = R.drawable.bg_gradient_toolbar_default
                }
                "FavFiles" -> {
                    setTheme(R.style.Theme_DocumentReaderMain)
                    title = resources.getString(R.string.favorite_files)
                    resource = R.drawable.bg_gradient_toolbar_default
                }
                "recent_files" -> {
                    recentMode = true
                    setTheme(R.style.Theme_DocumentReaderMain)
                    title = resources.getString(R.string.recent_files)
                    resource = R.drawable.bg_gradient_toolbar_default
                }
            }
        } else {
            if (b != null) {
                suffixes = b.getStringArray("endWith1")
            }
            filterB = intent.getSerializableExtra("endWith2") as String?
            title = intent.getSerializableExtra("title") as String?
            position = intent.getSerializableExtra("position") as String?
            when (position?.toInt()) {
                1 -> setTheme(R.style.Theme_DocumentReader_Pdf)
                2 -> {
                    setTheme(R.style.Theme_DocumentReader_Xls)
                    resource = R.color.xls
                }
                3 -> {
                    setTheme(R.style.Theme_DocumentReader_Doc)
                    resource = R.color.doc
                }
                4 -> {
                    setTheme(R.style.Theme_DocumentReader_Ppt)
                    resource = R.color.ppt
                }
                5 -> {
                    setTheme(R.style.Theme_DocumentReader_Txt)
                    resource = R.color.txt
                }
                6 -> {
                    setTheme(R.style.Theme_DocumentReader_Html)
                    resource = R.color.html
                }
                7 -> {
                    setTheme(R.style.Theme_DocumentReader_Xml)
                    resource = R.color.xml
                }
                8 -> {
                    setTheme(R.style.Theme_DocumentReader_Epub)
                    resource = R.color.epub
                }
                9 -> {
                    setTheme(R.style.Theme_DocumentReader_Rtf)
                    resource = R.color.rtf
                }
            }
        }

        // Uses the dark system bar style with color 0.
        enableEdgeToEdge(SystemBarStyle.dark(0))


        val view = binding.root
        setContentView(view)
        // The list gets padding from system insets, except at the bottom.
        setPaddingWithInsets(binding.listFile,
            consume = false,
            bottom = false,
        )

        setSupportActionBar(binding.toolbar)

        setupWindowInsets(this, binding.toolbar)

        // set toolbar background
        if (!SharedPrefUtil.isDarkTheme()) {
            // In light theme the toolbar takes the category's drawable or color; in dark theme it
            // uses colorPrimaryDark for every category.
            binding.toolbar.background = ResourcesCompat.getDrawable(resources, resource, theme)
        } else {
            binding.toolbar.background =
                ResourcesCompat.getDrawable(
                    resources,
                    R.color.colorPrimaryDark,
                    theme
                )
        }


        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_ios_24)
        // loadFiles runs before setupRecyclerView; the scan result is posted later on the main
        // thread, after the adapter exists.
        loadFiles()

        setupRecyclerView()

        NativeAdManager.getInstance().refreshAds(this)

        // Back presses show an interstitial first, and finish runs in its callback.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    InterstitialAdManager.getInstance().showInterstitial(this@ListFileActivity) {
                        finish()
                    }
                }
            }
        )
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow goes through the same back callback, so it also shows the
            // interstitial before finishing.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(SEARCH_OPEN, searchOpen)
        outState.putString(SEARCH_QUERY, searchQuery)
    }


    /**
     * Returns a plain copy when ads are removed or there is no network. Example with 15 items and
     * interval 7: ad rows go before items 7 and 14, giving 17 rows.
     */
    fun applyAds(items: List<FilesModel>): MutableList<FilesModel> {
        if (AdUnitIds.adsRemoved || !AdsUtils.isNetworkAvailable(this)) {
            return items.toMutableList()
        }

        val res = mutableListOf<FilesModel>()
        for (i in items.indices) {
            if (i != 0 && i % adInterval == 0) {
                res.add(AdsItem())
            }
            res.add(items[i])
        }
        return res
    }

    /**
     * Empty results show a toast and the empty-state views and give the adapter the empty list.
     * Otherwise the list is sorted by file name unless in recent mode, ads are inserted, the
     * adapter gets the result and any saved query is reapplied.
     */
    fun showResults() {
        binding.progressCircular.visibility = View.GONE
        loaded = true
        if (files.isEmpty()) {
            Toast.makeText(
                this,
                resources.getString(R.string.cant_find_document),
                Toast.LENGTH_SHORT
            ).show()
            findViewById<View>(R.id.texviewNoFile).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.imgNoFile).visibility = View.VISIBLE
            adapter.setFiles(files)
        } else {
            if (!recentMode) {
                // sortBy orders by plain String comparison, so uppercase names come before
                // lowercase ones, and entries with no file come first.
                files.sortBy { it.file?.name }
            }

            // files is replaced by the list with ad rows, keeping its indices the same as the
            // adapter's.
            files = applyAds(files)
            adapter.setFiles(files)


            if (searchQuery.isNotEmpty()) {
                adapter.filter.filter(searchQuery)
            }
        }
    }

    /**
     * Any change the adapter reports triggers a full rescan, not an update of one row.
     */
    override fun onItemChangedAt(index: Int) {
        loadFiles()
    }

    /**
     * Runs one scan: onPreExecute hides the list, doInBackground fills files, and onPostExecute
     * shows the list and calls showResults on the main thread.
     */
    private inner class FileLoadTask : AsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
            binding.listFile.visibility = View.GONE
            super.onPreExecute()
        }

        override fun onPostExecute(result: Void?) {
            binding.listFile.visibility = View.VISIBLE
            binding.progressCircular.visibility = View.GONE
            showResults()
            super.onPostExecute(result)
        }

        override fun doInBackground(vararg params: Void?): Void? {
            // Each scan fills a list of its own.
            files = mutableListOf()
            // The key and position branches are independent: key-mode launches carry no position,
            // so they also reach scanByName, which adds nothing when either filter is null.
            val keyName: String? = intent.getStringExtra("key")
            if (keyName != null) {
                when (keyName) {
                    "FavFiles" -> collectFavorites()
                    "AllFiles" -> scanAllFiles(File(Environment.getExternalStorageDirectory().toString()))
                    "recent_files" -> files =
                        RecentFilesHelper.getRecentFiles(this@ListFileActivity)
                }
            }
            if (position != null) {
                // Every category from 1 to 9 runs the same extension scan with suffixes; other
                // numbers add nothing.
                when (position?.toInt()) {
                    1, 2, 3, 4, 5, 6, 7, 8, 9 -> scanByExtension(
                        File(Environment.getExternalStorageDirectory().toString()),
                        suffixes
                    )
                }
            } else {
                scanByName(
                    File(Environment.getExternalStorageDirectory().toString()),
                    filterA, filterB
                )
            }
            return null
        }

    }


    /**
     * SEARCH_QUERY and SEARCH_OPEN are saved-state keys; REQUEST_CODE marks viewer launches for
     * onActivityResult, and the other constants equal the extra keys used in the viewer intents.
     */
    companion object {
        const val SEARCH_QUERY = "searchQuery"
        const val SEARCH_OPEN = "searchOpen"
        const val REQUEST_CODE = 111
        const val NAME = "name"
        const val PATH = "path"
        const val IS_FAV = "isFav"
        const val NEED_UPDATE_LIST = "needUpdateList"
        const val POSITION = "position"
    }
}
