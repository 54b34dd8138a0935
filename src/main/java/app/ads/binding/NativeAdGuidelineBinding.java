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
import com.lanbenix.adsmodule.shimmer.ShimmerFrameLayout;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import g.o0_2;
import g.q0_2;

/**
 * Holds the views of native_ad_guideline. Field names do not match every id: body comes from
 * ad_secondary_text, and advertiser comes from ad_body.
 */
public final class NativeAdGuidelineBinding implements c5.b_2 {

    @o0_2
    public final NativeAdView root;

    @o0_2
    public final TextView headline;
    @o0_2 public final TextView body;
    @o0_2 public final AppCompatButton callToAction;
    @o0_2 public final TextView advertiser;
    @o0_2 public final MediaView mediaView;
    @o0_2 public final RatingBar ratingBar;
    @o0_2 public final ShimmerFrameLayout shimmer;
    @o0_2 public final LinearLayout infoRow;
    @o0_2 public final Guideline guideline;

    /**
     * Unlike the other ad bindings, body comes before callToAction here, so positional callers
     * must follow this order.
     */
    public NativeAdGuidelineBinding(@o0_2 NativeAdView root,
                                    @o0_2 TextView headline,
                                    @o0_2 TextView body,
                                    @o0_2 AppCompatButton callToAction,
                                    @o0_2 TextView advertiser,
                                    @o0_2 MediaView mediaView,
                                    @o0_2 RatingBar ratingBar,
                                    @o0_2 ShimmerFrameLayout shimmer,
                                    @o0_2 LinearLayout infoRow,
                                    @o0_2 Guideline guideline) {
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

    @o0_2 @Override public NativeAdView getRoot() { return root; }

    @o0_2
    public static NativeAdGuidelineBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @o0_2
    public static NativeAdGuidelineBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the inflated view as the return value so bind can cast it. The
        // parent only supplies layout params.
        View root = inflater.inflate(R.layout.native_ad_guideline, parent, false);
        // With attachToParent true, parent must not be null, or addView throws a
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    @o0_2
    public static NativeAdGuidelineBinding bind(@o0_2 View rootView) {
        // id tracks the current lookup so the exception names the missing resource. Binding stops
        // at the first missing view.
        int id;
        id = R.id.ad_headline;
        TextView headline = (TextView) c5.c_2.a(rootView, id);
        if (headline == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // The view with id ad_secondary_text is stored in the body field.
        id = R.id.ad_secondary_text;
        TextView body = (TextView) c5.c_2.a(rootView, id);
        if (body == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_call_to_action;
        AppCompatButton callToAction = (AppCompatButton) c5.c_2.a(rootView, id);
        if (callToAction == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // The view with id ad_body is stored in the advertiser field, not in body.
        id = R.id.ad_body;
        TextView advertiser = (TextView) c5.c_2.a(rootView, id);
        if (advertiser == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_media;
        MediaView mediaView = (MediaView) c5.c_2.a(rootView, id);
        if (mediaView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_rating;
        // The cast is to plain RatingBar, which also accepts an AppCompatRatingBar placed in the
        // layout.
        RatingBar ratingBar = (RatingBar) c5.c_2.a(rootView, id);
        if (ratingBar == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.shimmer_layout;
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) c5.c_2.a(rootView, id);
        if (shimmer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.info_row;
        LinearLayout infoRow = (LinearLayout) c5.c_2.a(rootView, id);
        if (infoRow == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // A Guideline is a View with an id, so it is looked up and required like any other child.
        id = R.id.guideline;
        Guideline guideline = (Guideline) c5.c_2.a(rootView, id);
        if (guideline == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // rootView must be a NativeAdView. Unlike the shimmer and shape bindings, there is no
        // separate nativeAdView field.
        return new NativeAdGuidelineBinding((NativeAdView) rootView, headline, body, callToAction, advertiser,
                mediaView, ratingBar, shimmer, infoRow, guideline);
    }
}
