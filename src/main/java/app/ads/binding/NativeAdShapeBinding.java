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
import com.google.android.material.imageview.ShapeableImageView;

import g.o0_2;
import g.q0_2;

/**
 * Binds native_ad_shape with the same fields as the shimmer binding, plus a ShapeableImageView
 * icon. root and nativeAdView hold the same view.
 */
public final class NativeAdShapeBinding implements c5.b_2 {

    @o0_2
    public final NativeAdView root;

    @o0_2
    public final TextView headline;
    @o0_2 public final AppCompatButton callToAction;
    @o0_2 public final TextView body;
    @o0_2 public final ShapeableImageView icon;
    @o0_2 public final MediaView mediaView;
    @o0_2 public final ConstraintLayout topContainer;
    @o0_2 public final ConstraintLayout bottomContainer;
    @o0_2 public final ShimmerFrameLayout shimmer;
    @o0_2 public final NativeAdView nativeAdView;

    public NativeAdShapeBinding(@o0_2 NativeAdView root,
                                @o0_2 TextView headline,
                                @o0_2 AppCompatButton callToAction,
                                @o0_2 TextView body,
                                @o0_2 ShapeableImageView icon,
                                @o0_2 MediaView mediaView,
                                @o0_2 ConstraintLayout topContainer,
                                @o0_2 ConstraintLayout bottomContainer,
                                @o0_2 ShimmerFrameLayout shimmer,
                                @o0_2 NativeAdView nativeAdView) {
        this.root = root;
        this.headline = headline;
        this.callToAction = callToAction;
        this.body = body;
        this.icon = icon;
        this.mediaView = mediaView;
        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        this.shimmer = shimmer;
        this.nativeAdView = nativeAdView;
    }

    @o0_2 @Override public NativeAdView getRoot() { return root; }

    @o0_2
    public static NativeAdShapeBinding inflate(@o0_2 LayoutInflater inflater) {
        // Without a parent, the root's layout_ attributes are dropped until it is added somewhere.
        return inflate(inflater, null, false);
    }
    @o0_2
    public static NativeAdShapeBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the new view, which bind casts as its root. The
        // parent only supplies layout params at this point.
        View root = inflater.inflate(R.layout.native_ad_shape, parent, false);
        // Because attaching is done by hand, a null parent with attachToParent true fails with a
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    @o0_2
    public static NativeAdShapeBinding bind(@o0_2 View rootView) {
        // Reassigning id before each lookup lets the exception name the exact missing id. The
        // first missing view ends the bind.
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
        id = R.id.ad_icon;
        // ad_icon must be a ShapeableImageView in this layout, or this cast throws a
        // ClassCastException.
        ShapeableImageView icon = (ShapeableImageView) c5.c_2.a(rootView, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_media;
        MediaView mediaView = (MediaView) c5.c_2.a(rootView, id);
        if (mediaView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // ad_container maps to topContainer, and ad_bottom_container maps to bottomContainer.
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
        id = R.id.shimmer_layout;
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) c5.c_2.a(rootView, id);
        if (shimmer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // root and nativeAdView both receive the same rootView, which must be a NativeAdView.
        return new NativeAdShapeBinding((NativeAdView) rootView, headline, callToAction, body, icon, mediaView,
                topContainer, bottomContainer, shimmer, (NativeAdView) rootView);
    }
}
