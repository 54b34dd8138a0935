/*
 * Installs as a WebView chrome client and discards every page-load progress update.
 */
package com.elrelin.documentreader.screen

import android.webkit.WebChromeClient
import android.webkit.WebView

class ProgressChromeClient : WebChromeClient() {
  override fun onProgressChanged(view: WebView, newProgress: Int) {}
}
