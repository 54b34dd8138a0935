/*
 * Binds the native_ad_with_rating view tree, whose NativeAdView root holds eight required views:
 * headline, call-to-action button, body, MediaView, advertiser, RatingBar, a LinearLayout
 * container and a ConstraintLayout Guideline. inflate creates the tree and defers to bind, which
 * looks them up in that order and builds the binding only when every one is found. Any missing
 * view ends binding with a NullPointerException naming its resource.
 */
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NativeAdWithRatingBinding implements ViewBinding {
    @NonNull
    public final TextView advertiserView;
    @NonNull
    public final AppCompatButton callToActionView;
    @NonNull
    public final LinearLayout container;
    /**
     * The Guideline is a required field, so removing it from the layout makes bind throw even
     * though it holds no content.
     */
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final TextView headlineView;
    @NonNull
    public final MediaView mediaView;
    @NonNull
    public final RatingBar ratingBar;
    @NonNull
    public final TextView bodyView;
    @NonNull
    public final NativeAdView rootView;

    /**
     * Parameters follow the lookup order rather than the field declaration order. The three
     * TextView arguments can be mixed up without a compile error.
     */
    public NativeAdWithRatingBinding(@NonNull NativeAdView rootView, @NonNull TextView headlineView, @NonNull AppCompatButton callToActionView, @NonNull TextView bodyView, @NonNull MediaView mediaView, @NonNull TextView advertiserView, @NonNull RatingBar ratingBar, @NonNull LinearLayout container, @NonNull Guideline guideline) {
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
    @NonNull
    public NativeAdView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NativeAdWithRatingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeAdWithRatingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout parameters only. The optional attach is a separate addView call,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.native_ad_with_rating, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NativeAdWithRatingBinding bind(@NonNull View rootView) {
        // Each step overwrites id before its lookup, so the throw below reports the first view
        // that was not found. For example, with everything present up to the rating bar but no
        // ad_container, the message names ad_container.
        int id = R.id.headline_view;
        TextView headlineView = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (headlineView != null) {
            id = R.id.call_to_action_view;
            AppCompatButton callToActionView = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (callToActionView != null) {
                id = R.id.body_view;
                TextView bodyView = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (bodyView != null) {
                    id = R.id.media_view;
                    MediaView mediaView = (MediaView) ViewBindings.findChildViewById(rootView, id);
                    if (mediaView != null) {
                        id = R.id.advertiser_view;
                        TextView advertiserView = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (advertiserView != null) {
                            id = R.id.rating_bar;
                            RatingBar ratingBar = (RatingBar) ViewBindings.findChildViewById(rootView, id);
                            if (ratingBar != null) {
                                // This layout's container uses ad_container, not the container ID
                                // that the other native bindings use.
                                id = R.id.ad_container;
                                LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (container != null) {
                                    id = R.id.guideline;
                                    Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
                                    if (guideline != null) {
                                        // Only reached after all eight lookups return views; the
                                        // cast needs the root to be a NativeAdView.
                                        return new NativeAdWithRatingBinding((NativeAdView) rootView, headlineView, callToActionView, bodyView, mediaView, advertiserView, ratingBar, container, guideline);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is the shared failure path for every nested null check. getResourceName turns the
        // numeric ID into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
