/*
 * Robolectric tests for the ads module, with a setup that follows app start. It runs the
 * androidx.startup initializers, builds a bare AppCompatActivity, gathers consent, calls
 * AdsUtils.initialize and idles the main looper so the SDK start and the preloads finish. Tests
 * then call the managers and views and advance the looper so that posted loads, shows and closes
 * run. The managers are singletons that outlive a test, so tests zero lastShownTime themselves and
 * restoreFlag clears adsRemoved after each test.
 */
package com.lanbenix.adsmodule

import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import com.elrelin.documentreader.R
import com.elrelin.documentreader.screen.SettingActivity
import com.elrelin.documentreader.util.customads.MyNativeViewInRecyclerView
import com.elrelin.documentreader.util.customads.NativeAdManager as RowAdManager
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.banner.AdView
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdPreloader
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView
import consent.ConsentManager
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class AdsModuleTest {
    private lateinit var controller: ActivityController<AppCompatActivity>
    private lateinit var activity: AppCompatActivity

    @Before
    fun startAdsAsTheSplashDoes() {
        // Runs the androidx.startup initializers before any activity exists, as the app does at
        // launch.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        activity = controller.get()
        ConsentManager.getInstance(activity).gatherConsent(activity, "", object : ConsentManager.OnConsentListener {
            override fun onConsentFinished() {}
            override fun onCanRequestAds() {}
        })
        AdsUtils.initialize(activity.applicationContext, false, true, false)
        idle()
    }

    @After
    fun restoreFlag() {
        controller.pause().stop().destroy()
        AdUnitIds.adsRemoved = false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun initializeStartsTheSdkAndThePreloads() {
        assertTrue(AdsUtils.initialized)
        assertEquals(activity.getString(R.string.adsmodule_admob_app_id), MobileAds.applicationId)
        // The idle in setup lets the preloads started by initialize complete, so an interstitial
        // is already waiting for the configured unit id.
        assertTrue(AdPreloadManager.isReady())
        assertTrue(InterstitialAdPreloader.isAdAvailable(activity.getString(R.string.adsmodule_interstitial_id)))
        assertTrue(InterstitialAdManager.getInstance().canShowAnyAd())
    }

    @Test
    fun interstitialOnBackIsShownThenTheCloseCallbackRuns() {
        val manager = InterstitialAdManager.getInstance()
        // Zero puts the last show far in the past, so the cooldown cannot block this show.
        manager.lastShownTime = 0
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        val settings = controller.get()
        // The back press waits on the ad: the screen stays open until delayMillis of looper time
        // pass, and then the close callback finishes it.
        settings.onBackPressedDispatcher.onBackPressed()
        assertFalse(settings.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(manager.delayMillis, TimeUnit.MILLISECONDS)
        assertTrue(settings.isFinishing)
        controller.pause().stop().destroy()
        assertTrue(manager.lastShownTime > 0)
        assertTrue(manager.computeShowRate() > 0)
        // Within the cooldown the next request closes at once without an ad.
        val shownAt = manager.lastShownTime
        var closed = false
        manager.showInterstitial(activity) { closed = true }
        assertTrue(closed)
        assertEquals(shownAt, manager.lastShownTime)
    }

    @Test
    fun appOpenAdShowsWhenTheAppReturnsToTheForeground() {
        val manager = InterstitialAdManager.getInstance()
        manager.lastShownTime = 0
        // The process lifecycle's foreground event, as ProcessLifecycleOwner sends it.
        (activity.application as AdsApplication).onStart(ProcessLifecycleOwner.get())
        // One second lets the app-open ad show and close. The test expects that show to stamp
        // InterstitialAdManager's lastShownTime, so both kinds of full-screen ad share one
        // last-show time.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertTrue(AdsApplication.isInForeground)
        assertTrue(manager.lastShownTime > 0)
        assertFalse(AppOpenAdManager.getInstance().isShowing)
    }

    @Test
    fun bannerIsFilledOnceAttached() {
        val banner = MyBannerView(activity)
        // Attaching and idling fill the banner's frame with an AdView, and the text check tells a
        // loaded AdView from an empty one.
        activity.setContentView(banner)
        idle()
        val container = banner.findViewById<FrameLayout>(R.id.frame)
        val adView = container.getChildAt(0) as AdView
        assertTrue((adView.getChildAt(0) as TextView).text.contains("Stand-in"))
    }

    @Test
    fun nativeRowIsBoundToALoadedAd() {
        // Fills the shared native-ad cache, and idling finishes the load so the row below is
        // served at once.
        RowAdManager.getInstance().refreshAds(activity)
        idle()
        val row = MyNativeViewInRecyclerView(activity)
        var shown = false
        row.requestAd(object : MyNativeViewInRecyclerView.AdViewCallback {
            override fun onAdUnavailable() {}
            override fun onAdLoading() {}
            override fun onAdShown() { shown = true }
        })
        // onAdShown already ran inside requestAd, because a cached ad was waiting.
        assertTrue(shown)
        val adView = row.adsContainer.getChildAt(0) as NativeAdView
        assertNotNull(adView.nativeAd)
        // The row writes the headline into R.id.primary and registers that same view as the ad
        // view's headlineView.
        assertEquals(adView.nativeAd!!.headline, adView.findViewById<TextView>(R.id.primary).text.toString())
        assertEquals(adView.findViewById<TextView>(R.id.primary), adView.headlineView)

        // A row that waits for a running load is called back once, not again on later loads.
        RowAdManager.getInstance().refreshAds(activity)
        var calls = 0
        // This request comes while the refresh above is still loading, so the row has to wait for
        // that load.
        MyNativeViewInRecyclerView(activity).requestAd(object : MyNativeViewInRecyclerView.AdViewCallback {
            override fun onAdUnavailable() {}
            override fun onAdLoading() {}
            override fun onAdShown() { calls++ }
        })
        idle()
        // A later load must not reach the earlier row again, so calls stays at one.
        RowAdManager.getInstance().refreshAds(activity)
        idle()
        assertEquals(1, calls)
    }

    @Test
    fun remoteIdsFromJsonOverrideTheBakedOnesAndBadJsonIsIgnored() {
        // Each slot's id as resolved without remote values, given to the parser as its baseline.
        val baked = AdSlot.all().associateWith { AdUnitIds.resolveFor(activity, it) }
        val remote = "ca-app-pub-3940256099942544/1111111111"
        // The known slot is kept, the unknown key is listed in dropped with its reason, and the
        // parse still has no error.
        val good = RemoteAdIdsParser.parse("""{"version":"2","banner":"$remote","nope":"x"}""", baked, activity.packageName)
        assertNull(good.error)
        assertEquals(listOf("nope (unknown slot)"), good.dropped)
        val bad = RemoteAdIdsParser.parse("not json", baked, activity.packageName)
        assertNotNull(bad.error)
        // Only the account part differs from the id accepted above, and that alone makes the parse
        // fail.
        val otherAccount = RemoteAdIdsParser.parse("""{"banner":"ca-app-pub-1234567890123456/1111111111"}""", baked, activity.packageName)
        assertNotNull(otherAccount.error)
        // The store is process-wide, so the finally block empties it and later tests resolve the
        // baked ids again.
        try {
            RemoteAdIdsStore.store(good.values, RemoteAdIdsStore.AdIdsSource.REMOTE_CONFIG, good.version)
            // A stored remote banner id wins over the baked one, while the interstitial, which is
            // absent from the remote values, keeps its baked id.
            assertEquals(remote, AdUnitIds.getAdUnitId(activity, AdUnitIds.AdType.BANNER_ADMOB))
            assertEquals(baked[AdSlot.INTERSTITIAL], AdUnitIds.getAdUnitId(activity, AdUnitIds.FullScreenAdType.FULL_ADMOB))
        } finally {
            RemoteAdIdsStore.store(emptyMap(), RemoteAdIdsStore.AdIdsSource.REMOTE_CONFIG, "")
        }
    }

    @Test
    fun nothingLoadsOrShowsWhileAdsAreRemoved() {
        // The flag is set after initialize has run, so the checks below show that it is read at
        // each call rather than once at startup.
        AdUnitIds.adsRemoved = true
        assertFalse(AdsUtils.canLoadAds(activity))
        assertNull(AdPreloadManager.preloadInterstitial(activity))
        assertNull(AdPreloadManager.preloadNative(activity))
        val banner = MyBannerView(activity)
        activity.setContentView(banner)
        idle()
        // The banner hides itself and adds no child, so no AdView is created.
        assertEquals(android.view.View.GONE, banner.visibility)
        assertEquals(0, banner.childCount)
        val manager = InterstitialAdManager.getInstance()
        manager.lastShownTime = 0
        var closed = false
        manager.showInterstitial(activity, object : InterstitialAdManager.AdCloseListener {
            override fun onAdClosed() { closed = true }
        })
        // The close listener still runs at once so the caller can carry on, and lastShownTime
        // stays zero because nothing was shown.
        assertTrue(closed)
        assertEquals(0, manager.lastShownTime)
        RowAdManager.getInstance().refreshAds(activity)
        idle()
        assertFalse(RowAdManager.getInstance().isAdAvailable())
    }
}
