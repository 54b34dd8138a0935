/*
 * Robolectric tests that start the app through AppDriver and check which screens follow the
 * splash, in order. The path depends on three things: the first-time preference, whether
 * StandInStore holds a purchased product, and the MANAGE_EXTERNAL_STORAGE app-op mode. setUp and
 * tearDown both clear StandInStore. tearDown also closes every driver, resets RxJava's hooks and
 * clears AdUnitIds.adsRemoved, so no purchase, scheduler or ads flag carries over to the next
 * test. The first-run test also checks that the chosen language reaches every later screen, and it
 * compares drawn bitmaps to check how the onboarding button and the drawer look.
 */
package com.elrelin.documentreader.screen

import android.app.AppOpsManager
import android.provider.Settings
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.text.Spanned
import android.text.style.ForegroundColorSpan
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
import org.robolectric.annotation.GraphicsMode
import premium.PremiumState

@RunWith(RobolectricTestRunner::class)
class StartChainTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The trampoline scheduler runs io work at once on the calling thread, so background work
        // started by the screens has finished before each assertion.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        StandInStore.clear()
    }

    private val drivers = mutableListOf<AppDriver>()

    /**
     * Each driver is recorded so tearDown closes it even when an assertion fails part way through.
     */
    private fun launch() = AppDriver().also { drivers += it }.launchApp()

    @After
    fun tearDown() {
        drivers.forEach { it.close() }
        RxJavaPlugins.reset()
        StandInStore.clear()
        // anEntitledUserSkipsThePaywall leaves this global flag set, so it is cleared for the
        // tests that expect the paywall.
        AdUnitIds.adsRemoved = false
    }

    /**
     * commit writes the flag before the app launches; the tests that call this expect no language
     * or onboarding screens.
     */
    @Suppress("DEPRECATION")
    private fun markOnboardingDone() =
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putBoolean(SplashActivity.PREF_FIRST_TIME, true).commit()

    /**
     * The !! fails the test when no activity is on top.
     */
    private fun text(id: Int, driver: AppDriver) = driver.top!!.findViewById<TextView>(id).text.toString()

    /**
     * The bitmap is first filled with `under`, and the view is then drawn over it, so transparent
     * parts keep that colour.
     */
    private fun drawn(view: View, under: Int = Color.TRANSPARENT) =
        Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888).also { Canvas(it).apply { drawColor(under) }.let(view::draw) }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun firstRunPassesLanguageOnboardingPaywallAndPermissionToHomeInTheChosenLanguage() {
        // Access is denied up front so the permission screen appears after the paywall.
        setAllFilesAccess(AppOpsManager.MODE_ERRORED)
        val driver = launch().run(6_000)
        assertTrue(driver.top is LanguageActivity)
        assertEquals("Choose your language", context.getString(R.string.language_title))
        val list = driver.top!!.findViewById<ListView>(R.id.languageList)
        // The list position of the first supported language whose locale is Spanish; clicking it
        // picks that language.
        val spanish = LanguageUtils.getSupportedLanguageItems(context).indexOfFirst { it.locale.language == "es" }
        list.performItemClick(null, spanish, 0)
        driver.run(1_000)
        assertEquals("es", AppCompatDelegate.getApplicationLocales()[0]!!.language)
        assertTrue(driver.top is OnboardingActivity)
        assertEquals("Bienvenido", text(R.id.tv_title, driver))
        // The shimmer around Continue draws the button as the button draws itself.
        val button = driver.top!!.findViewById<View>(R.id.btn_continue)
        val inShimmer = drawn(driver.top!!.findViewById(R.id.shimmer))
        // The button's left and top are used as its offset within the shimmer's drawing, so the
        // centre pixel should match the button drawn on its own.
        assertEquals(drawn(button).getPixel(button.width / 2, button.height / 2), inShimmer.getPixel(button.left + button.width / 2, button.top + button.height / 2))
        // Four Continue taps are expected to pass the onboarding pages and reach the paywall.
        repeat(4) {
            driver.top!!.findViewById<Button>(R.id.btn_continue).performClick()
            driver.run()
        }
        assertTrue(driver.top is PurchaseActivity)
        assertEquals("Cerrar", text(R.id.btnClose, driver))
        driver.top!!.findViewById<Button>(R.id.btnClose).performClick()
        driver.run()
        assertEquals("Permitir", text(R.id.btnOK, driver))
        // Access is granted before OK is pressed, so the permission check passes when control
        // comes back to the app.
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED)
        driver.top!!.findViewById<Button>(R.id.btnOK).performClick()
        driver.run().returnToTop()
        assertTrue(driver.top is MainActivity)
        assertTrue(driver.top!!.intent.getBooleanExtra(SplashActivity.EXTRA_IS_FIRST_TIME, false))
        assertEquals("Texto", text(R.id.catTxt, driver))
        // The drawer's back arrow stands out from the drawer's background.
        val drawer = driver.top!!.findViewById<ViewGroup>(R.id.navContainer)
        // The drawer's first child supplies the background colour, which is painted under the back
        // arrow before it is drawn.
        val backgroundColour = (drawer.getChildAt(0).background as ColorDrawable).color
        val back = drawn(drawer.findViewById(R.id.nav_back), backgroundColour)
        // Any pixel that differs from the background shows that the arrow is visible against it.
        assertTrue((0 until back.width).any { x -> (0 until back.height).any { y -> back.getPixel(x, y) != backgroundColour } })
        driver.top!!.findViewById<View>(R.id.btnSettings).performClick()
        driver.run()
        assertEquals("Tema oscuro", text(R.id.switchDarkTheme, driver))
        // The full first-run order ends in settings, still in Spanish.
        assertEquals(
            listOf("SplashActivity", "LanguageActivity", "OnboardingActivity", "PurchaseActivity",
                "AllFilePermissionActivity", "MainActivity", "SettingActivity"),
            driver.started
        )
    }

    @Test
    fun aLaterRunSkipsOnboardingAndBackOnTheSplashDoesNothing() {
        markOnboardingDone()
        SharedPrefUtil.init(context)
        SharedPrefUtil.setDarkTheme(true)
        val driver = launch().run(1_000)
        // A stored dark theme is expected to switch the default night mode to MODE_NIGHT_YES
        // during launch.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        SharedPrefUtil.setDarkTheme(false)
        val splash = driver.top as SplashActivity
        // The name's last word carries the highlight; the words before it keep the start colour.
        val name = splash.findViewById<TextView>(R.id.lpTvAppName).text as Spanned
        // single throws unless exactly one span uses the start colour, and that span must cover
        // "Document " with its trailing space.
        val start = name.getSpans(0, name.length, ForegroundColorSpan::class.java)
            .single { it.foregroundColor == context.getColor(R.color.app_name_start) }
        assertEquals("Document ", name.substring(name.getSpanStart(start), name.getSpanEnd(start)))
        splash.onBackPressedDispatcher.onBackPressed()
        // Back on the splash is ignored, so the activity keeps running and the chain continues to
        // the paywall.
        assertFalse(splash.isFinishing)
        driver.run(5_000)
        assertTrue(driver.top is PurchaseActivity)
        driver.top!!.findViewById<Button>(R.id.btnClose).performClick()
        driver.run()
        assertTrue(driver.top is MainActivity)
        assertFalse(driver.top!!.intent.getBooleanExtra(SplashActivity.EXTRA_IS_FIRST_TIME, true))
        assertEquals(listOf("SplashActivity", "PurchaseActivity", "MainActivity"), driver.started)
    }

    /**
     * Adds the remove_ads2 product and a purchased purchase for it, which
     * anEntitledUserSkipsThePaywall expects to mark the user premium.
     */
    private fun entitle() {
        StandInStore.addProduct(ProductDetails("remove_ads2", BillingClient.ProductType.INAPP,
            ProductDetails.OneTimePurchaseOfferDetails("$9.99", 9_990_000, "USD"), null))
        StandInStore.addPurchase(Purchase(listOf("remove_ads2"), "token", Purchase.PurchaseState.PURCHASED, true))
    }

    /**
     * Sets the all-files-access app-op for this app's uid and package: MODE_ERRORED denies it and
     * MODE_ALLOWED grants it.
     */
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
        // OK must send exactly one outside intent, to the system all-files-access settings, while
        // the permission screen stays on top.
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
        // With the purchase present the paywall is skipped, PremiumState reports premium and ads
        // are flagged as removed.
        assertTrue(PremiumState.isPremium(context))
        assertTrue(AdUnitIds.adsRemoved)
    }
}
