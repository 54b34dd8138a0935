/*
 * Receives an Office document to show, records it in the recent-files database, and hands it to
 * AppActivity for display, then relays that activity's result to its own caller. handleIntent
 * picks one of two routes: the in-app "a" action built by start(), which carries path, name, isFav
 * and position extras, or an external intent whose data URI is resolved to a path. Both routes end
 * in openForResult with request code 111. onActivityResult copies the favourite and list-refresh
 * flags back to the caller and finishes, so this activity acts only as a relay. The remaining
 * public helpers open, share or send files through ACTION_VIEW and ACTION_SEND intents.
 */
package com.elrelin.documentreader.screen

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.lanbenix.adsmodule.InterstitialAdManager
import com.elrelin.documentreader.R
import com.elrelin.documentreader.officeManager.officereader.AppActivity
import naming.FileNames
import app.documents.files.DocumentDatabase
import app.documents.files.OfflineDialogHelper
import app.documents.files.UriPathResolver
import app.documents.files.setPaddingWithInsets
import java.io.File
import java.net.URISyntaxException

class MSOfficeView : AppCompatActivity() {

    /**
     * Holds the path currently being handled. It is set by the "a" route and by openAndRecord.
     */
    private var filePath: String? = null
    private var uriResolver: UriPathResolver? = null
    /**
     * Filled from the "position" extra, which defaults to -1 when absent; it stays null on the
     * external-intent route.
     */
    private var position: Int? = null
    private lateinit var db: DocumentDatabase

    private val logTag = "FileDisplayActivity"

    /**
     * Returns the fixed "007" folder under external storage; the path argument does not change the
     * result.
     */
    private fun getCacheDirectory(path: String): File {
        val cacheString = Environment.getExternalStorageDirectory().absolutePath + "/007/"

        val docDir = File(cacheString)
        return docDir
    }

    /**
     * Builds a path inside the same "007" folder, named by buildFileName.
     */
    private fun getOutputFile(path: String): File {
        val tempFile = File("${Environment.getExternalStorageDirectory().absolutePath}/007/${buildFileName(path)}")
        return tempFile
    }

    /**
     * The extension comes from getFileExtension, so "report.docx" contributes "docx" after the
     * dot.
     */
    private fun buildFileName(path: String): String =
        FileNames.baseName(path) + "." + getFileExtension(path)

    /**
     * Paths starting with "http" are ignored. Otherwise AppActivity is started without waiting for
     * a result, and this activity finishes at once.
     */
    private fun openFileInViewer() {
        filePath?.let { path ->
            if (path.startsWith("http")) return

            startActivity(Intent(this, AppActivity::class.java).apply {
                putExtra("filePath", filePath)
            })
            finish()
        }
    }

    /**
     * Returns the text after the last dot, or "" for an empty path or one with no dot. For
     * example, "report.docx" gives "docx" and "README" gives "".
     */
    private fun getFileExtension(path: String): String {
        if (TextUtils.isEmpty(path)) return ""

        val dotIndex: Int = path.lastIndexOf('.')

        return if (dotIndex > -1) path.substring(dotIndex + 1) else ""
    }

    private fun handleIntent() {
        val intent = intent
        // This is the action set by start(), whose extras were stored with putSerializable, which
        // is why they are read back with getSerializableExtra.
        if (intent.action == "a") {
            val fileInfo: String? = intent.getSerializableExtra("path") as String?
            val fileName: String? = intent.getSerializableExtra("name") as String?
            val isFav = intent.getBooleanExtra("isFav", false)
            position = intent.getIntExtra("position", -1)
            // A missing or empty path ends handling without opening anything, and the activity
            // stays on screen.
            if (fileInfo == null || TextUtils.isEmpty(fileInfo)) return

            filePath = fileInfo

            // The recent entry's time is refreshed if the path is already recorded; otherwise a
            // new entry is inserted.
            if(db.hasRecentPath(fileInfo))db.updateRecentTime(fileInfo)
            else db.insertRecent(fileName, fileInfo)

            title = fileName
            openForResult(fileInfo, isFav)
            return
        }

        // External route: the static resolver is tried first, and this instance's resolvePath is
        // the fallback when the first attempt gives nothing or throws URISyntaxException.
        uriResolver = UriPathResolver(this)

        var path = ""
        val uri = intent.data
        if (uri != null) {
            try {
                val resolvedPath = UriPathResolver.resolve(this, uri)
                if (resolvedPath != null) {
                    path = resolvedPath
                }
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
        }

        if (!TextUtils.isEmpty(path)) {
            openForResult(path, false)
        } else {
            val resolver = uriResolver
            // A null uri, or an empty result from both resolvers, leaves nothing opened.
            if (resolver != null && !TextUtils.isEmpty(resolver.resolvePath(uri))) {
                openForResult(resolver.resolvePath(uri), false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result from the 111 request carries flags back. Every other case still
        // reports RESULT_OK with no extras, so the caller always sees OK and this activity always
        // finishes.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            val isFav = data.getBooleanExtra("isFav", false)
            val needUpdateList = data.getBooleanExtra("needUpdateList", false)
            val intent = Intent().apply {
                putExtra("isFav", isFav)
                putExtra("needUpdateList", needUpdateList)

                // When position is null, -1 is sent instead, so the caller always receives a
                // position extra.
                position?.let { pos ->
                    putExtra("position", pos)
                } ?: putExtra("position", -1)
            }
            setResult(Activity.RESULT_OK, intent)
        } else {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate so the window is set up before the content
        // is laid out.
        enableEdgeToEdge(SystemBarStyle.dark(Color.TRANSPARENT))

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_office_view)

        val rootView: View = findViewById(R.id.activity_file_display)
        // Inset padding is applied on the left and top, and not on the right.
        setPaddingWithInsets(rootView,
            left = true,
            top = true,
            right = false)

        // The database must exist before handleIntent, because both routes read and write recent
        // entries.
        db = DocumentDatabase(this)
        handleIntent()

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Back presses first show an interstitial ad, and the activity finishes in the callback
        // after the ad.
        onBackPressedDispatcher.addCallback(this,
            object: OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    InterstitialAdManager.getInstance().showInterstitial(this@MSOfficeView) {
                        finish()
                    }
                }
            }
        )
    }

    /**
     * The MIME type is guessed from the URI path's extension. Any failure, such as a null path or
     * no app able to handle the intent, is swallowed without feedback.
     */
    fun openUri(uri: Uri) {
        try {
            val infile = File(uri.path)
            val type = getMimeType(infile.absolutePath)
            val docIntent = Intent().apply {
                action = Intent.ACTION_VIEW
                setDataAndType(uri, type)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            startActivity(docIntent)
        } catch (e: Exception) { }
    }

    fun openFileWithProvider(path: String?) {
        try {
            val file = File(path)
            // The authority "<package>.fileprovider" must match a FileProvider declared for this
            // app. A file outside its configured paths makes getUriForFile throw, and the catch
            // below swallows that, so nothing opens.
            val uri: Uri = FileProvider.getUriForFile(this, "${applicationContext.packageName}.fileprovider", file)
            val type = getMimeType(path)

            val docIntent = Intent().apply {
                action = Intent.ACTION_VIEW
                setDataAndType(uri, type)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            startActivity(docIntent)
        } catch (e: Exception) { }
    }

    fun shareFile(uri: Uri?) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "application/*"
            putExtra(Intent.EXTRA_STREAM, uri)
        }
        startActivity(Intent.createChooser(intent, "Share file"))
    }

    fun sendFile(path: String) {
        val intent = Intent(Intent.ACTION_SEND)
        val file = File(path)
        // The file is shared only if it still exists; otherwise a toast reports that its path
        // changed.
        if (file.exists()) {
            intent.apply {
                type = "application/*"
                putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@MSOfficeView, "${applicationContext.packageName}.fileprovider", file))
                putExtra(Intent.EXTRA_SUBJECT, "Send ${file.name}")
                putExtra(Intent.EXTRA_TEXT, "Send ${file.name}")
            }
            startActivity(Intent.createChooser(intent,"Send ${file.name}"))
            return
        }
        Toast.makeText(this, getString(R.string.path_changed_file), Toast.LENGTH_SHORT).show()
    }

    /**
     * The extension keeps its leading dot, such as ".pdf". A path with no dot makes substring
     * throw, and the catch swallows it, so nothing is recorded.
     */
    private fun openAndRecord(path: String) {
        try {
            val file = File(path)
            if (file.exists()) {
                val ext = path.substring(path.lastIndexOf("."))
                filePath = path
                // Known extensions are recorded directly. An unknown extension is recorded and
                // remembered only while the network is active; offline, the first-time dialog is
                // shown and nothing is stored.
                if (db.hasExtension(path)) {
                    if (db.hasRecentPath(path))db.updateRecentTime(path)
                    else db.insertRecent(file.name, path)
                } else {
                    if (OfflineDialogHelper.isNetworkActive(this)) {
                        if (db.hasRecentPath(path))db.updateRecentTime(path)
                        else db.insertRecent(file.name, path)
                        db.insertExtension(ext)
                    } else {
                        OfflineDialogHelper.showFirstTimeDialog(ext, this)
                    }
                }
            }
        } catch (e: Exception) { }
    }

    /**
     * Request code 111 is the one onActivityResult checks before relaying the flags.
     */
    private fun openForResult(path :String?,isFav: Boolean){
        startActivityForResult(Intent(this, AppActivity::class.java).apply {
            putExtra("filePath", path)
            putExtra("isFav", isFav)
        }, 111)
    }

    companion object {
        /**
         * Returns null when the URL has no extension or the extension is not in the platform map.
         * For example, "/x/report.pdf" gives "application/pdf".
         */
        fun getMimeType(url: String?): String? {
            var type: String? = null
            val extension = MimeTypeMap.getFileExtensionFromUrl(url)
            if (extension != null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
            }
            return type
        }

        /**
         * Builds the "a" intent that handleIntent reads. It does not add isFav or position, so
         * those fall back to false and -1.
         */
        fun start(context: Context, path: String?, name: String?) {
            val intent = Intent(context, MSOfficeView::class.java)
            val bundle = Bundle()
            intent.action = "a"
            bundle.putSerializable("path", path)
            bundle.putSerializable("name", name)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
