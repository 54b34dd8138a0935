package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.Guideline;

import com.lanbenix.adsmodule.R;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import c5.b_2;
import c5.c_2;

import g.o0_2;
import g.q0_2;

/**
 * Binding for native_ad_with_rating. The root is a NativeAdView with eight required children,
 * including a rating bar and a guideline.
 */
public final class NativeAdWithRatingBinding implements b_2 {
    @o0_2
    public final TextView advertiserView;
    @o0_2
    public final AppCompatButton callToActionView;
    @o0_2
    public final LinearLayout container;
    @o0_2
    public final Guideline guideline;
    @o0_2
    public final TextView headlineView;
    @o0_2
    public final MediaView mediaView;
    @o0_2
    public final RatingBar ratingBar;
    @o0_2
    public final TextView bodyView;
    @o0_2
    public final NativeAdView rootView;

    public NativeAdWithRatingBinding(@o0_2 NativeAdView rootView, @o0_2 TextView headlineView, @o0_2 AppCompatButton callToActionView, @o0_2 TextView bodyView, @o0_2 MediaView mediaView, @o0_2 TextView advertiserView, @o0_2 RatingBar ratingBar, @o0_2 LinearLayout container, @o0_2 Guideline guideline) {
        this.rootView = rootView;
        this.headlineView = headlineView;
        this.callToActionView = callToActionView;
        this.bodyView = bodyView;
        this.mediaView = mediaView;
        this.advertiserView = advertiserView;
        this.ratingBar = ratingBar;
        this.container = container;
        this.guideline = guideline;
    }

    @Override
    @o0_2
    public NativeAdView getRoot() {
        return this.rootView;
    }

    @o0_2
    public static NativeAdWithRatingBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static NativeAdWithRatingBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. Attaching to parent is done separately below.
        View root = inflater.inflate(R.layout.native_ad_with_rating, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static NativeAdWithRatingBinding bind(@o0_2 View rootView) {
        // Lookups run in a fixed order and stop at the first null. id keeps the failing view's id,
        // so only the first missing view is reported. If rating_bar and guideline are both absent,
        // the message names rating_bar.
        int id = R.id.headline_view;
        TextView headlineView = (TextView) c_2.a(rootView, id);
        if (headlineView != null) {
            id = R.id.call_to_action_view;
            AppCompatButton callToActionView = (AppCompatButton) c_2.a(rootView, id);
            if (callToActionView != null) {
                id = R.id.body_view;
                TextView bodyView = (TextView) c_2.a(rootView, id);
                if (bodyView != null) {
                    id = R.id.media_view;
                    MediaView mediaView = (MediaView) c_2.a(rootView, id);
                    if (mediaView != null) {
                        id = R.id.advertiser_view;
                        TextView advertiserView = (TextView) c_2.a(rootView, id);
                        if (advertiserView != null) {
                            id = R.id.rating_bar;
                            RatingBar ratingBar = (RatingBar) c_2.a(rootView, id);
                            if (ratingBar != null) {
                                // The container field is bound from ad_container, not container as
                                // in the other native ad bindings.
                                id = R.id.ad_container;
                                LinearLayout container = (LinearLayout) c_2.a(rootView, id);
                                if (container != null) {
                                    id = R.id.guideline;
                                    Guideline guideline = (Guideline) c_2.a(rootView, id);
                                    if (guideline != null) {
                                        // Casting the root to NativeAdView throws
                                        // ClassCastException for any other root type.
                                        return new NativeAdWithRatingBinding((NativeAdView) rootView, headlineView, callToActionView, bodyView, mediaView, advertiserView, ratingBar, container, guideline);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
