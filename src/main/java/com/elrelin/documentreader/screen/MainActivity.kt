package com.elrelin.documentreader.screen

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import androidx.appcompat.app.AppCompatActivity
import com.elrelin.documentreader.R

/** The home screen. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }

    companion object {
        /** The name a content URI offers for its file, or the last segment of any other URI. */
        @JvmStatic
        fun getDisplayName(context: Context, uri: Uri?): String? {
            if (uri == null) return null
            if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
                context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)?.use {
                    if (it.moveToFirst()) return it.getString(0)
                }
            }
            return uri.lastPathSegment
        }
    }
}
