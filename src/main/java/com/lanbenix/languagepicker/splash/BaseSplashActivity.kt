/*
 * Runs a splash screen that waits on a consent flow and a countdown, then either opens a language
 * screen for a result or hands control back to the subclass. onCreate registers the language
 * launcher, starts consent, loads the logo and app name, and starts SplashTimer. The timer ends in
 * hideSplashViews, and both that path and the consent callback go through navigateIfReady, which
 * acts only once the views are hidden and consent is finished. Subclasses supply resources, ad
 * switches, product ids and the hooks that end the splash.
 */
package com.lanbenix.languagepicker.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.billing.BillingCallbacks
import com.android.billingclient.api.Purchase
import com.lanbenix.adsmodule.InterstitialAdManager
import com.lanbenix.billing.base.BaseBillingActivity
import com.lanbenix.languagepicker.activity.LanguageActivity
import com.bumptech.glide.Glide
import consent.ConsentManager
import databinding.ActivitySplashBinding
import extensions.setAppNameColored
import extensions.updateStatusBarAppearance
import java.util.concurrent.atomic.AtomicBoolean
import premium.PremiumState

abstract class BaseSplashActivity : BaseBillingActivity() {

    val binding by lazy { ActivitySplashBinding.inflate(layoutInflater) }

    /**
     * Set by the first proceed call. getAndSet makes later calls, from the listener or the direct
     * canRequestAds check, return at once.
     */
    private val finished = AtomicBoolean(false)

    val consentHelper by lazy { ConsentManager.getInstance(applicationContext) }

    private var timer: CountDownTimer? = null
    /**
     * Cleared on pause and destroy so that a SplashTimer callback already queued does nothing.
     */
    private var timerRunning = false

    private var languageLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Set just before the language screen opens in the branch where no splash ad is shown over it.
     */
    var languageNavigated = false
    /**
     * Gate for navigateIfReady, and only hideSplashViews sets it.
     */
    private var splashHidden = false

    abstract fun getLogoResId(): Int
    abstract fun getAppNameResId(): Int
    abstract fun isInterstitialEnabled(): Boolean
    abstract fun isAppOpenEnabled(): Boolean
    abstract fun onSplashFinished(languageNavigated: Boolean)
    abstract fun onLanguageLaunched()
    abstract fun onAdResultReceived()
    abstract fun loadInitialAds()
    open fun onBeforeCreate() {}
    abstract fun prepareNavigation()
    abstract fun getSubscriptionIds(): List<String>
    abstract fun onBillingReady()
    abstract fun getInAppProductIds(): List<String>

    companion object {
        const val TAG = "BaseSplash"
    }

    override fun createContentView(): View {
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        updateStatusBarAppearance(this)
        onBeforeCreate()

        // Registered before super.onCreate so it is in place before the activity starts. Any
        // language result, whatever its code, ends the splash with onSplashFinished(true).
        languageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result ->
            onSplashFinished(true)
            onAdResultReceived()
        })
        super.onCreate(savedInstanceState)

        Log.d(TAG, "onCreate: ${hashCode()}")

        initConsent()
        setupSplashViews()
        startCountdown()
        loadInitialAds()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ${hashCode()}")
        // startCountdown cancels any running timer first, so this call and the one in onCreate
        // leave a single timer. Each resume restarts the full wait from zero progress.
        startCountdown()
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause: ${hashCode()}")
        timer?.cancel()
        timerRunning = false
    }

    override fun onDestroy() {
        // With the launcher null, navigateIfReady can no longer take the language branch.
        languageLauncher = null
        timer?.cancel()
        timerRunning = false
        super.onDestroy()
        Log.d(TAG, "onDestroy: ${hashCode()}")
    }

    override fun createBillingListener(): BillingCallbacks {
        return object : BillingCallbacks {
            override fun onError(responseCode: Int, errorMessage: String) {}

            override fun onPurchasesUpdated(purchases: List<Purchase>) {}

            override fun onReady() {
                this@BaseSplashActivity.onBillingReady()
            }

            override fun onCreated() {
                // Ties the billing manager to this activity's lifecycle once the manager exists.
                billingManager?.let(lifecycle::addObserver)
            }

            override fun subscriptionProductIds(): MutableList<String> {
                return this@BaseSplashActivity.getSubscriptionIds().toMutableList()
            }

            override fun inAppProductIds(): MutableList<String> {
                return this@BaseSplashActivity.getInAppProductIds().toMutableList()
            }

            override fun onDisconnected() {}
        }
    }

    fun initConsent() {
        consentHelper.gatherConsent(this, "", object : ConsentManager.OnConsentListener {
            override fun onConsentFinished() {
                navigateIfReady()
            }
            override fun onCanRequestAds() {
                proceed()
            }
        })
        // Checked right after gatherConsent so ad setup starts at once when consent already allows
        // ads. If the listener also fires, finished stops a second proceed.
        if (consentHelper.canRequestAds()) proceed()
    }

    private fun setupSplashViews() {
        Glide.with(this).load(getLogoResId()).into(binding.lpImgLogo)
        setAppNameColored(binding.lpTvAppName, getString(getAppNameResId()))
        // Premium users do not see the ad notice.
        if (PremiumState.isPremium(this)) binding.lpTvAdMessage.visibility = View.GONE
    }

    fun proceed() {
        if (finished.getAndSet(true)) return
        prepareNavigation()
        showAd()
    }

    fun startCountdown() {
        binding.lpProgressBar.max = 100
        binding.lpProgressBar.progress = 0
        // The wait is 15 s only when both ad kinds are on, otherwise 5 s. With 5000 and the 5000
        // offset, onTick's early-exit test needs millisUntilFinished below 0, so the short wait
        // always runs to onFinish.
        val splashTime: Long =if (isInterstitialEnabled()&&isAppOpenEnabled()) 15000 else 5000

        timer?.cancel()
        timer = SplashTimer(splashTime, this,5000).start()
        timerRunning = true
    }

    fun hideSplashViews() {
        splashHidden = true
        binding.lpImgLogo.visibility = View.GONE
        binding.lpTvAppName.visibility = View.GONE
        binding.lpProgressBar.visibility = View.GONE
        binding.lpTvAdMessage.visibility = View.GONE
        navigateIfReady()
    }

    fun launchLanguageScreen() {
        try {
            // Launching through the registered launcher sends the result back to the callback set
            // in onCreate. A null launcher opens nothing but onLanguageLaunched still runs; a
            // thrown exception skips it.
            languageLauncher?.launch(
                Intent(this, LanguageActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                }
            )
            onLanguageLaunched()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun navigateIfReady() {
        // Called from both hideSplashViews and onConsentFinished. In the usual order, whichever of
        // the two comes second gets past these checks.
        if (!splashHidden) return
        if (!consentHelper.isConsentFinished()) return
        if (isFinishing || isDestroyed) return

        if (isInterstitialEnabled() && languageLauncher != null) {
            // The ad is ready, so the language screen opens first and the splash ad is shown over
            // it.
            if (isAppOpenEnabled() && InterstitialAdManager.getInstance().canShowSplashAd()) {
                launchLanguageScreen()
                InterstitialAdManager.getInstance().showPreferringSplash(this, { onAdClosed() },false)
            } else {
                languageNavigated = true
                launchLanguageScreen()
            }
        } else {
            // With interstitials off, or no launcher, no language screen opens and the subclass
            // receives false.
            onSplashFinished(false)
        }
    }

    fun showAd() {
        // Preloads only when both interstitial and app-open are on, which is the same case that
        // gets the 15 s countdown.
        if (!isInterstitialEnabled() || !isAppOpenEnabled()) return
        InterstitialAdManager.getInstance().preloadSplash(this)
    }

    private fun onAdClosed() {}

    /**
     * Ticks every 100 ms. It holds the activity directly and checks timerRunning and the activity
     * state on every callback.
     */
    private class SplashTimer(
        private val durationMs: Long,
        private val activity: BaseSplashActivity,
        private val offsetMs: Int
    ) : CountDownTimer(durationMs, 100) {

        override fun onTick(millisUntilFinished: Long) {
            if (!activity.timerRunning) return
            if (activity.isFinishing || activity.isDestroyed) return
            Log.d(TAG, "onTick millisUntilFinished: $millisUntilFinished")
            // After the minimum wait, stop early as soon as the ad is ready
            if (millisUntilFinished < durationMs - offsetMs &&
                activity.isInterstitialEnabled() &&
                InterstitialAdManager.getInstance().canShowSplashAd()) {
                // For example, with 15000 total and 5000 offset this needs under 10000 ms left, so
                // at least 5 s have passed. cancel() then keeps onFinish from hiding the views
                // again.
                activity.hideSplashViews()
                cancel()
            }
        }

        override fun onFinish() {
            if (!activity.timerRunning) return
            if (activity.isFinishing || activity.isDestroyed) return

            // This is the fallback when the ad never became ready: the views hide at the full
            // duration.
            activity.hideSplashViews()
        }
    }
}
