/*
 * Binds the native_ad_with_media view tree: a NativeAdView root and seven required children,
 * including a MediaView. Unlike NativeAdLayoutBinding, it has no headline view. inflate builds the
 * tree and passes the root to bind, which checks the children one after another and throws for the
 * first one it cannot find.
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
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NativeAdWithMediaBinding implements ViewBinding {
    @NonNull
    public final TextView advertiserView;
    @NonNull
    public final AppCompatButton callToActionView;
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final TextView bodyView;
    @NonNull
    public final ImageView iconView;
    @NonNull
    public final MediaView mediaView;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final NativeAdView rootView;

    /**
     * Arguments are taken in bind's lookup order, which differs from the field order. Swapping the
     * two ImageView arguments still compiles but binds icon and image the wrong way round.
     */
    public NativeAdWithMediaBinding(@NonNull NativeAdView rootView, @NonNull AppCompatButton callToActionView, @NonNull TextView bodyView, @NonNull MediaView mediaView, @NonNull TextView advertiserView, @NonNull ImageView iconView, @NonNull ImageView imageView, @NonNull LinearLayout container) {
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
    @NonNull
    public NativeAdView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static NativeAdWithMediaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeAdWithMediaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is only used for layout parameters here. Attaching happens afterwards via
        // addView, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.native_ad_with_media, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NativeAdWithMediaBinding bind(@NonNull View rootView) {
        // Lookup order is call-to-action, body, media, advertiser, icon, image, container. id
        // holds the ID of the latest attempt, so a null result leaves it naming the missing view;
        // a layout without media_view throws with that name even if later views exist.
        int id = R.id.call_to_action_view;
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
                        // This layout uses the ad_icon_view and ad_image_view IDs rather than
                        // icon_view and image_view, so renaming them in the layout must be matched
                        // here.
                        id = R.id.ad_icon_view;
                        ImageView iconView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                        if (iconView != null) {
                            id = R.id.ad_image_view;
                            ImageView imageView = (ImageView) ViewBindings.findChildViewById(rootView, id);
                            if (imageView != null) {
                                id = R.id.container;
                                LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                                if (container != null) {
                                    // Reached only when all seven lookups succeed; the root cast
                                    // requires a NativeAdView.
                                    return new NativeAdWithMediaBinding((NativeAdView) rootView, callToActionView, bodyView, mediaView, advertiserView, iconView, imageView, container);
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
