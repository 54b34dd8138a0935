/*
 * Binds the native_ad_guideline layout: a NativeAdView root whose children include ad text fields,
 * a MediaView, a rating bar, a ShimmerFrameLayout, an info row and a ConstraintLayout Guideline.
 * inflate loads the layout and hands the root to bind, which finds all nine children by ID,
 * failing on the first absent one, and then builds the holder through the constructor. Field names
 * do not always match the IDs they come from, so check bind before assuming which layout view a
 * field refers to.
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
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NativeAdGuidelineBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    public final NativeAdView root;

    @NonNull
    public final TextView headline;
    /**
     * Holds the view with ID ad_secondary_text, not ad_body.
     */
    @NonNull public final TextView body;
    @NonNull public final AppCompatButton callToAction;
    /**
     * Holds the view with ID ad_body; the field named body is a different view.
     */
    @NonNull public final TextView advertiser;
    @NonNull public final MediaView mediaView;
    @NonNull public final RatingBar ratingBar;
    /**
     * Found under rootView like any other child, so the shimmer view must sit beneath the
     * NativeAdView root, not around it.
     */
    @NonNull public final ShimmerFrameLayout shimmer;
    @NonNull public final LinearLayout infoRow;
    /**
     * A Guideline is a View subclass, so it is resolved by findChildViewById like the other
     * children.
     */
    @NonNull public final Guideline guideline;

    /**
     * Assigns the ten references without checks; only bind verifies presence and types.
     */
    public NativeAdGuidelineBinding(@NonNull NativeAdView root,
                                    @NonNull TextView headline,
                                    @NonNull TextView body,
                                    @NonNull AppCompatButton callToAction,
                                    @NonNull TextView advertiser,
                                    @NonNull MediaView mediaView,
                                    @NonNull RatingBar ratingBar,
                                    @NonNull ShimmerFrameLayout shimmer,
                                    @NonNull LinearLayout infoRow,
                                    @NonNull Guideline guideline) {
        this.root = root;
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.advertiser = advertiser;
        this.mediaView = mediaView;
        this.ratingBar = ratingBar;
        this.shimmer = shimmer;
        this.infoRow = infoRow;
        this.guideline = guideline;
    }

    @NonNull @Override public NativeAdView getRoot() { return root; }

    @NonNull
    public static NativeAdGuidelineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static NativeAdGuidelineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_ad_guideline, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    @NonNull
    public static NativeAdGuidelineBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.ad_headline;
        TextView headline = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (headline == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_secondary_text;
        TextView body = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (body == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_call_to_action;
        AppCompatButton callToAction = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (callToAction == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_body;
        TextView advertiser = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (advertiser == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_media;
        MediaView mediaView = (MediaView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (mediaView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_rating;
        RatingBar ratingBar = (RatingBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (ratingBar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.shimmer_layout;
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (shimmer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.info_row;
        LinearLayout infoRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (infoRow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.guideline;
        // Final lookup; a view with this ID that is not a Guideline throws ClassCastException
        // instead of the missing-view message.
        Guideline guideline = (Guideline) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (guideline == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // Argument order must follow the constructor's parameter order, since body and advertiser
        // are both TextViews and swapping them would still compile.
        return new NativeAdGuidelineBinding((NativeAdView) rootView, headline, body, callToAction, advertiser,
                mediaView, ratingBar, shimmer, infoRow, guideline);
    }
}
