/*
 * Binds the native_ad_shimmer layout: a NativeAdView root with headline, body, call-to-action
 * button, MediaView, top and bottom ConstraintLayout containers and a ShimmerFrameLayout, without
 * an icon. inflate loads the layout and hands its root to bind, which resolves seven children by
 * ID, throwing on the first that is missing, and then calls the constructor. As bind passes the
 * root twice, root and nativeAdView refer to one object in any binding it returns.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NativeAdShimmerBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    public final NativeAdView root;

    @NonNull
    public final TextView headline;
    @NonNull public final AppCompatButton callToAction;
    @NonNull public final TextView body;
    @NonNull public final MediaView mediaView;
    /**
     * Resolved from ad_container; bottomContainer comes from ad_bottom_container.
     */
    @NonNull public final ConstraintLayout topContainer;
    @NonNull public final ConstraintLayout bottomContainer;
    /**
     * Found under rootView by shimmer_layout, so it is a descendant of the root rather than the
     * root itself.
     */
    @NonNull public final ShimmerFrameLayout shimmer;
    /**
     * Equal to root whenever the binding comes from bind; a directly constructed binding may hold
     * two different views.
     */
    @NonNull public final NativeAdView nativeAdView;

    /**
     * Assigns references without checks; only bind validates them.
     */
    public NativeAdShimmerBinding(@NonNull NativeAdView root,
                                  @NonNull TextView headline,
                                  @NonNull AppCompatButton callToAction,
                                  @NonNull TextView body,
                                  @NonNull MediaView mediaView,
                                  @NonNull ConstraintLayout topContainer,
                                  @NonNull ConstraintLayout bottomContainer,
                                  @NonNull ShimmerFrameLayout shimmer,
                                  @NonNull NativeAdView nativeAdView) {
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

    @NonNull @Override public NativeAdView getRoot() { return root; }

    @NonNull
    public static NativeAdShimmerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static NativeAdShimmerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_ad_shimmer, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    @NonNull
    public static NativeAdShimmerBinding bind(@NonNull View rootView) {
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
        // The root cast runs after all seven lookups, so a root that is not a NativeAdView throws
        // ClassCastException only once every child has been found.
        return new NativeAdShimmerBinding((NativeAdView) rootView, headline, callToAction, body, mediaView,
                topContainer, bottomContainer, shimmer, (NativeAdView) rootView);
    }
}
