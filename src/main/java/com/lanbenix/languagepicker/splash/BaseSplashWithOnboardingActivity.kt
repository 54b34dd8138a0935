/*
 * Runs a splash screen that, after consent and a countdown, leads through an optional intro of a
 * language screen and an onboarding screen, then an optional paywall, then the main screen. Three
 * launchers registered in onCreate chain the steps: a language result opens onboarding, an
 * onboarding result calls finishSplash, and a paywall result calls navigateToMain. The countdown
 * and consent paths meet in checkAndNavigate, which acts only once the views are hidden and
 * consent is finished. firstRun is read once in onCreate and passed to navigateToMain on both ways
 * out.
 */
package com.lanbenix.languagepicker.splash

import android.app.Activity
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
import com.lanbenix.languagepicker.model.OnboardingItem
import com.lanbenix.languagepicker.onboarding.OnboardingActivity
import com.bumptech.glide.Glide
import consent.ConsentManager
import databinding.ActivitySplashBinding
import extensions.setAppNameColored
import extensions.updateStatusBarAppearance
import java.util.concurrent.atomic.AtomicBoolean
import premium.PremiumState

abstract class BaseSplashWithOnboardingActivity : BaseBillingActivity() {

    private val binding by lazy { ActivitySplashBinding.inflate(layoutInflater) }

    /**
     * Makes proceed run once, whether it is reached from the consent listener or from the direct
     * canRequestAds check.
     */
    private val finished = AtomicBoolean(false)

    private val consentHelper by lazy { ConsentManager.getInstance(applicationContext) }

    private var timer: CountDownTimer? = null
    /**
     * Cleared on pause and destroy so that a timer callback already queued does nothing.
     */
    private var timerRunning = false

    private var languageLauncher: ActivityResultLauncher<Intent>? = null
    private var onboardingLauncher: ActivityResultLauncher<Intent>? = null
    private var paywallLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Read from isFirstTimeUser once in onCreate, so navigateToMain gets that value even if the
     * subclass's answer changes later.
     */
    private var firstRun = false
    /**
     * Set when the language screen opened with no splash ad over it. launchOnboarding then tries
     * the splash ad before opening onboarding.
     */
    var interstitialShown = false
    /**
     * Gate for checkAndNavigate, and only hideSplashViews sets it.
     */
    private var splashHidden = false

    abstract fun getIconRes(): Int
    abstract fun getAppNameRes(): Int
    abstract fun getOnboardingItems(): ArrayList<OnboardingItem>
    /**
     * With both ad switches at their false defaults, the countdown is 5 s and showAd does nothing.
     */
    open fun isInterstitialEnabled(): Boolean = false
    abstract fun isFirstTimeUser(): Boolean
    abstract fun shouldShowIntro(): Boolean
    open fun isAppOpenEnabled(): Boolean = false
    abstract fun getPaywallClass(): Class<out Activity>?
    abstract fun navigateToMain(isFirstTime: Boolean)
    open fun onLanguageLaunched() {}
    open fun onLanguageResultReceived() {}
    abstract fun onOnboardingStarted()
    abstract fun onOnboardingFinished()
    abstract fun onOnboardingSkipped()
    open fun onPrepareNavigation() {}
    abstract fun loadAds()
    abstract fun getSubscriptionIds(): List<String>
    abstract fun onAdsReady()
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

        // Launchers are registered before super.onCreate so they exist before the activity starts.
        // A language result always leads to launchOnboarding.
        languageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result ->
            launchOnboarding()
            // Runs after launchOnboarding has already started the next step.
            onLanguageResultReceived()
        })
        // Onboarding returns RESULT_OK when finished and anything else when skipped.
        onboardingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { result ->
            if (result.resultCode == RESULT_OK) onOnboardingFinished() else onOnboardingSkipped()
            // Whether onboarding was finished or skipped, the flow moves on to the paywall or the
            // main screen.
            finishSplash()
        })
        // Whatever the paywall returns, the flow goes on to the main screen.
        paywallLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), { _ ->
            navigateToMain(firstRun)
        })
        firstRun = isFirstTimeUser()
        super.onCreate(savedInstanceState)

        Log.d(TAG, "onCreate: ${hashCode()}")

        initConsent()
        setupSplashViews()
        startCountdown()
        loadAds()
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: ${hashCode()}")
        // startCountdown cancels the running timer first, so this call and the onCreate call leave
        // a single timer. Each resume restarts the full wait.
        startCountdown()
    }

    override fun onPause() {
        super.onPause()
        Log.d(TAG, "onPause: ${hashCode()}")
        timer?.cancel()
        timerRunning = false
    }



    override fun onDestroy() {
        // With this launcher null, the intro branch of checkAndNavigate skips the language screen
        // and opens onboarding directly.
        languageLauncher = null
        timer?.cancel()
        timerRunning = false
        super.onDestroy()
        Log.d(TAG, "onDestroy: ${hashCode()}")
    }

    open fun onBeforeCreate() {}

    override fun createBillingListener(): BillingCallbacks {
        return object : BillingCallbacks {
            override fun onReady() {
                // Billing readiness reaches the subclass through onAdsReady.
                this@BaseSplashWithOnboardingActivity.onAdsReady()
            }

            override fun subscriptionProductIds(): MutableList<String> {
               return this@BaseSplashWithOnboardingActivity.getSubscriptionIds().toMutableList()
            }

            override fun inAppProductIds(): MutableList<String> {
               return   this@BaseSplashWithOnboardingActivity.getInAppProductIds().toMutableList()
            }

            override fun onDisconnected() {}

            override fun onCreated() {
                // Ties the billing manager to this activity's lifecycle once the manager exists.
                billingManager?.let(lifecycle::addObserver)
            }

            override fun onError(responseCode: Int, errorMessage: String) {}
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
        // Checked right after gatherConsent so ad setup starts at once when consent already allows
        // ads. If the listener also fires, finished blocks the second proceed.
        if (consentHelper.canRequestAds()) proceed()
    }

    private fun setupSplashViews() {
        Glide.with(this).load(getIconRes()).into(binding.lpImgLogo)
        setAppNameColored(binding.lpTvAppName, getString(getAppNameRes()))
        if (PremiumState.isPremium(this)) binding.lpTvAdMessage.visibility = View.GONE
    }

    private fun proceed() {
        if (finished.getAndSet(true)) return
        onPrepareNavigation()
        showAd()
    }

    private fun startCountdown() {
        binding.lpProgressBar.max = 100
        binding.lpProgressBar.progress = 0
        // The wait is 15 s when both ad kinds are on, otherwise 5 s. At 5 s the early exit in
        // onTick needs millisUntilFinished below 0, so only onFinish ends that wait.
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
            // The result returns to the languageLauncher callback, which moves on to onboarding. A
            // null launcher opens nothing but still calls onLanguageLaunched.
            languageLauncher?.launch(Intent(this, LanguageActivity::class.java))
            onLanguageLaunched()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun launchOnboarding() {
        try {
            val intent = Intent(this, OnboardingActivity::class.java)
            // The subclass's items reach OnboardingActivity as a parcelable list under this key.
            intent.putParcelableArrayListExtra("onboarding_items", getOnboardingItems())
            onOnboardingStarted()
            // When true, the onboarding launch is handed to showPreferringSplash as its callback
            // instead of running here. onOnboardingStarted has already run in either case.
            if (interstitialShown) {
                InterstitialAdManager.getInstance().showPreferringSplash(this, {
                    onboardingLauncher?.launch(intent)
                }, false)
            } else {
                onboardingLauncher?.launch(intent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private  fun checkAndNavigate() {
        // Called from hideSplashViews and onConsentFinished. In the usual order, the later of the
        // two gets past these checks.
        if (!splashHidden) return
        if (!consentHelper.isConsentFinished()) return
        if (isFinishing || isDestroyed) return

        if (shouldShowIntro() && languageLauncher != null) {
            // The ad is ready, so the language screen opens with the splash ad shown over it.
            // interstitialShown stays false, so onboarding later opens directly.
            if (isAppOpenEnabled() && InterstitialAdManager.getInstance().canShowSplashAd()) {
                launchLanguageScreen()
                InterstitialAdManager.getInstance().showPreferringSplash(this, { onAdDismissed() },false)
            } else {
                interstitialShown = true
                launchLanguageScreen()
            }
        } else if (shouldShowIntro()) {
            // The intro is wanted but there is no language launcher, so onboarding opens directly.
            launchOnboarding()
        } else {
            // No intro is wanted, so the flow goes straight to the paywall or the main screen.
            finishSplash()
        }
    }

    /** Ends the splash flow: the paywall when the subclass names one, then the main screen. */
    fun finishSplash() {
        val paywall = getPaywallClass()
        if (paywall != null) paywallLauncher?.launch(Intent(this, paywall)) else navigateToMain(firstRun)
    }

    private  fun showAd() {
        // Both switches must be on, which is the same case that gets the 15 s countdown.
        if (!isInterstitialEnabled() || !isAppOpenEnabled()) return
        InterstitialAdManager.getInstance().preloadSplash(this)
    }

    private  fun onAdDismissed() {}


    /**
     * Uses 100 ms ticks, allows an early exit only once offset ms have passed, and falls back to
     * hiding the views in onFinish.
     */
    private class OnboardingSplashTimer(private val totalMillis: Long, private val activity: BaseSplashWithOnboardingActivity, private val offset:Int): CountDownTimer(totalMillis, 100) {


        override fun onTick(millisUntilFinished: Long) {
            if (!activity.timerRunning) return
            if (activity.isFinishing || activity.isDestroyed) return
            Log.d(TAG, "onTick millisUntilFinished: $millisUntilFinished")
            // After the minimum wait, stop early as soon as the ad is ready
            if (millisUntilFinished < totalMillis - offset &&
                activity.isInterstitialEnabled() &&
                InterstitialAdManager.getInstance().canShowSplashAd()) {
                // For example, with 15000 total and 5000 offset this needs under 10000 ms left.
                // cancel() keeps onFinish from hiding the views a second time.
                activity.hideSplashViews()
                cancel()
            }
        }

        override fun onFinish() {
            if (!activity.timerRunning) return
            if (activity.isFinishing || activity.isDestroyed) return
            // Reached when the ad never became ready before the full duration ran out.
            activity.hideSplashViews()
        }
    }
}
