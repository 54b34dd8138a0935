/*
 * Shows native ads taken from the shared NativeAdManager and swaps in newer ones while the view is
 * on screen. init calls scheduleLoad, which shows a ready ad, waits for one through adListener and
 * a retryRunnable timeout, or hides the view. Both the listener and AutoRefresher's refreshIfDue
 * end in bindAd, which replaces the displayed ad and destroys the old one. On detach the view
 * releases its ad and sets resumePending, so the next attach calls reloadAd. pendingReload, read
 * from the attributes, makes clearPending ask the manager for one forced refresh after the first
 * show or hide.
 */
package com.lanbenix.adsmodule

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ads.binding.NativeAdWithRatingBinding
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import refresh.AutoRefresher

class MyNativeView : FrameLayout {
    companion object {
        private val TAG = MyNativeView::class.java.simpleName
    }

    private var container: FrameLayout? = null
    private var background: Drawable? = null
    private var textColor: Int = Color.WHITE
    private var accentColor: Int = 0
    /**
     * Taken from reloadAfterShow and used once: clearPending resets it after issuing its refresh.
     */
    private var pendingReload = false
    /**
     * Owned by this view, which destroys it when it is replaced in bindAd, dropped in reloadAd, or
     * released on detach.
     */
    private var currentAd: NativeAd? = null
    /**
     * An elapsedRealtime stamp of the last bind, which refreshIfDue uses to space out swaps.
     */
    private var lastLoadTime: Long = 0
    /**
     * Set only when detach released a displayed ad, so reattaching loads a new one.
     */
    private var resumePending = false
    private val adLoader: NativeAdManager = NativeAdManager.getInstance()

    // Gives up and hides the view when no ad has arrived in time
    private val retryRunnable = Runnable {
        // The currentAd check makes a late timeout harmless when refreshIfDue has already bound an
        // ad.
        if (currentAd == null) {
            adLoader.removeListener(adListener)
            hide()
        }
    }

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(attrs)
    }

    /**
     * Secondary constructor bodies run after all property initializers, so autoRefresher and
     * adListener exist before init calls scheduleLoad.
     */
    private val autoRefresher = AutoRefresher(this) { refreshIfDue() }

    private val adListener = object : NativeAdManager.NativeAdLoadedListener {
        override fun onAdAvailable() {
            // The listener unregisters itself first, so each registration is handled at most once.
            adLoader.removeListener(this)
            if (adLoader.isAdLoaded) {
                loadAndShow()
            } else {
                hide()
            }
        }
    }

    /**
     * Also consumes pendingReload, so a view that shows nothing still triggers its one forced
     * refresh.
     */
    private fun hide() {
        visibility = GONE
        clearPending()
    }

    private fun init(attrs: AttributeSet?) {

        // The container stays null, so refreshIfDue, loadAndShow and bindAd all return early for
        // this view.
        if (!AdsUtils.canLoadAds(context)) {
            visibility = GONE
            return
        }

        inflate(context, R.layout.view_native, this)
        container = findViewById(R.id.native_container)

        if (attrs != null && context != null) {
            try {
                val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyNativeView)
                background = typedArray.getDrawable(R.styleable.MyNativeView_ctaBackground)
                textColor = typedArray.getColor(R.styleable.MyNativeView_ctaTextColor, Color.WHITE)
                accentColor = typedArray.getColor(R.styleable.MyNativeView_ratingColor, 0)
                pendingReload = typedArray.getBoolean(R.styleable.MyNativeView_reloadAfterShow, false)
                typedArray.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        scheduleLoad()
    }

    private fun scheduleLoad() {
        // The manager is refreshed without forcing before the three cases are checked: show now,
        // wait with a mediumTimeoutMs deadline, or hide.
        adLoader.refresh(context, false)
        when {
            adLoader.isAdLoaded -> loadAndShow()
            adLoader.shouldReload -> {
                adLoader.addListener(adListener)
                // An earlier wait's timeout is dropped, so only this wait's one runs.
                removeCallbacks(retryRunnable)
                postDelayed(retryRunnable, AdsUtils.mediumTimeoutMs)
            }
            else -> hide()
        }
    }

    fun reloadAd() {
        if (AdUnitIds.adsRemoved) {
            visibility = GONE
            return
        }

        // Views are removed before the ad is destroyed, so nothing stays on screen for a released
        // ad.
        container?.removeAllViews()
        currentAd?.destroy()
        currentAd = null

        // Made visible before scheduleLoad, which may set it back to GONE through hide.
        visibility = VISIBLE
        scheduleLoad()
    }

    private fun refreshIfDue() {
        if (AdUnitIds.adsRemoved || container == null) return
        if (currentAd == null) {
            // With no ad shown, any ad that is available is bound at once, whatever the visibility
            // or timing, and the listener is dropped so onAdAvailable cannot bind a second one.
            adLoader.getOrPollAd(context)?.let { next ->
                adLoader.removeListener(adListener)
                bindAd(next)
                visibility = VISIBLE
            }
            return
        }
        if (visibility != VISIBLE) return
        // With lastLoadTime at T, a call at T + shortTimeoutMs − 1 returns, while one at T +
        // shortTimeoutMs polls for a new ad.
        if (SystemClock.elapsedRealtime() - lastLoadTime < AdsUtils.shortTimeoutMs) return
        adLoader.getOrPollAd(context)?.let { next ->
            bindAd(next)
        }
    }

    private fun bindAd(ad: NativeAd) {
        val root = container ?: return
        // Binding an ad ends any wait, so the pending timeout is cancelled before it can hide the
        // view.
        removeCallbacks(retryRunnable)
        root.removeAllViews()
        populate(ad)
        val previous = currentAd
        currentAd = ad
        lastLoadTime = SystemClock.elapsedRealtime()
        // The old ad is destroyed only after the new one is shown, and if populate throws,
        // currentAd and the old ad are left as they were.
        previous?.destroy()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Periodic refresh runs only while the view is attached.
        autoRefresher.start()
        if (resumePending) {
            resumePending = false
            reloadAd()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        autoRefresher.stop()
        removeCallbacks(retryRunnable)
        // The timeout and the listener are both cleared so neither acts on a detached view.
        adLoader.removeListener(adListener)
        if (currentAd != null) {
            container?.removeAllViews()
            currentAd?.destroy()
            currentAd = null
            resumePending = true
        }
    }

    private fun loadAndShow() {
        if (container == null) return
        // The poll can still return null after isAdLoaded, and in that case the view is hidden.
        val next = adLoader.getOrPollAd(context)
        if (next == null) {
            hide()
            return
        }
        bindAd(next)
        visibility = VISIBLE
        clearPending()
    }

    private fun clearPending() {
        if (!pendingReload) return
        pendingReload = false
        // true is passed here, unlike the non-forced refresh in scheduleLoad.
        adLoader.refresh(context, true)
    }

    private fun populate(ad: NativeAd) {
        // The card is inflated fresh for every bind because bindAd has just emptied the container.
        val binding = NativeAdWithRatingBinding.inflate(LayoutInflater.from(context))
        if (container != null) {
            container!!.addView(binding.root)
        }

        val adView = binding.root
        adView.bodyView = binding.headlineView
        adView.callToActionView = binding.callToActionView
        adView.headlineView = binding.bodyView
        adView.starRatingView = binding.ratingBar


        binding.headlineView.text = ad.body
        binding.callToActionView.text = ad.callToAction
        binding.bodyView.text = ad.headline

        // Show the star rating, tinted with the accent color if one is set
        val starRating = ad.starRating?.toFloat()
        if (starRating != null) {
            binding.ratingBar.rating = starRating
            // An accent colour of 0 skips tinting, so the bar keeps its theme colours.
            if (accentColor != 0) {
                binding.ratingBar.progressTintList = ColorStateList.valueOf(accentColor)
                binding.ratingBar.secondaryProgressTintList = ColorStateList.valueOf(accentColor)
            }
        }

        background?.let {
            binding.callToActionView.background = it
        }
        // Applied on every bind, so each new ad uses the same CTA colour.
        binding.callToActionView.setTextColor(textColor)

        // Views whose asset is missing keep their space but are not shown
        binding.headlineView.visibility =
            if (ad.body == null) View.INVISIBLE else View.VISIBLE
        binding.callToActionView.visibility =
            if (ad.callToAction == null) View.INVISIBLE else View.VISIBLE
        binding.bodyView.visibility =
            if (ad.headline == null) View.INVISIBLE else View.VISIBLE
        binding.ratingBar.visibility =
            if (ad.starRating == null) View.INVISIBLE else View.VISIBLE

        // Registration follows all view assignment and filling, and passes the media view for the
        // ad's media content.
        adView.registerNativeAd(ad, binding.mediaView)
    }
}
