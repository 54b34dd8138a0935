package com.elrelin.documentreader

import com.lanbenix.adsmodule.AdsApplication

/** The application: the ads module's foreground handling. */
class DocumentReaderApp : AdsApplication()
