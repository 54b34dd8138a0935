/*
 * Sets up SharedPrefUtil with the application once the ads module's own onCreate has run.
 */
package com.elrelin.documentreader

import app.documents.files.SharedPrefUtil
import com.lanbenix.adsmodule.AdsApplication

/** The application: the saved settings, and the ads module's foreground handling. */
class DocumentReaderApp : AdsApplication() {
    override fun onCreate() {
        super.onCreate()
        SharedPrefUtil.init(this)
    }
}
