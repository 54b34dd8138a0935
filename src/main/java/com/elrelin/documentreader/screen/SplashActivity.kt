/*
 * Customises the shared splash-plus-onboarding base with this app's product IDs, slides, icon and
 * name, and tracks first launch in default SharedPreferences. onCreate applies the stored theme
 * and night mode before super.onCreate, then seeds the ads-removed flag from the stored premium
 * state. Once ads are ready, onAdsReady refreshes that flag from the billing entitlement, saves
 * it, and caches the product-details map. Finishing or skipping onboarding marks the user as
 * returning. navigateToMain sends the user to the all-files permission screen when that access is
 * needed and missing, and to the main screen otherwise.
 */
package com.elrelin.documentreader.screen

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.Environment
import android.preference.PreferenceManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatDelegate
import billing.ProductCache
import com.lanbenix.adsmodule.AdUnitIds
import com.lanbenix.adsmodule.AdsUtils
import com.lanbenix.languagepicker.model.OnboardingItem
import com.lanbenix.languagepicker.splash.BaseSplashWithOnboardingActivity
import com.elrelin.documentreader.R
import com.elrelin.documentreader.screen.purchase.PurchaseActivity
import premium.PremiumState
import app.documents.files.PermissionHelper
import app.documents.files.SharedPrefUtil

@Suppress("DEPRECATION")
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseSplashWithOnboardingActivity() {

    /**
     * Only "remove_ads2" is declared as a one-time product; the subscription IDs are listed below.
     */
    override fun getInAppProductIds(): List<String> = listOf("remove_ads2")

    override fun getSubscriptionIds(): List<String> =
        listOf("pro_weekly", "pro_monthly", "pro_yearly", "pro_yearly_2", "pro_yearly_discount")

    override fun getIconRes(): Int = R.mipmap.ic_launcher

    override fun getAppNameRes(): Int = R.string.app_name

    /**
     * The stored flag means onboarding is done, so a missing or false value counts as a first-time
     * user. shouldShowIntro reads the same flag.
     */
    override fun isFirstTimeUser(): Boolean = !getPrefs().getBoolean(PREF_FIRST_TIME, false)

    /**
     * Lazy so the preferences are created on first use, after the activity has its context, rather
     * than during construction.
     */
    private val prefsLazy: Lazy<SharedPreferences> = lazy { createPrefs(this) }

    private fun getPrefs(): SharedPreferences = prefsLazy.value

    override fun shouldShowIntro(): Boolean = !getPrefs().getBoolean(PREF_FIRST_TIME, false)

    override fun loadAds() {
        // The ads module is initialised with the application context so it does not hold this
        // short-lived activity.
        AdsUtils.initialize(applicationContext, false, true, false)
    }

    override fun onOnboardingStarted() {}

    /**
     * Finishing and skipping both store true, so onboarding appears only until the user leaves it
     * either way.
     */
    override fun onOnboardingFinished() {
        getPrefs().edit().putBoolean(PREF_FIRST_TIME, true).apply()
    }

    override fun onOnboardingSkipped() {
        getPrefs().edit().putBoolean(PREF_FIRST_TIME, true).apply()
    }

    override fun getOnboardingItems(): ArrayList<OnboardingItem> = arrayListOf(
        OnboardingItem(
            getString(R.string.title1),
            getString(R.string.description1),
            R.drawable.welcome_screen
        ),
        OnboardingItem(
            getString(R.string.title2),
            getString(R.string.description2),
            R.drawable.introslide_one
        ),
        OnboardingItem(
            getString(R.string.title3),
            getString(R.string.description3),
            R.drawable.introslide_two
        ),
        OnboardingItem(
            getString(R.string.title4),
            getString(R.string.description4),
            R.drawable.introslide_three
        )
    )

    /**
     * Returns no paywall for users marked premium or holding an entitlement, and PurchaseActivity
     * for everyone else.
     */
    override fun getPaywallClass(): Class<out Activity>? {
        return if (PremiumState.isPremium(this) || hasEntitlement()) null
        else PurchaseActivity::class.java
    }

    override fun onAdsReady() {
        // The entitlement result replaces the earlier value set from stored premium state in
        // onCreate, and is saved back through PremiumState for later launches.
        AdUnitIds.adsRemoved = hasEntitlement()
        PremiumState.setPremium(this, AdUnitIds.adsRemoved)

        // The LiveData may be null, in which case no products are cached.
        productDetailsMapLiveData?.observe(this) { map ->
            handleMapResult(map)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is read before super.onCreate so the base activity is created under the
        // correct night mode and bar style.
        val isDark = SharedPrefUtil.isDarkTheme()
        val barStyle = if (isDark) SystemBarStyle.dark(Color.TRANSPARENT) else SystemBarStyle.light(Color.TRANSPARENT, Color.TRANSPARENT)
        enableEdgeToEdge(barStyle, barStyle)

        AppCompatDelegate.setDefaultNightMode(
            if (isDark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )

        super.onCreate(savedInstanceState)

        // This gives the ads module a premium flag before billing has answered; onAdsReady later
        // overwrites it.
        AdUnitIds.adsRemoved = PremiumState.isPremium(this)

        // This empty callback consumes back presses so the splash cannot be left with back.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    /* no-op */
                }
            }
        )
    }

    override fun navigateToMain(isFirstTime: Boolean) {
        // Environment.isExternalStorageManager is checked only when PermissionHelper says
        // all-files access is needed, because && short-circuits.
        val targetClass = if (PermissionHelper.needsAllFilesAccess() &&
            !Environment.isExternalStorageManager()
        ) {
            AllFilePermissionActivity::class.java
        } else {
            MainActivity::class.java
        }
        // The first-time flag travels on to the next screen, and the splash finishes so it stays
        // out of the back stack.
        startActivity(Intent(this, targetClass).putExtra(EXTRA_IS_FIRST_TIME, isFirstTime))
        finish()
    }

    companion object {
        const val PREF_FIRST_TIME = "firstTime"
        const val EXTRA_IS_FIRST_TIME = "is_first_time"

        private fun createPrefs(activity: SplashActivity): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(activity)

        private fun SplashActivity.handleMapResult(map: Map<*, *>) {
            ProductCache.cache(map)
        }
    }
}
