package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.lanbenix.adsmodule.R;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import c5.b_2;
import c5.c_2;

import g.o0_2;
import g.q0_2;

/**
 * Binding for native_ad_layout. The root is a NativeAdView and all seven child views are required.
 */
public final class NativeAdLayoutBinding implements b_2 {
    @o0_2
    public final TextView advertiserView;
    @o0_2
    public final AppCompatButton callToActionView;
    @o0_2
    public final LinearLayout container;
    @o0_2
    public final TextView headlineView;
    @o0_2
    public final ImageView iconView;
    @o0_2
    public final ImageView imageView;
    @o0_2
    public final TextView bodyView;
    @o0_2
    public final NativeAdView rootView;

    public NativeAdLayoutBinding(@o0_2 NativeAdView rootView, @o0_2 ImageView iconView, @o0_2 TextView headlineView, @o0_2 AppCompatButton callToActionView, @o0_2 TextView bodyView, @o0_2 TextView advertiserView, @o0_2 ImageView imageView, @o0_2 LinearLayout container) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.headlineView = headlineView;
        this.callToActionView = callToActionView;
        this.bodyView = bodyView;
        this.advertiserView = advertiserView;
        this.imageView = imageView;
        this.container = container;
    }

    @Override
    @o0_2
    public NativeAdView getRoot() {
        return this.rootView;
    }

    @o0_2
    public static NativeAdLayoutBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static NativeAdLayoutBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. Attaching to parent is done separately below.
        View root = inflater.inflate(R.layout.native_ad_layout, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static NativeAdLayoutBinding bind(@o0_2 View rootView) {
        // Views are looked up in a fixed order, and id always holds the last id tried. The
        // exception therefore names the first missing view only. For example, if headline_view and
        // body_view are both absent, only headline_view is reported.
        int id = R.id.icon_view;
        ImageView iconView = (ImageView) c_2.a(rootView, id);
        if (iconView != null) {
            id = R.id.headline_view;
            TextView headlineView = (TextView) c_2.a(rootView, id);
            if (headlineView != null) {
                id = R.id.call_to_action_view;
                AppCompatButton callToActionView = (AppCompatButton) c_2.a(rootView, id);
                if (callToActionView != null) {
                    id = R.id.body_view;
                    TextView bodyView = (TextView) c_2.a(rootView, id);
                    if (bodyView != null) {
                        id = R.id.advertiser_view;
                        TextView advertiserView = (TextView) c_2.a(rootView, id);
                        if (advertiserView != null) {
                            id = R.id.image_view;
                            ImageView imageView = (ImageView) c_2.a(rootView, id);
                            if (imageView != null) {
                                id = R.id.container;
                                LinearLayout container = (LinearLayout) c_2.a(rootView, id);
                                if (container != null) {
                                    // Casting the root to NativeAdView throws ClassCastException
                                    // if the layout root is another type.
                                    return new NativeAdLayoutBinding((NativeAdView) rootView, iconView, headlineView, callToActionView, bodyView, advertiserView, imageView, container);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null, and id names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
