/*
 * Shows a settings screen with one dark-theme switch and applies the user's choice immediately.
 * onCreate inflates the binding. initViews then colours the toolbar from the saved theme flag and
 * sets the switch from that flag before attaching its listener. Toggling the switch calls
 * applyTheme, which sets the app-wide night mode, saves the flag through SharedPrefUtil and sets
 * the activity result to RESULT_OK. Back presses, whether from the system or the toolbar's up
 * arrow, go through the interstitial ad manager, and the screen finishes only in that manager's
 * completion callback.
 */
package com.elrelin.documentreader.screen

import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.CompoundButton
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.res.ResourcesCompat
import com.lanbenix.adsmodule.InterstitialAdManager
import com.elrelin.documentreader.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.binding.ActivitySettingBinding
import app.documents.files.SharedPrefUtil
import app.documents.files.applyScrollInsets
import app.documents.files.setupWindowInsets

/**
 * A [AppCompatActivity] that display a screen of app settings.
 * <p>
 * This screen contains the list of settings to help users customize
 * day/night mode
 *
 * @see AppCompatActivity
 */
class SettingActivity : AppCompatActivity() {

  lateinit var binding: ActivitySettingBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivitySettingBinding.inflate(layoutInflater)
    setContentView(binding.root)
    initViews()

    onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
      override fun handleOnBackPressed() {
        // finish runs only inside the ad manager's completion lambda, so the screen stays open
        // until that lambda is invoked.
        InterstitialAdManager.getInstance().showInterstitial(this@SettingActivity) {
          finish()
        }
      }
    })
  }

  private fun initViews() {
    enableEdgeToEdge(SystemBarStyle.dark(0))
    setSupportActionBar(binding.toolbar)
    binding.title.text = resources.getString(R.string.setting)
    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_ios_24)
    setupWindowInsets(this, binding.toolbar)
    // The toolbar colour follows the stored preference, not the current configuration, so it
    // matches the switch state set below.
    if (!SharedPrefUtil.isDarkTheme()) {
      binding.toolbar.background =
        ResourcesCompat.getDrawable(resources, R.color.colorPrimaryMain, theme)
    } else {
      binding.toolbar.background =
        ResourcesCompat.getDrawable(resources, R.color.colorPrimaryDark, theme)
    }
    applyScrollInsets(binding.scrollView, bottom = true, consume = false)
    supportActionBar?.setDisplayHomeAsUpEnabled(true)

    // The switch is set before the listener is attached, so restoring the saved state does not
    // call applyTheme.
    binding.switchDarkTheme.isChecked = SharedPrefUtil.isDarkTheme()
    binding.switchDarkTheme.setOnCheckedChangeListener { buttonView, isChecked ->
      applyTheme(this@SettingActivity, buttonView, isChecked)
    }

  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        // The up arrow is routed through the dispatcher so it reaches the same ad-then-finish
        // callback as the system back gesture.
        onBackPressedDispatcher.onBackPressed()
        return true
      }
    }
    return super.onOptionsItemSelected(item)
  }

  companion object {
    /**
     * Night mode changes first, then the flag is persisted. Only switching dark mode on logs an
     * analytics event; switching it off only changes the night mode.
     */
    private fun applyTheme(
      activity: SettingActivity,
      buttonView: CompoundButton,
      isChecked: Boolean,
    ) {
      if (isChecked) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
        FirebaseAnalytics.getInstance(activity).logEvent("dark_theme", null)
      } else {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
      }

      SharedPrefUtil.setDarkTheme(isChecked)
      // RESULT_OK is set on every toggle, whether dark mode was turned on or off.
      activity.setResult(Activity.RESULT_OK)
    }
  }
}
