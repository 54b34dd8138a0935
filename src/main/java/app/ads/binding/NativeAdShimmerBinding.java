package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbenix.adsmodule.R;
import com.lanbenix.adsmodule.shimmer.ShimmerFrameLayout;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import g.o0_2;
import g.q0_2;

/**
 * Holds the views of the native_ad_shimmer layout. root and nativeAdView always refer to the same
 * object, since bind passes rootView for both.
 */
public final class NativeAdShimmerBinding implements c5.b_2 {

    @o0_2
    public final NativeAdView root;

    @o0_2
    public final TextView headline;
    @o0_2 public final AppCompatButton callToAction;
    @o0_2 public final TextView body;
    @o0_2 public final MediaView mediaView;
    @o0_2 public final ConstraintLayout topContainer;
    @o0_2 public final ConstraintLayout bottomContainer;
    @o0_2 public final ShimmerFrameLayout shimmer;
    @o0_2 public final NativeAdView nativeAdView;

    public NativeAdShimmerBinding(@o0_2 NativeAdView root,
                                  @o0_2 TextView headline,
                                  @o0_2 AppCompatButton callToAction,
                                  @o0_2 TextView body,
                                  @o0_2 MediaView mediaView,
                                  @o0_2 ConstraintLayout topContainer,
                                  @o0_2 ConstraintLayout bottomContainer,
                                  @o0_2 ShimmerFrameLayout shimmer,
                                  @o0_2 NativeAdView nativeAdView) {
        this.root = root;
        this.headline = headline;
        this.callToAction = callToAction;
        this.body = body;
        this.mediaView = mediaView;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.shimmer = shimmer;
        this.nativeAdView = nativeAdView;
    }

    @o0_2 @Override public NativeAdView getRoot() { return root; }

    @o0_2
    public static NativeAdShimmerBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @o0_2
    public static NativeAdShimmerBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value the inflated view rather than the parent. The
        // parent still shapes its layout params, and attaching is done on the next line.
        View root = inflater.inflate(R.layout.native_ad_shimmer, parent, false);
        // A null parent with attachToParent true throws a NullPointerException here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    @o0_2
    public static NativeAdShimmerBinding bind(@o0_2 View rootView) {
        // id is updated before each lookup so that the thrown message can name the missing
        // resource. Checking stops at the first missing view.
        int id;
        id = R.id.ad_headline;
        TextView headline = (TextView) c5.c_2.a(rootView, id);
        if (headline == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_call_to_action;
        AppCompatButton callToAction = (AppCompatButton) c5.c_2.a(rootView, id);
        if (callToAction == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_body;
        TextView body = (TextView) c5.c_2.a(rootView, id);
        if (body == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_media;
        MediaView mediaView = (MediaView) c5.c_2.a(rootView, id);
        if (mediaView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // ad_container is stored as topContainer. The bottom container comes from
        // ad_bottom_container.
        id = R.id.ad_container;
        ConstraintLayout topContainer = (ConstraintLayout) c5.c_2.a(rootView, id);
        if (topContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_bottom_container;
        ConstraintLayout bottomContainer = (ConstraintLayout) c5.c_2.a(rootView, id);
        if (bottomContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // shimmer_layout must be the module's ShimmerFrameLayout type, or the cast fails with a
        // ClassCastException.
        id = R.id.shimmer_layout;
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) c5.c_2.a(rootView, id);
        if (shimmer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // rootView is cast twice to the same NativeAdView. A root of any other type throws a
        // ClassCastException.
        return new NativeAdShimmerBinding((NativeAdView) rootView, headline, callToAction, body, mediaView,
                topContainer, bottomContainer, shimmer, (NativeAdView) rootView);
    }
}
