package com.elrelin.documentreader.screen

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elrelin.documentreader.R

/** The home screen. */
class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
    }
}
