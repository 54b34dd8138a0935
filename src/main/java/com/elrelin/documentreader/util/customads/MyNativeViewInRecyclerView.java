/*
 * Inflates its own container and fills it with a native ad taken from the shared NativeAdManager
 * cache. requestAd reads the manager's state to decide whether to show an ad now, wait for the
 * running load, or report that none will come, and tells the caller which through AdViewCallback.
 * When it waits, it registers a one-shot listener that checks the cache again through loadNativeAd
 * once loading ends. addAdView inflates a fresh ad view for each showing, and populateAdView binds
 * the ad's assets to it before registering the ad.
 */
package com.elrelin.documentreader.util.customads;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrelin.documentreader.R;
import com.google.android.libraries.ads.mobile.sdk.common.Image;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

public class MyNativeViewInRecyclerView extends FrameLayout {

    public static final String TAG = "MyNativeViewInRecyclerView";
    public FrameLayout adsContainer;
    public NativeAdManager adManager;

    public MyNativeViewInRecyclerView(Context context) {
        super(context);
        initView(null);
    }

    public MyNativeViewInRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public MyNativeViewInRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    /**
     * Store set and advertiser empty gives true; an ad that has an advertiser gives false and is
     * shown by its advertiser in populateAdView.
     */
    public final boolean isStoreOnlyAd(NativeAd nativeAd) {
        String store = nativeAd.getStore();
        String advertiser = nativeAd.getAdvertiser();
        return !TextUtils.isEmpty(store) && TextUtils.isEmpty(advertiser);
    }

    public final void initView(AttributeSet attrs) {
        adManager = NativeAdManager.getInstance();
        // Inflating with this as the root attaches the layout here, so view is this view itself
        // and adsContent is found inside it.
        View view = View.inflate(getContext(), R.layout.layout_my_native_recyclerview, this);
        adsContainer = view.findViewById(R.id.adsContent);
    }

    /**
     * Runs after a load ends and, unlike requestAd, never waits, so a cache that is still empty
     * reports unavailable.
     */
    public final void loadNativeAd(final AdViewCallback adViewCallback) {
        if (adManager.isAdAvailable()) {
            addAdView();
            adViewCallback.onAdShown();
        } else {
            adViewCallback.onAdUnavailable();
        }
    }

    public final void populateAdView(NativeAd nativeAd, NativeAdView adView) {
        TextView headline = adView.findViewById(R.id.primary);
        TextView store = adView.findViewById(R.id.secondary);
        TextView body = adView.findViewById(R.id.body);
        Button cta = adView.findViewById(R.id.cta);
        ImageView icon = adView.findViewById(R.id.icon);
        MediaView mediaView = adView.findViewById(R.id.media_view);
        ConstraintLayout bg = adView.findViewById(R.id.background);

        final String storeValue = nativeAd.getStore();
        final String advertiser = nativeAd.getAdvertiser();
        final String headlineValue = nativeAd.getHeadline();
        final String bodyValue = nativeAd.getBody();
        final String ctaValue = nativeAd.getCallToAction();
        final Image iconImage = nativeAd.getIcon();

        // The headline and call-to-action views are always registered; the other asset views are
        // registered only when their data or view exists.
        adView.setCallToActionView(cta);
        adView.setHeadlineView(headline);
        adView.setVisibility(View.VISIBLE);

        String storeOrAdvertiser = "";
        // One TextView shows either the store or the advertiser, and only the matching asset view
        // is registered; when neither is set, nothing is registered and the text stays empty.
        if (isStoreOnlyAd(nativeAd)) {
            adView.setStoreView(store);
            storeOrAdvertiser = storeValue;
        } else if (!TextUtils.isEmpty(advertiser)) {
            adView.setAdvertiserView(store);
            storeOrAdvertiser = advertiser;
        }

        headline.setText(headlineValue);
        cta.setText(ctaValue);

        final Double starRating = nativeAd.getStarRating();
        // A positive rating hides the store or advertiser line; a null or zero rating shows it.
        if (starRating != null && starRating > 0) {
            store.setVisibility(GONE);
            starRating.floatValue();
        } else {
            store.setText(storeOrAdvertiser);
            store.setVisibility(View.VISIBLE);
        }

        if (iconImage != null) {
            icon.setVisibility(VISIBLE);
            icon.setImageDrawable(iconImage.getDrawable());
            adView.setIconView(icon);
        } else {
            icon.setVisibility(GONE);
        }

        // findViewById returns null if the inflated layout has no body view, and then the body
        // text and its registration are skipped.
        if (body != null) {
            body.setText(bodyValue);
            adView.setBodyView(body);
        }

        // Registration comes last, after every asset view has been assigned above.
        adView.registerNativeAd(nativeAd, mediaView);
    }

    /**
     * Cached ads with no load running are shown at once; if a load is running or expected, the
     * caller gets onAdLoading and a listener repeats the check when it ends; otherwise the caller
     * gets onAdUnavailable.
     */
    public void requestAd(final AdViewCallback adViewCallback) {
        if (adManager.isAdAvailable()) {
            addAdView();
            adViewCallback.onAdShown();
        } else if (adManager.isAdReady()) {
            adViewCallback.onAdLoading();
            // Each call makes a new lambda, so addListener's duplicate check never merges two
            // requests; the manager drops the listener after it fires once.
            adManager.addListener(() -> loadNativeAd(adViewCallback));
        } else {
            adViewCallback.onAdUnavailable();
        }
    }

    public interface AdViewCallback {
        void onAdUnavailable();

        void onAdLoading();

        void onAdShown();
    }

    public final void addAdView() {
        if (adsContainer != null) {
            // With attachToRoot false the container's layout params are used, but the view is not
            // added before it is populated.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(getContext()).inflate(R.layout.layout_native_admob_in_recyclerview, adsContainer, false);
            if (adView != null) {
                // Clearing first keeps a single ad in the container when the same view is filled
                // again.
                adsContainer.removeAllViews();
                try {
                    // getRandomAd throws on an empty cache; the catch logs the error and leaves
                    // the container empty.
                    populateAdView(adManager.getRandomAd(), adView);
                    adsContainer.addView(adView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
