/*
 * Binds the native_ad_layout view tree, whose root must be a NativeAdView, exposing seven required
 * children: icon, headline, call-to-action button, body, advertiser, image and a LinearLayout
 * container. inflate builds the tree from the layout and delegates to bind. bind looks each child
 * up in a fixed order and builds the binding only when all are present. Its icon and image IDs
 * differ from NativeAdWithMediaBinding, which uses ad_icon_view and ad_image_view.
 */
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NativeAdLayoutBinding implements ViewBinding {
    @NonNull
    public final TextView advertiserView;
    @NonNull
    public final AppCompatButton callToActionView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView headlineView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView bodyView;
    @NonNull
    public final NativeAdView rootView;

    /**
     * The parameter order follows bind's lookup order, not the field declaration order, so callers
     * must pass views positionally in this sequence.
     */
    public NativeAdLayoutBinding(@NonNull NativeAdView rootView, @NonNull ImageView iconView, @NonNull TextView headlineView, @NonNull AppCompatButton callToActionView, @NonNull TextView bodyView, @NonNull TextView advertiserView, @NonNull ImageView imageView, @NonNull LinearLayout container) {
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
    @NonNull
    public NativeAdView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeAdLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the root get layout parameters from
        // parent. The explicit addView then attaches it, so attachToParent true with a null parent
        // fails there.
        View root = inflater.inflate(R.layout.native_ad_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NativeAdLayoutBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup, so when any lookup returns null the nesting falls
        // through with id still holding that view's ID. For example, if icon and headline are
        // found but the call-to-action button is not, the error names call_to_action_view.
        int id = R.id.icon_view;
        ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = R.id.headline_view;
            TextView headlineView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (headlineView != null) {
                id = R.id.call_to_action_view;
                AppCompatButton callToActionView = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
                if (callToActionView != null) {
                    id = R.id.body_view;
                    TextView bodyView = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (bodyView != null) {
                        id = R.id.advertiser_view;
                        TextView advertiserView = (TextView) ViewBindings.findChildViewById(rootView, id);
                        if (advertiserView != null) {
                            id = R.id.image_view;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (imageView != null) {
                                id = R.id.container;
                                LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (container != null) {
                                    // The cast requires the layout root to be a NativeAdView; any
                                    // other root type throws ClassCastException here, even after
                                    // all children are found.
                                    return new NativeAdLayoutBinding((NativeAdView) rootView, iconView, headlineView, callToActionView, bodyView, advertiserView, imageView, container);
                                }
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
