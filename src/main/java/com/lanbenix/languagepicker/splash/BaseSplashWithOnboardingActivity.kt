package com.lanbenix.languagepicker.splash

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import billing.BillingListener
import com.android.billingclient.api.Purchase
import com.lanbenix.adsmodule.AdsManager
import com.lanbenix.billing.base.BaseBillingActivity
import com.lanbenix.languagepicker.activity.LanguageActivity
import com.lanbenix.languagepicker.model.OnboardingItem
import com.lanbenix.languagepicker.onboarding.OnboardingActivity
import com.bumptech.glide.Glide
import consent.ConsentManager
import databinding.ActivitySplashBinding
import extensions.prepareActivity
import extensions.setAppNameText
import java.util.concurrent.atomic.AtomicBoolean
import premium.PremiumHelper

/**
 * Splash that, after consent and the countdown, can run language selection followed by onboarding
 * before the splash finishes.
 */
abstract class BaseSplashWithOnboardingActivity : BaseBillingActivity() {

    private val binding by lazy { ActivitySplashBinding.inflate(layoutInflater) }

    /**
     * Guards proceed, which can be reached from both onCanRequestAds and the direct canRequestAds
     * check, so onPrepareNavigation and showAd run once.
     */
    private val finished = AtomicBoolean(false)

    private val consentHelper by lazy { ConsentManager.getInstance(applicationContext) }

    private var timer: CountDownTimer? = null
    private var timerRunning = false

    private var languageLauncher: ActivityResultLauncher<Intent>? = null
    private var onboardingLauncher: ActivityResultLauncher<Intent>? = null
    var interstitialShown = false
    private var splashHidden = false

    abstract fun getLogoResId(): Int
    abstract fun getAppNameResId(): Int
    abstract fun getOnboardingItems(): ArrayList<OnboardingItem>
    abstract fun isInterstitialEnabled(): Boolean
    abstract fun shouldShowOnboarding(): Boolean
    abstract fun isAppOpenEnabled(): Boolean
    abstract fun onSplashFinished(shouldReplayOnboarding: Boolean)
    abstract fun onLanguageLaunched()
    abstract fun onLanguageResultReceived()
    abstract fun onOnboardingResultReceived()
    abstract fun onPrepareNavigation()
    abstract fun loadInitialAds()
    abstract fun getSubscriptionIds(): List<String>
    abstract fun onBillingReady()
    abstract fun getInAppProductIds(): List<String>

    companion object {
         const val TAG = "BaseSplash"
    }

    override fun getContentView(): View {
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        prepareActivity(this)
        onBeforeCreate()

         val activity = this
        // Launchers are registered before super.onCreate so they exist before the activity starts.
        // A language result always leads to launchOnboarding, even when shouldShowOnboarding is
        // false.
        languageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result ->
            activity.launchOnboarding()
            activity.onLanguageResultReceived()
        })
        // An onboarding result finishes the splash with false on every path.
        onboardingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result ->
            activity.onSplashFinished(false)
            activity.onOnboardingResultReceived()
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
        // onCreate already started a timer; this cancels it and restarts from zero.
        startCountdown()
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause: ${hashCode()}")
        timer?.cancel()
        timerRunning = false
    }



    override fun onDestroy() {
        languageLauncher = null
        timer?.cancel()
        timerRunning = false
        super.onDestroy()
        Log.d(TAG, "onDestroy: ${hashCode()}")
    }

    open fun onBeforeCreate() {}

    override fun createBillingListener(): BillingListener {
        return object : BillingListener {
            override fun onPurchaseCancelled() {}
            override fun onBillingReady() {
                this@BaseSplashWithOnboardingActivity.onBillingReady()
            }

            override fun getSubscriptionIds(): List<String> {
               return this@BaseSplashWithOnboardingActivity.getSubscriptionIds()
            }

            override fun getInAppProductIds(): List<String> {
               return   this@BaseSplashWithOnboardingActivity.getInAppProductIds()
            }

            override fun onBillingServiceDisconnected() {}

            override fun onBillingServiceConnected() {
                getBillingLifecycle()?.let(lifecycle::addObserver)
            }

            override fun onBillingError(responseCode: Int, errorMessage: String) {}
            override fun onPurchasesUpdated(purchases: List<Purchase>) {}

        }
    }

    private fun initConsent() {
        consentHelper.gatherConsent(this, "", object : ConsentManager.OnConsentListener {
            override fun onConsentFinished() {
                checkAndNavigate()
            }
            override fun onCanRequestAds() {
                proceed()
            }
        })
        // The finished flag keeps this and onCanRequestAds from both running proceed.
        if (consentHelper.canRequestAds()) proceed()
    }

    private fun setupSplashViews() {
        Glide.with(this).load(getLogoResId()).into(binding.lpImgLogo)
        binding.lpTvAppName.setAppNameText(getString(getAppNameResId()))
        if (PremiumHelper.isPremium(this)) binding.lpTvAdMessage.visibility = View.GONE
    }

    private fun proceed() {
        if (finished.getAndSet(true)) return
        onPrepareNavigation()
        showAd()
    }

    private fun startCountdown() {
        binding.lpProgressBar.max = 100
        binding.lpProgressBar.progress = 0
        // Example: with both ad types on, the splash lasts up to 15000 ms and early stop is
        // allowed after 5000 ms; otherwise it lasts 5000 ms and only onFinish ends it.
        val splashTime: Long = if(isInterstitialEnabled() && isAppOpenEnabled()) 15000L else 5000L
        timer?.cancel()
        timer = OnboardingSplashTimer(splashTime,this,5000).start()
        timerRunning = true
    }

    private fun hideSplashViews() {
        splashHidden = true
        binding.lpImgLogo.visibility = View.GONE
        binding.lpTvAppName.visibility = View.GONE
        binding.lpProgressBar.visibility = View.GONE
        binding.lpTvAdMessage.visibility = View.GONE
        checkAndNavigate()
    }

     private fun launchLanguageScreen() {
        try {
            languageLauncher?.launch(Intent(this, LanguageActivity::class.java))
            onLanguageLaunched()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun launchOnboarding() {
        try {
            val intent = Intent(this, OnboardingActivity::class.java)
            intent.putParcelableArrayListExtra("onboarding_items", getOnboardingItems())
            // When interstitialShown is true, onboarding opens only from the interstitial's
            // callback.
            if (interstitialShown) {
                AdsManager.getInstance().showInterstitialAd(this, {
                    onboardingLauncher?.launch(intent)
                }, false)
            } else {
                onboardingLauncher?.launch(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs from both hideSplashViews and onConsentFinished; only the later of the two passes all
     * three checks.
     */
    private  fun checkAndNavigate() {
        if (!splashHidden) return
        if (!consentHelper.isConsentFinished()) return
        if (isFinishing || isDestroyed) return

        // languageLauncher is null after onDestroy, so this path is skipped then.
        if (isInterstitialEnabled() && languageLauncher != null) {
            // A loaded interstitial is shown over the language screen that was just launched.
            if (isAppOpenEnabled() && AdsManager.getInstance().isInterstitialLoaded()) {
                launchLanguageScreen()
                AdsManager.getInstance().showInterstitialAd(this, { onAdDismissed() },false)
            } else {
                // Setting this makes launchOnboarding, reached after the language result, show an
                // interstitial before onboarding.
                interstitialShown = true
                launchLanguageScreen()
            }
        } else if (shouldShowOnboarding()) {
            launchOnboarding()
        } else {
            onSplashFinished(false)
        }
    }

    private  fun showAd() {
        if (!isInterstitialEnabled() || !isAppOpenEnabled()) return
        AdsManager.getInstance().loadInterstitial(this)
    }

    private  fun onAdDismissed() {}


    /**
     * Holds the activity strongly. onPause and onDestroy cancel it and clear timerRunning, which
     * the callbacks check so late ticks do nothing.
     */
    private class OnboardingSplashTimer(private val totalMillis: Long, private val activity: BaseSplashWithOnboardingActivity, private val offset:Int): CountDownTimer(totalMillis, 100) {


        /**
         * Early stop needs millisUntilFinished below totalMillis - offset. For 15000 and 5000 that
         * is after 5 s; for 5000 the bound is 0, so only onFinish fires.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (!activity.timerRunning) return
            if (activity.isFinishing || activity.isDestroyed) return
            Log.d(TAG, "onTick millisUntilFinished: $millisUntilFinished")
            // After the minimum wait, stop early as soon as the ad is ready
            if (millisUntilFinished < totalMillis - offset &&
                activity.isInterstitialEnabled() &&
                AdsManager.getInstance().isInterstitialLoaded()) {
                activity.hideSplashViews()
                // Cancelling keeps onFinish from running hideSplashViews and navigation a second
                // time.
                cancel()
            }
        }

        override fun onFinish() {
            if (!activity.timerRunning) return
            if (activity.isFinishing || activity.isDestroyed) return
            activity.hideSplashViews()
        }
    }
}
