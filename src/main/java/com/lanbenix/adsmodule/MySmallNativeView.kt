/*
 * Shows one small native ad inside a FrameLayout, choosing a layout variant from the declared
 * height and pulling ads from one of two singleton managers through the inner AdSource wrapper.
 * Construction reads attributes and calls loadAd, which renders a ready ad, waits on a manager
 * listener with a timeout that hides the view, or hides at once. Rendering goes through showAd,
 * which inflates a NativeAdView, binds the ad's assets and destroys the previous ad. While
 * attached, an AutoRefresher drives maybeRefreshAd to swap in newer ads; detaching destroys the
 * current ad and attaching again reloads it.
 */
package com.lanbenix.adsmodule

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatRatingBar
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView
import refresh.AutoRefresher

class MySmallNativeView : FrameLayout {

    companion object {
        private val TAG = MySmallNativeView::class.java.simpleName
    }

    // Inner class to handle source logic
    private inner class AdSource(private val useRewarded: Boolean) {
        /**
         * Each AdSource maps the same operations onto one of two managers, picked once by
         * useRewarded, so the view's logic never branches on the manager type itself.
         */
        private val standardManager = SmallNativeAdManager.getInstance()
        private val rewardedManager = NativeAdManager.getInstance()

        fun fetchAd(context: Context): NativeAd? {
            return if (useRewarded) {
                rewardedManager.getOrPollAd(context)
            } else {
                standardManager.obtainAd(context)
            }
        }

        /**
         * Both listener objects are held as fields so that the same instance is passed to
         * addListener and removeListener; each simply forwards to the view's loadListener.
         */
        private val listenerStandard = object : SmallNativeAdManager.AdLoadedListener {
            override fun onAdLoaded() {
                loadListener.onAdLoaded()
            }
        }

        private val listenerRewarded = object : NativeAdManager.NativeAdLoadedListener {
            override fun onAdAvailable() {
                loadListener.onAdLoaded()
            }
        }

        fun registerListener() {
            if (useRewarded) {
                rewardedManager.addListener(listenerRewarded)
            } else {
                standardManager.addListener(listenerStandard)
            }
        }

        fun load(context: Context, isAdVisible: Boolean) {
            if (useRewarded) {
                rewardedManager.refresh(context, isAdVisible)
            } else {
                standardManager.loadAd(context, isAdVisible)
            }
        }

        fun isReady(): Boolean {
            return if (useRewarded) {
                rewardedManager.isAdLoaded
            } else {
                standardManager.hasAd()
            }
        }

        fun isLoading(): Boolean {
            return if (useRewarded) {
                // For the rewarded manager, its shouldReload flag is what counts as loading.
                rewardedManager.shouldReload
            } else {
                standardManager.isLoadPending()
            }
        }

        fun unregisterListener() {
            if (useRewarded) {
                rewardedManager.removeListener(listenerRewarded)
            } else {
                standardManager.removeListener(listenerStandard)
            }
        }
    }

    // Properties
    private var buttonBackground: Drawable? = null
    private var buttonTextColor: Int = Color.WHITE
    /**
     * Zero means no tint was given, and populateNativeAdView then leaves the rating bar's default
     * colours.
     */
    private var starTint: Int = 0
    /**
     * Set from the pendingLoad attribute; loadPendingIfNeeded consumes it once, after the first
     * show or hide, to request one more load.
     */
    private var pendingLoad: Boolean = false
    private var adContainer: FrameLayout? = null
    /**
     * The ad currently bound to the view; this view destroys it when it is replaced or the view
     * detaches.
     */
    private var nativeAd: NativeAd? = null
    /**
     * Taken from elapsedRealtime, so the refresh interval check is not affected by wall clock
     * changes.
     */
    private var lastAdLoadTime: Long = 0

    // Split Sources
    private val standardSource = AdSource(useRewarded = false)
    private val rewardedSource = AdSource(useRewarded = true)

    // Config
    private var adLayout = AdLayouts.regular()

    /**
     * Posted by loadAd as a timeout while waiting for a manager; it hides the view only if no ad
     * was shown by then, since showAd removes it.
     */
    private val retryLoadRunnable = Runnable {
        clearAndHide()
    }

    private val visibilityController = AutoRefresher(this) {
        refreshFromVisibility()
    }

    /**
     * Set when detaching destroyed a shown ad, so the next attach starts a fresh load instead of
     * leaving an empty container.
     */
    private var pendingRestoreAfterAttach = false

    /**
     * Each constructor body runs after all property initializers, so loadListener and both sources
     * already exist when initialize calls loadAd.
     */
    constructor(context: Context) : super(context) {
        initialize(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initialize(attrs)
    }

    /**
     * Read on every access, but adLayout is only set in initialize, so one view instance keeps
     * using the same source afterwards.
     */
    private val currentSource: AdSource
        get() = if (adLayout.usesRewardedSource()) rewardedSource else standardSource

    private fun clearAndHide() {
        if (nativeAd == null) {
            standardSource.unregisterListener()
            rewardedSource.unregisterListener()
            hideView()
        }
    }

    private fun refreshFromVisibility() {
        maybeRefreshAd()
    }

    /**
     * Registered on whichever source loadAd waited on; it removes itself first so a later load
     * event cannot render twice, then shows the ad if the source now holds one or hides the view.
     */
    private val loadListener = object : SmallNativeAdManager.AdLoadedListener {
        override fun onAdLoaded() {
            currentSource.unregisterListener()

            if (currentSource.isReady()) {
                loadAndShowRender()
            } else {
                hideView()
            }
        }
    }

    /**
     * True for an ad that names a store but no advertiser, for example store "Play" with a null
     * advertiser.
     */
    private fun isStoreAd(ad: NativeAd): Boolean {
        val store = ad.store
        val advertiser = ad.advertiser
        return !store.isNullOrEmpty() && advertiser.isNullOrEmpty()
    }

    /**
     * Returns the android:layout_height value in pixels, or the MATCH_PARENT or WRAP_CONTENT
     * constant; with no attributes or on a read error it falls back to WRAP_CONTENT.
     */
    private fun declaredLayoutHeight(attrs: AttributeSet?): Int {
        if (attrs == null) return LayoutParams.WRAP_CONTENT
        return try {
            val raw = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.layout_height))
            try {
                raw.getLayoutDimension(0, LayoutParams.WRAP_CONTENT)
            } finally {
                raw.recycle()
            }
        } catch (error: Exception) {
            Log.w(TAG, "Cannot read declared height, using the regular variant", error)
            LayoutParams.WRAP_CONTENT
        }
    }

    private fun populateNativeAdView(nativeAd: NativeAd) {
        // Inflated with the container as parent but not attached, so the container's layout params
        // apply before it replaces the container's children.
        val adView =
            LayoutInflater.from(context).inflate(adLayout.adViewLayout(), adContainer, false) as NativeAdView
        adContainer?.removeAllViews()
        adContainer?.addView(adView)
        val headlineView = adView.findViewById<TextView>(ResourceIds.ViewIds.headline)
        val bodyView = adView.findViewById<TextView>(ResourceIds.ViewIds.secondaryText)
        val extraBodyView = adView.findViewById<TextView>(ResourceIds.ViewIds.body)
        val ratingBar = adView.findViewById<AppCompatRatingBar>(ResourceIds.ViewIds.ratingBar)
        val ctaButton = adView.findViewById<AppCompatButton>(ResourceIds.ViewIds.callToAction)
        val iconView = adView.findViewById<ImageView>(ResourceIds.ViewIds.icon)
        val mediaView = adView.findViewById<MediaView>(ResourceIds.ViewIds.mediaView)
        ratingBar?.isEnabled = false
        adView.callToActionView = ctaButton
        adView.headlineView = headlineView
        adView.iconView = iconView
        headlineView?.text = nativeAd.headline
        ctaButton?.text = nativeAd.callToAction
        iconView?.setImageDrawable(nativeAd.icon?.drawable)
        // If both body views exist and the ad has a body, the secondary text view assigned below
        // becomes adView.bodyView, since the later assignment wins.
        if (extraBodyView != null) {
            adView.bodyView = extraBodyView
            extraBodyView.text = nativeAd.body
        }
        // The secondary line falls back in order: body if non-empty, else store for a store ad,
        // else advertiser if non-empty, else it stays empty.
        var supportingText: String? = ""
        if (bodyView != null) {
            val storeText = nativeAd.body
            if (!storeText.isNullOrEmpty()) {
                adView.bodyView = bodyView
                supportingText = nativeAd.body
            } else if (isStoreAd(nativeAd)) {
                adView.storeView = bodyView
                supportingText = nativeAd.store
            } else {
                val advertiserText = nativeAd.advertiser
                if (!advertiserText.isNullOrEmpty()) {
                    adView.advertiserView = bodyView
                    supportingText = nativeAd.advertiser
                }
            }
        }
        // A missing rating becomes 0, which takes the text branch; a rating of 4.5 with a rating
        // bar present hides the secondary text and shows 4.5 stars instead.
        val rating = nativeAd.starRating?.toFloat() ?: 0f
        if (rating > 0 && ratingBar != null) {
            bodyView?.visibility = View.GONE
            ratingBar.visibility = View.VISIBLE
            ratingBar.rating = rating
            adView.starRatingView = ratingBar

            if (starTint != 0) {
                ratingBar.progressTintList = ColorStateList.valueOf(starTint)
                ratingBar.secondaryProgressTintList = ColorStateList.valueOf(starTint)
            }
        } else {
            bodyView?.text = supportingText
            bodyView?.visibility = View.VISIBLE
            ratingBar?.visibility = View.GONE
        }
        if (buttonBackground != null && ctaButton != null) {
            ctaButton.setBackground(buttonBackground)
        }
        ctaButton?.setTextColor(buttonTextColor)
        // INVISIBLE rather than GONE keeps the slot's space, so a missing asset does not shift the
        // layout.
        ctaButton?.visibility = if (nativeAd.callToAction == null) INVISIBLE else View.VISIBLE
        headlineView?.visibility = if (nativeAd.headline == null) INVISIBLE else View.VISIBLE
        iconView?.visibility = if (nativeAd.icon == null) INVISIBLE else View.VISIBLE
        // Registered after all asset views are assigned so the SDK sees the final set of views for
        // this ad.
        adView.registerNativeAd(nativeAd, mediaView)
        val shimmer = adView.findViewById<ShimmerFrameLayout>(ResourceIds.ViewIds.shimmerLayout)
        shimmer?.let {
            if (adLayout.showShimmer()) it.startShimmer() else it.stopShimmer()
        }
    }

    private fun hideView() {
        // Hiding also triggers any pending extra load, so a view with pendingLoad still asks for
        // an ad after an empty first attempt.
        this.visibility = GONE
        loadPendingIfNeeded()
    }

    private fun initialize(attrs: AttributeSet?) {
        // When ads cannot be loaded, nothing is inflated and adContainer stays null, which makes
        // maybeRefreshAd and loadAndShowRender return early later.
        if (!AdsUtils.canLoadAds(context)) {
            this.visibility = GONE
            return
        }

        adLayout = AdLayouts.forHeight(
            declaredLayoutHeight(attrs),
            resources.displayMetrics.density
        )

        inflate(context, adLayout.containerLayout(), this)
        adContainer = findViewById(ResourceIds.ViewIds.adContainer)

        if (attrs != null && context != null) {
            try {
                // The styled attributes are read after inflation; on any error the defaults above
                // are kept.
                val attributesArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.MySmallNativeView)
                buttonBackground = attributesArray.getDrawable(ResourceIds.Styleable.MySmallNativeView_buttonBackground)
                buttonTextColor = attributesArray.getColor(ResourceIds.Styleable.MySmallNativeView_buttonTextColor, Color.WHITE)
                starTint = attributesArray.getColor(ResourceIds.Styleable.MySmallNativeView_starTint, 0)
                pendingLoad = attributesArray.getBoolean(ResourceIds.Styleable.MySmallNativeView_pendingLoad, false)
                attributesArray.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        loadAd()
    }

    private fun loadAd() {
        // The load call passes false for isAdVisible because the view has not shown anything yet.
        currentSource.load(context, false)

        // Three outcomes: a ready ad is rendered now; a load in progress registers the listener
        // plus the hide timeout; anything else hides the view.
        if (currentSource.isReady()) {
            loadAndShowRender()
        } else if (currentSource.isLoading()) {
            currentSource.registerListener()
            postDelayed(retryLoadRunnable, AdsUtils.mediumTimeoutMs)
        } else {
            hideView()
        }
    }

    private fun startActualLoad() {
        if (AdUnitIds.adsRemoved) {
            this.visibility = GONE
            return
        }

        // Any leftover ad is destroyed before loading again, so two ads are never held at once.
        adContainer?.removeAllViews()
        nativeAd?.destroy()
        nativeAd = null

        this.visibility = VISIBLE
        loadAd()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The refresher starts on attach and stops on detach, so refreshes only happen while the
        // view is in a window.
        visibilityController.start()

        if (pendingRestoreAfterAttach) {
            pendingRestoreAfterAttach = false
            startActualLoad()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        visibilityController.stop()
        // The timeout and both listeners are removed first, so no callback renders into a detached
        // view.
        removeCallbacks(retryLoadRunnable)
        standardSource.unregisterListener()
        rewardedSource.unregisterListener()

        if (nativeAd != null) {
            adContainer?.removeAllViews()
            nativeAd?.destroy()
            nativeAd = null
            pendingRestoreAfterAttach = true
        }
    }

    private fun maybeRefreshAd() {
        // With no ad yet, a ready ad is shown as soon as a source has one; otherwise the shown ad
        // is replaced only while visible and once at least shortTimeoutMs has passed since the
        // last show, e.g. with a 30000 ms threshold an ad shown 20000 ms ago is kept.
        if (AdUnitIds.adsRemoved || adContainer == null) return

        if (nativeAd == null) {
            val readyAd = currentSource.fetchAd(context) ?: return
            standardSource.unregisterListener()
            rewardedSource.unregisterListener()
            showAd(readyAd)
            visibility = VISIBLE
            return
        }

        if (visibility == VISIBLE) {
            val timeSinceLastLoad =
                SystemClock.elapsedRealtime() - lastAdLoadTime
            val isSafeToReload = timeSinceLastLoad >= AdsUtils.shortTimeoutMs
            if (isSafeToReload) {
                val newAd = currentSource.fetchAd(context) ?: return
                showAd(newAd)
            }
        }
    }

    private fun showAd(newNativeAd: NativeAd) {
        // The old ad is destroyed only after the new one is bound and stored, so the view never
        // points at a destroyed ad; removing the timeout keeps it from hiding a shown ad.
        val container = adContainer ?: return
        val oldNativeAd = nativeAd
        removeCallbacks(retryLoadRunnable)

        container.removeAllViews()
        populateNativeAdView(newNativeAd)
        nativeAd = newNativeAd
        lastAdLoadTime = SystemClock.elapsedRealtime()

        oldNativeAd?.destroy()
    }

    /**
     * A source can report ready yet return no ad from fetchAd; that case hides the view instead of
     * showing an empty container.
     */
    private fun loadAndShowRender() {
        if (adContainer == null) {
            return
        }

        val finalAdToShow = currentSource.fetchAd(context)

        if (finalAdToShow == null) {
            hideView()
            return
        }

        showAd(finalAdToShow)
        visibility = View.VISIBLE
        loadPendingIfNeeded()
    }

    private fun loadPendingIfNeeded() {
        // The flag is cleared before loading, so this extra load happens once even though both
        // hideView and loadAndShowRender call it.
        if (pendingLoad) {
            pendingLoad = false
            // Reload using currentSource
            currentSource.load(context, true)
        }
    }
}
