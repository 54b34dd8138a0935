package com.elrelin.documentreader.screen

import android.app.AppOpsManager
import android.provider.Settings
import android.widget.Button
import androidx.appcompat.app.AppCompatDelegate
import app.documents.files.SharedPrefUtil
import app.locale.LanguageUtils
import android.widget.ListView
import org.robolectric.RuntimeEnvironment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.StandInStore
import com.elrelin.documentreader.AppDriver
import com.elrelin.documentreader.R
import com.elrelin.documentreader.screen.purchase.PurchaseActivity
import com.lanbenix.adsmodule.AdUnitIds
import com.lanbenix.languagepicker.activity.LanguageActivity
import com.lanbenix.languagepicker.onboarding.OnboardingActivity
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import premium.PremiumState

@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StandInStore.clear()
    }

    private val drivers = mutableListOf<AppDriver>()

    private fun launch() = AppDriver().also { drivers += it }.launchApp()

    @After
    fun tearDown() {
        drivers.forEach { it.close() }
        RxJavaPlugins.reset()
        StandInStore.clear()
        AdUnitIds.adsRemoved = false
    }

    @Suppress("DEPRECATION")
    private fun markOnboardingDone() =
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(SplashActivity.PREF_FIRST_TIME, true).commit()

    @Test
    fun firstRunPassesLanguageOnboardingAndPaywallToHome() {
        val driver = launch().run(6_000)
        assertTrue(driver.top is LanguageActivity)
        val list = driver.top!!.findViewById<ListView>(R.id.languageList)
        assertTrue(list.adapter.count > 0)
        list.performItemClick(null, 0, 0)
        driver.run(1_000)
        assertEquals(LanguageUtils.getSupportedLanguageItems(context)[0].locale, AppCompatDelegate.getApplicationLocales()[0])
        val onboarding = driver.top as OnboardingActivity
        repeat(4) {
            onboarding.findViewById<Button>(R.id.btn_continue).performClick()
            driver.run()
        }
        assertTrue(driver.top is PurchaseActivity)
        driver.top!!.findViewById<Button>(R.id.btnClose).performClick()
        driver.run()
        assertTrue(driver.top is MainActivity)
        assertTrue(driver.top!!.intent.getBooleanExtra(SplashActivity.EXTRA_IS_FIRST_TIME, false))
        assertEquals(
            listOf("SplashActivity", "LanguageActivity", "OnboardingActivity", "PurchaseActivity", "MainActivity"),
            driver.started
        )
    }

    @Test
    fun aLaterRunSkipsOnboardingAndBackOnTheSplashDoesNothing() {
        markOnboardingDone()
        SharedPrefUtil.init(context)
        SharedPrefUtil.setDarkTheme(true)
        val driver = launch().run(1_000)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        SharedPrefUtil.setDarkTheme(false)
        val splash = driver.top as SplashActivity
        splash.onBackPressedDispatcher.onBackPressed()
        assertFalse(splash.isFinishing)
        driver.run(5_000)
        assertTrue(driver.top is PurchaseActivity)
        driver.top!!.findViewById<Button>(R.id.btnClose).performClick()
        driver.run()
        assertTrue(driver.top is MainActivity)
        assertFalse(driver.top!!.intent.getBooleanExtra(SplashActivity.EXTRA_IS_FIRST_TIME, true))
        assertEquals(listOf("SplashActivity", "PurchaseActivity", "MainActivity"), driver.started)
    }

    private fun entitle() {
        StandInStore.addProduct(ProductDetails("remove_ads2", BillingClient.ProductType.INAPP,
            ProductDetails.OneTimePurchaseOfferDetails("$9.99", 9_990_000, "USD"), null))
        StandInStore.addPurchase(Purchase(listOf("remove_ads2"), "token", Purchase.PurchaseState.PURCHASED, true))
    }

    private fun setAllFilesAccess(mode: Int) = shadowOf(context.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, context.applicationInfo.uid, context.packageName, mode)

    @Test
    fun withoutAllFilesAccessThePermissionScreenAsksForItThenGoesHome() {
        markOnboardingDone()
        entitle()
        setAllFilesAccess(AppOpsManager.MODE_ERRORED)
        val driver = launch().run(6_000)
        assertTrue(driver.top is AllFilePermissionActivity)
        driver.top!!.findViewById<Button>(R.id.btnOK).performClick()
        driver.run()
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, driver.external.single().action)
        assertTrue(driver.top is AllFilePermissionActivity)
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED)
        driver.returnToTop()
        assertTrue(driver.top is MainActivity)
    }

    @Test
    fun anEntitledUserSkipsThePaywall() {
        markOnboardingDone()
        entitle()
        val driver = launch().run(6_000)
        assertTrue(driver.top is MainActivity)
        assertEquals(listOf("SplashActivity", "MainActivity"), driver.started)
        assertTrue(PremiumState.isPremium(context))
        assertTrue(AdUnitIds.adsRemoved)
    }
}
