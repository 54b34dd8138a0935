package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.lanbenix.adsmodule.R;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import c5.b_2;
import c5.c_2;

import g.o0_2;
import g.q0_2;

/**
 * Binding for native_ad_with_media. It has no headline view and looks up ad_icon_view and
 * ad_image_view, not icon_view and image_view. All seven children are required.
 */
public final class NativeAdWithMediaBinding implements b_2 {
    @o0_2
    public final TextView advertiserView;
    @o0_2
    public final AppCompatButton callToActionView;
    @o0_2
    public final LinearLayout container;
    @o0_2
    public final TextView bodyView;
    @o0_2
    public final ImageView iconView;
    @o0_2
    public final MediaView mediaView;
    @o0_2
    public final ImageView imageView;
    @o0_2
    public final NativeAdView rootView;

    public NativeAdWithMediaBinding(@o0_2 NativeAdView rootView, @o0_2 AppCompatButton callToActionView, @o0_2 TextView bodyView, @o0_2 MediaView mediaView, @o0_2 TextView advertiserView, @o0_2 ImageView iconView, @o0_2 ImageView imageView, @o0_2 LinearLayout container) {
        this.rootView = rootView;
        this.callToActionView = callToActionView;
        this.bodyView = bodyView;
        this.mediaView = mediaView;
        this.advertiserView = advertiserView;
        this.iconView = iconView;
        this.imageView = imageView;
        this.container = container;
    }

    @Override
    @o0_2
    public NativeAdView getRoot() {
        return this.rootView;
    }

    @o0_2
    public static NativeAdWithMediaBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static NativeAdWithMediaBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. Attaching to parent is done separately below.
        View root = inflater.inflate(R.layout.native_ad_with_media, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static NativeAdWithMediaBinding bind(@o0_2 View rootView) {
        // Lookups stop at the first null, and id keeps that view's id for the error. If media_view
        // is missing, later views are not checked and the message names media_view.
        int id = R.id.call_to_action_view;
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
                        id = R.id.ad_icon_view;
                        ImageView iconView = (ImageView) c_2.a(rootView, id);
                        if (iconView != null) {
                            id = R.id.ad_image_view;
                            ImageView imageView = (ImageView) c_2.a(rootView, id);
                            if (imageView != null) {
                                id = R.id.container;
                                LinearLayout container = (LinearLayout) c_2.a(rootView, id);
                                if (container != null) {
                                    // Casting the root to NativeAdView throws ClassCastException
                                    // for any other root type.
                                    return new NativeAdWithMediaBinding((NativeAdView) rootView, callToActionView, bodyView, mediaView, advertiserView, iconView, imageView, container);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup. id names the first view not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
