/*
 * Binds the native_ad_shape layout, a NativeAdView root with headline, body, call-to-action, a
 * ShapeableImageView icon, a MediaView, two ConstraintLayout containers and a ShimmerFrameLayout.
 * inflate loads the layout and passes the root to bind; bind resolves eight children by ID in turn
 * and throws on the first one missing, then fills the constructor. The root is passed twice, so
 * root and nativeAdView point at the same object whenever the binding comes from bind.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbenix.adsmodule.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;
import com.google.android.material.imageview.ShapeableImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NativeAdShapeBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    public final NativeAdView root;

    @NonNull
    public final TextView headline;
    @NonNull public final AppCompatButton callToAction;
    @NonNull public final TextView body;
    @NonNull public final ShapeableImageView icon;
    @NonNull public final MediaView mediaView;
    /**
     * Comes from ID ad_container; the lower container comes from ad_bottom_container.
     */
    @NonNull public final ConstraintLayout topContainer;
    @NonNull public final ConstraintLayout bottomContainer;
    @NonNull public final ShimmerFrameLayout shimmer;
    /**
     * bind sets this to the same object as root; the constructor does not require that, so a
     * binding built directly may hold two different views.
     */
    @NonNull public final NativeAdView nativeAdView;

    /**
     * Stores each reference unchecked; presence and type checks happen only in bind.
     */
    public NativeAdShapeBinding(@NonNull NativeAdView root,
                                @NonNull TextView headline,
                                @NonNull AppCompatButton callToAction,
                                @NonNull TextView body,
                                @NonNull ShapeableImageView icon,
                                @NonNull MediaView mediaView,
                                @NonNull ConstraintLayout topContainer,
                                @NonNull ConstraintLayout bottomContainer,
                                @NonNull ShimmerFrameLayout shimmer,
                                @NonNull NativeAdView nativeAdView) {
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

    @NonNull @Override public NativeAdView getRoot() { return root; }

    @NonNull
    public static NativeAdShapeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static NativeAdShapeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_ad_shape, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    @NonNull
    public static NativeAdShapeBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.ad_headline;
        TextView headline = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (headline == null) {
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
        TextView body = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (body == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_icon;
        // The icon must be a ShapeableImageView here, narrower than the plain ImageView used for
        // ad_icon in NativeAdCardBinding; another view type under this ID throws
        // ClassCastException.
        ShapeableImageView icon = (ShapeableImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_media;
        MediaView mediaView = (MediaView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (mediaView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_container;
        ConstraintLayout topContainer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (topContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.ad_bottom_container;
        ConstraintLayout bottomContainer = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (bottomContainer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.shimmer_layout;
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (shimmer == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // rootView is cast twice to NativeAdView, filling both root and nativeAdView; a root of
        // another type throws ClassCastException only after all eight lookups pass.
        return new NativeAdShapeBinding((NativeAdView) rootView, headline, callToAction, body, icon, mediaView,
                topContainer, bottomContainer, shimmer, (NativeAdView) rootView);
    }
}
