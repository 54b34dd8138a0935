/*
 * Displays a text, markdown or HTML file in a markdown WebView, picking the theme and toolbar
 * colour by whether isHtmlFile accepts the path. onCreate finds the file through one of three
 * launch routes: an ACTION_VIEW intent resolved to a path, an ACTION_SHOW_TEXT or shortcut intent
 * carrying path and name extras, or any other intent whose data URI is turned into a path by
 * UriPathResolver. The isExternal flag set along the way is handed to navigateOnExit when the user
 * leaves. The companion builds the internal launch intent and maps paths to MIME types for the
 * open and share helpers.
 */
package com.elrelin.documentreader.screen

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.ContextThemeWrapper
import android.view.MenuItem
import android.webkit.MimeTypeMap
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.content.res.ResourcesCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.elrelin.documentreader.R
import app.binding.ActivityTextViewBinding
import app.documents.files.SharedPrefUtil
import app.documents.files.UriPathResolver
import app.documents.files.applyScrollInsets
import app.documents.files.isHtmlFile
import app.documents.files.isNonEmptyFile
import app.documents.files.loadAndShowAd
import app.documents.files.ExitNavigator.navigateOnExit
import app.documents.files.resolveFilePath
import app.documents.files.setupWindowInsets
import app.documents.files.showErrorDialog
import java.io.File
import java.io.IOException
import java.net.URISyntaxException

/**
 * A [AppCompatActivity] that display a text file in a text view screen.
 *
 * @see AppCompatActivity
 */
class TextFileView : AppCompatActivity() {

  /**
   * Local path of the shown file. It is read before inflation to choose the HTML theme, so only a
   * path known that early can affect the theme.
   */
  private var filePath: String? = null
  /**
   * True for ACTION_VIEW and shortcut launches. It is passed to navigateOnExit on back.
   */
  private var isExternal = false
  private var dataUri: Uri? = null
  /**
   * Set only when an ACTION_SHOW_TEXT or shortcut launch loads a file that passes isNonEmptyFile.
   */
  private var lastPath: String? = null
  private var title: String? = null
  /**
   * Created only when the static lookup for the data URI returns an empty path.
   */
  private var uriResolver: UriPathResolver? = null
  private lateinit var binding: ActivityTextViewBinding

  private fun applyForceDark() {
    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
      // Maps the configuration's night bits onto WebView force-dark. UI_MODE_NIGHT_YES gives
      // FORCE_DARK_ON, while NO and UNDEFINED both give FORCE_DARK_OFF.
      when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> WebSettingsCompat.setForceDark(
          binding.markdownView.settings, WebSettingsCompat.FORCE_DARK_OFF
        )

        Configuration.UI_MODE_NIGHT_YES -> WebSettingsCompat.setForceDark(
          binding.markdownView.settings, WebSettingsCompat.FORCE_DARK_ON
        )

        else -> {}
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (intent.action == ACTION_SHOW_TEXT) {
      // startViewer stores the path with putSerializable, so it is read back the same way and cast
      // to String. On other launch routes filePath is still null at this point.
      filePath = intent.getSerializableExtra(PATH) as String?
      if (filePath != null && filePath?.let(::isHtmlFile) == true) {
        setTheme(R.style.Theme_DocumentReader_Html)
      }
    }
    val statusBarStyle = SystemBarStyle.dark(0)
    enableEdgeToEdge(statusBarStyle)

    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        navigateOnExit(this@TextFileView, isExternal) {
          finish()
        }
      }
    })
    // Theme and toolbar colour are chosen together. An HTML path gets the HTML pair; any other
    // path, including a null one, gets the text pair.
    @ColorRes val color: Int
    if (filePath != null && filePath?.let(::isHtmlFile) == true) {
      setTheme(R.style.Theme_DocumentReader_Html)
      color = R.color.html
    } else {
      setTheme(R.style.Theme_DocumentReader_Txt)
      color = R.color.txt
    }
    // Inflated once the theme is set. The WebView settings can be read before setContentView.
    binding = ActivityTextViewBinding.inflate(layoutInflater)
    applyForceDark()
    setContentView(binding.root)
    setSupportActionBar(binding.toolbar)
    setupWindowInsets(this, binding.toolbar)
    applyScrollInsets(binding.scrollMarkDownView, bottom = true, consume = false)
    // In dark mode the per-type colour chosen above is replaced by the shared dark colour.
    if (!SharedPrefUtil.isDarkTheme()) binding.toolbar.background =
      ResourcesCompat.getDrawable(resources, color, theme)
    else binding.toolbar.background = ResourcesCompat.getDrawable(
      resources,
      R.color.colorPrimaryDark, theme
    )
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_ios_24)
    val settings = binding.markdownView.settings
    val uri = intent.data
    val isShortcut = intent.action == ACTION_SHORTCUT
    if (intent.action == Intent.ACTION_VIEW) {
      isExternal = true
      filePath = resolveFilePath(this@TextFileView, intent.data)
      try {
        // A null path from resolveFilePath makes the File constructor throw, which lands in the
        // Exception branch below.
        val file = File(filePath)
        if (isNonEmptyFile(filePath)) {
          binding.markdownView.loadMarkdownFromFile(file)
          supportActionBar?.setDisplayHomeAsUpEnabled(true)
          title = file.name
          setTitle(title)
        } else {
          // A path that isNonEmptyFile rejects is turned into an exception, so it shares the alert
          // below.
          throw IOException("Cannot read $filePath")
        }
      } catch (e: Exception) {
        val alertDialog = AlertDialog.Builder(
          ContextThemeWrapper(
            this@TextFileView, R.style.Theme_MaterialComponents_DayNight_Dialog
          )
        ).create()
        alertDialog.setTitle(getString(R.string.alert))
        alertDialog.setMessage(getString(R.string.unable_to_access))
        alertDialog.setButton(
          DialogInterface.BUTTON_NEUTRAL,
          "OK"
        ) { di, _ -> di.dismiss() }
        alertDialog.show()
      } catch (e: OutOfMemoryError) {
        val alertDialog = AlertDialog.Builder(
          ContextThemeWrapper(
            this@TextFileView, R.style.Theme_MaterialComponents_DayNight_Dialog
          )
        ).create()
        alertDialog.setTitle(getString(R.string.alert))
        alertDialog.setMessage(getString(R.string.unable_to_access))
        alertDialog.setButton(
          DialogInterface.BUTTON_NEUTRAL,
          "OK"
        ) { di, _ -> di.dismiss() }
        alertDialog.show()
      }
      // The ad is requested on this route whether or not the file loaded.
      loadAndShowAd(this)
    } else {
      if (intent.action == ACTION_SHOW_TEXT || isShortcut) {
        // A shortcut launch counts as external for exit navigation; an ACTION_SHOW_TEXT launch
        // does not.
        isExternal = isShortcut
        // toString turns a missing extra into the text "null", so title and path are never Kotlin
        // null here.
        val fileName = intent.getStringExtra("name").toString()
        title = fileName
        val path = intent.getStringExtra(PATH).toString()
        filePath = path
        val file = File(path)

        // There are three outcomes. An accepted file loads. A rejected file that exists shows the
        // open-error dialog. A missing file, including the path "null" from an absent extra, shows
        // the not-exists dialog.
        if (isNonEmptyFile(filePath)) {
          binding.markdownView.loadMarkdownFromFile(File(path))
          supportActionBar?.setDisplayHomeAsUpEnabled(true)
          setTitle(title)
          lastPath = filePath
        } else if (file.exists()) {
          showErrorDialog(this, R.string.message_open_file_error)
        } else {
          showErrorDialog(this, R.string.file_not_exists)
        }
      } else {
        // Any other action falls back to the intent's data URI.
        dataUri = uri
        // Try to use UriPathResolver first
        try {
          if (dataUri != null) {
            // The static lookup is tried first. Only when it returns empty is a resolver instance
            // created, and its answer is kept only if it is non-empty.
            if (TextUtils.isEmpty(UriPathResolver.getPathFromUri(this, dataUri!!))) {
              uriResolver = UriPathResolver(this)
              if (!TextUtils.isEmpty(uriResolver!!.getPath(dataUri!!))) {
                filePath = uriResolver!!.getPath(dataUri!!)
              }
            } else {
              filePath = UriPathResolver.getPathFromUri(this, dataUri!!)
            }
            // If neither lookup yields a path, nothing is loaded and the view stays blank.
            if (filePath != null) {
              binding.markdownView.loadMarkdownFromFile(File(filePath))
            }
          }
        } catch (e: URISyntaxException) {
          e.printStackTrace()
        }
      }

      // A path ending in .txt gets 125 percent zoom; anything else, including a null path, gets
      // 75. The ACTION_VIEW route skips this and keeps the WebView's default zoom.
      if (filePath != null && filePath!!.endsWith(".txt")) {
        settings.textZoom = 125
      } else {
        settings.textZoom = 75
      }
    }

    // title is assigned on the ACTION_VIEW, ACTION_SHOW_TEXT and shortcut paths; a launch by URI
    // alone shows no text here.
    binding.title.text = title
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // Sends the up arrow through the dispatcher, so navigateOnExit handles it the same way as
        // system back.
        onBackPressedDispatcher.onBackPressed()
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  /**
   * Builds a view intent from the raw URI, with a MIME type guessed from the extension of the
   * URI's path. Any exception, including one from a URI with no path, is printed and swallowed.
   */
  fun openFileFromUri(uri: Uri) {
    try {
      val file = File(uri.path)
      val mime = getMimeType(file.absolutePath)
      val openIntent = Intent()
      openIntent.action = Intent.ACTION_VIEW
      openIntent.setDataAndType(uri, mime)
      openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(openIntent)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Wraps the path in a FileProvider content URI under the package name plus ".fileprovider", so
   * the receiving app gets a content URI instead of a file path. Failures are swallowed without
   * output.
   */
  fun openFileWithProvider(path: String?) {
    if (path == null) return

    try {
      val file = File(path)
      val uri = FileProvider.getUriForFile(this, applicationContext.packageName + ".fileprovider", file)
      val mime = getMimeType(path)
      val openIntent = Intent()
      openIntent.action = Intent.ACTION_VIEW
      openIntent.setDataAndType(uri, mime)
      openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(openIntent)
    } catch (e: Exception) {
    }
  }

  /**
   * Shares the given URI unchanged as a generic application stream through a chooser.
   */
  fun shareFile(uri: Uri?) {
    val sendIntent = Intent(Intent.ACTION_SEND)
    sendIntent.setType("application/*")
    sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
    startActivity(Intent.createChooser(sendIntent, "Share file"))
  }

  /**
   * Only an existing file is sent, as a FileProvider URI with a subject and text naming it. A
   * missing file shows the path-changed toast instead.
   */
  fun sendFile(path: String?) {
    if (path == null) return
    val sendIntent = Intent(Intent.ACTION_SEND)
    val file = File(path)
    if (file.exists()) {
      sendIntent.setType("application/*")
      sendIntent.putExtra(
        Intent.EXTRA_STREAM, FileProvider.getUriForFile(
          this, applicationContext.packageName + ".fileprovider", file
        )
      )
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Send " + file.name)
      sendIntent.putExtra(Intent.EXTRA_TEXT, "Send " + file.name)
      startActivity(
        Intent.createChooser(
          sendIntent, "Send " + file.name
        )
      )
    } else {
      Toast.makeText(this, getString(R.string.path_changed_file), Toast.LENGTH_SHORT).show()
    }
  }

  companion object FileLauncher {
    /**
     * onCreate compares the intent action against this value; startViewer sets it.
     */
    const val ACTION_SHOW_TEXT = "a"
    const val ACTION_SHORTCUT = "shortcut"
    const val NAME = "name"
    const val PATH = "path"

    /**
     * The extension comes from MimeTypeMap's URL parsing. For example, "notes.txt" gives "txt" and
     * then "text/plain". The result is null when the map knows no type for the extension.
     */
    fun getMimeType(url: String?): String? {
      val extension = MimeTypeMap.getFileExtensionFromUrl(url)
      if (extension != null) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
      }
      return null
    }

    /**
     * Both extras go in through putSerializable under NAME and PATH. onCreate reads the path with
     * getSerializableExtra and the name with getStringExtra("name"), which equals NAME.
     */
    public fun startViewer(context: Context, path: String?, name: String?) {
      val intent = Intent(context, TextFileView::class.java)

      val bundle = Bundle()
      intent.setAction(ACTION_SHOW_TEXT)
      bundle.putSerializable(NAME, name)
      bundle.putSerializable(PATH, path)

      intent.putExtras(bundle)
      context.startActivity(intent)
    }
  }
}
