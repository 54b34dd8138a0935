/*
 * Keeps a process-wide cache of native ads that every ad view shares, loaded in batches and handed
 * out at random. refreshAds destroys the cached ads and starts loadNewAd. Its loader callbacks are
 * posted to the main thread, where they fill the list, and onAdLoadFinished clears isLoading and
 * wakes the waiting listeners. Callers read the isLoading and adsReady flags through isAdAvailable
 * and isAdReady to decide whether to show a cached ad, wait for a listener, or give up. loadedAds
 * and isLoading are static, so they are shared apart from the singleton.
 */
package com.elrelin.documentreader.util.customads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.lanbenix.adsmodule.AdPreloadManager;
import com.lanbenix.adsmodule.AdUnitIds;
import com.lanbenix.adsmodule.AdsUtils;
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAd;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoader;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdLoaderCallback;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import kotlin.Unit;

public class NativeAdManager {
    public static final String TAG = MyNativeViewInRecyclerView.class.getSimpleName();
    /**
     * Number of ads asked of the loader in one request.
     */
    public static final int AD_LOAD_COUNT = 5;

    public static final List<NativeAd> loadedAds = new ArrayList<>();
    public static NativeAdManager instance;

    public final Random random = new Random();
    public final List<AdsChangeListener> listeners = new ArrayList<>();

    public static boolean isLoading = false;
    /**
     * Starts true, so a request before the first refresh waits instead of reporting unavailable; a
     * failed or impossible load sets it false.
     */
    public boolean adsReady = true;
    /**
     * Zero until the first load attempt, so isCacheExpired reports true before any load.
     */
    public long lastLoadTime = 0;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static NativeAdManager getInstance() {
        if (instance == null) {
            instance = new NativeAdManager();
        }
        return instance;
    }

    public void addListener(AdsChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void refreshAds(Context context) {
        // A running load is left alone and adsReady is lowered; isAdReady still returns true
        // through isLoading until that load ends.
        if (isLoading) {
            adsReady = false;
            return;
        }

        adsReady = true;
        // Each refresh replaces the whole batch, calling destroy on every old ad before the list
        // is cleared.
        if (!loadedAds.isEmpty()) {
            for (NativeAd ad : loadedAds) {
                if (ad != null) ad.destroy();
            }
            loadedAds.clear();
        }

        loadNewAd(context);
    }

    public NativeAd getRandomAd() {
        // nextInt needs a positive bound, so an empty cache throws IllegalArgumentException; with
        // 5 ads the index runs from 0 to 4.
        return loadedAds.get(random.nextInt(loadedAds.size()));
    }

    public boolean isAdAvailable() {
        // Ads that arrive during a load are not offered until the whole batch has finished.
        return !loadedAds.isEmpty() && !isLoading;
    }

    public boolean isAdReady() {
        return adsReady || isLoading;
    }

    public void loadNewAd(Context context) {
        AdsUtils adsUtils = AdsUtils.INSTANCE;
        String adUnitId = (adsUtils.getInitialized() && adsUtils.canLoadAds(context))
                ? AdUnitIds.getAdUnitId(context, AdUnitIds.AdUnitType.NATIVE_ADMOB)
                : "";

        // Reached when ads are not initialized or not allowed for this context: the manager
        // settles as not loading and not ready, and waiting listeners are told now so their views
        // can report unavailable.
        if (adUnitId.isEmpty()) {
            isLoading = false;
            lastLoadTime = System.currentTimeMillis();
            adsReady = false;
            notifyListeners();
            return;
        }

        // Set before the loader starts, so calls to refreshAds back off and listeners are not
        // notified early.
        isLoading = true;

        NativeAdRequest request =
        new NativeAdRequest.Builder(adUnitId, Collections.singletonList(NativeAd.NativeAdType.NATIVE)).build();

        NativeAdLoaderCallback callback =
                new NativeAdLoaderCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError e) {
                        // Each callback is posted to the main looper, so the list, the flags and
                        // the listeners are changed only on that thread.
                        mainHandler.post(() -> onLoadFailed(e));
                    }

                    @Override
                    public void onAdLoadingCompleted() {
                        mainHandler.post(() -> onLoadingDone());
                    }

                    @Override
                    public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                        mainHandler.post(() -> onNativeLoaded(nativeAd));
                    }

                    public final void onNativeLoaded(NativeAd nativeAd) {
                        // Each ad joins the cache as it arrives, and lastLoadTime follows the
                        // latest one.
                        loadedAds.add(nativeAd);
                        lastLoadTime = System.currentTimeMillis();
                    }

                    /**
                     * Called when the ad failed to load.
                     *
                     * @param e the load error.
                     */
                    public final void onLoadFailed(final LoadAdError e) {
                        // Later requests with the cache empty report unavailable instead of waiting
                        // for a load that is not running.
                        adsReady = false;
                        onAdLoadFinished();
                    }

                    /**
                     * Called when all native ad loading is finished.
                     */
                    public final void onLoadingDone() {
                        onAdLoadFinished();
                    }
                };

        // The load is handed to runOrDefer instead of being started directly; isLoading is already
        // true, so callers wait either way.
        AdPreloadManager.INSTANCE.runOrDefer(
                () -> {
                   NativeAdLoader.Companion.load(request, AD_LOAD_COUNT, callback);
                    return Unit.INSTANCE;
                }
        );
    }

    public final void notifyListeners() {
        // Skipped while a load runs; onAdLoadFinished clears isLoading before calling here, so
        // listeners fire once per finished load.
        if (isLoading) return;

        for (AdsChangeListener listener : listeners) {
            listener.onAdsChanged();
        }
        // Each listener waits for one load, so none is kept past it.
        listeners.clear();
    }

    public interface AdsChangeListener {
        void onAdsChanged();
    }

    public final boolean isCacheExpired() {
        // More than 3,600,000 ms since the last load counts as expired.
        return (System.currentTimeMillis() - lastLoadTime) > 60 * 60 * 1000; // 1 giờ
    }

    public final void onAdLoadFinished() {
        // Only the first finish after a load starts has any effect; any later call returns here
        // without notifying again.
        if (!isLoading) return;

        isLoading = false;
        lastLoadTime = System.currentTimeMillis();
        notifyListeners();
    }
}
