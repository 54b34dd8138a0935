/*
 * Hosts a single WebView under a toolbar, for subclasses that load their own pages. onCreate
 * configures the WebView's clients and settings, sets up edge-to-edge insets, and adds a back
 * callback that steps through WebView history before calling the overridable closeScreen. It also
 * colours the toolbar from the dark-theme preference. The WebView is paused, resumed and destroyed
 * together with the activity lifecycle, and setTitleText writes into the layout's title view.
 */
package com.elrelin.documentreader.screen

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import com.elrelin.documentreader.R
import app.documents.files.SharedPrefUtil
import app.documents.files.applyScrollInsets
import app.documents.files.setupWindowInsets

/**
 * Simple display web view activity
 */
open class WebViewBaseActivity(
) : AppCompatActivity() {

  var webView: WebView? = null
  var toolbar: Toolbar? = null

  /**
   * Back calls this once the WebView has no history left. Subclasses can override it to do more
   * than finish.
   */
  open fun closeScreen() {
    finish()
  }

  fun setTitleText(value: String) {
    findViewById<TextView>(R.id.title).text = value
  }

  @SuppressLint("SetJavaScriptEnabled")
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.webview)
    window.setFlags(
      WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
      WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
    )
    // These lookups need the layout set above, and both browser and toolbar must exist in it.
    webView = findViewById(R.id.browser)
    webView?.webViewClient = UrlWebViewClient()
    webView?.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
    webView?.isScrollbarFadingEnabled = true
    webView?.setLayerType(View.LAYER_TYPE_HARDWARE, null)
    // Progress updates go to a client that ignores them.
    webView?.webChromeClient = ProgressChromeClient()

    // File and content URLs may load. Scripts running from file URLs may read other files (the
    // EPUB reader page reads its book that way) but not cross-origin URLs.
    webView!!.settings.apply {
      javaScriptEnabled = true
      cacheMode = WebSettings.LOAD_NO_CACHE
      domStorageEnabled = true
      setRenderPriority(WebSettings.RenderPriority.HIGH)
      loadWithOverviewMode = true
      layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
      domStorageEnabled = true
      allowFileAccess = true
      allowContentAccess = true
      databaseEnabled = true
      pluginState = WebSettings.PluginState.ON
      allowFileAccessFromFileURLs = true
      allowUniversalAccessFromFileURLs = false
      mediaPlaybackRequiresUserGesture = false
    }



    toolbar = findViewById(R.id.toolbar)
    setSupportActionBar(toolbar)
    val statusBarStyle = SystemBarStyle.dark(0)
    enableEdgeToEdge(statusBarStyle)

    val browser = webView
    // Insets, back handling and toolbar colour are set up only when the WebView was found.
    if (browser != null) {
      applyScrollInsets(browser, bottom = true, consume = false)
      setupWindowInsets(this, toolbar)
      onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
          // Back walks page history first. For example, after following two links it goes back
          // twice before the screen closes.
          if (webView != null && webView!!.canGoBack()) {
            webView!!.goBack()
          } else {
            closeScreen()
          }
        }
      })
      if (!SharedPrefUtil.isDarkTheme()) {
        toolbar?.background = ResourcesCompat.getDrawable(resources, R.color.epub, theme)
      } else {
        toolbar?.background = ResourcesCompat.getDrawable(
          resources, R.color.colorPrimaryDark, theme
        )
      }
    }
  }

  override fun onDestroy() {
    // Detaches child views and releases the WebView before the activity's own teardown runs.
    webView?.removeAllViews()
    webView?.destroy()
    super.onDestroy()
  }

  override fun onPause() {
    if (webView != null) {
      // Pauses the WebView before the activity's own onPause.
      webView!!.onPause()
    }
    super.onPause()
  }

  override fun onResume() {
    if (webView != null) {
      // Resumes the WebView before the activity's own onResume.
      webView!!.onResume()
    }
    super.onResume()
  }

  /**
   * Followed links are loaded into the same view through loadUrl. The page-start and page-finish
   * callbacks only call through to the defaults.
   */
  class UrlWebViewClient : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
      view.loadUrl(url)
      return super.shouldOverrideUrlLoading(view, url)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
      super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
      super.onPageFinished(view, url)
    }
  }
}
