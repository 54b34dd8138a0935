/*
 * Binds R.layout.layout_native_admob_in_recyclerview, whose root is a Google Mobile Ads
 * NativeAdView. The fields cover the root's TextViews, a ConstraintLayout, the Button cta, an
 * ImageView and a MediaView. bind resolves the seven children by id in a fixed order, breaking out
 * at the first absent one, and exposes the root twice as rootView and rootAdView. A returned
 * instance has all ten fields non-null; otherwise a NullPointerException names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrelin.documentreader.R;
import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LayoutNativeAdmobInRecyclerviewBinding implements ViewBinding {
  @NonNull
  public final NativeAdView rootView;

  @NonNull
  public final TextView adNotificationView;

  @NonNull
  public final ConstraintLayout background;

  @NonNull
  public final TextView body;

  @NonNull
  public final Button cta;

  @NonNull
  public final ImageView icon;

  /**
   * Typed as the SDK's MediaView, so the layout must declare that class under media_view, or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final MediaView mediaView;

  /**
   * Same object as rootView; bind sets it by cast, not by lookup.
   */
  @NonNull
  public final NativeAdView rootAdView;

  @NonNull
  public final TextView primary;

  @NonNull
  public final TextView secondary;

  public LayoutNativeAdmobInRecyclerviewBinding(@NonNull NativeAdView rootView,
      @NonNull TextView adNotificationView, @NonNull ConstraintLayout background,
      @NonNull TextView body, @NonNull Button cta, @NonNull ImageView icon,
      @NonNull MediaView mediaView, @NonNull NativeAdView rootAdView, @NonNull TextView primary,
      @NonNull TextView secondary) {
    this.rootView = rootView;
    this.adNotificationView = adNotificationView;
    this.background = background;
    this.body = body;
    this.cta = cta;
    this.icon = icon;
    this.mediaView = mediaView;
    this.rootAdView = rootAdView;
    this.primary = primary;
    this.secondary = secondary;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNativeAdmobInRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNativeAdmobInRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and then added with addView when attachToParent is true. That
    // path requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_native_admob_in_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNativeAdmobInRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so if both ad_notification_view and body are missing,
      // ad_notification_view is the one reported.
      id = R.id.ad_notification_view;
      TextView adNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (adNotificationView == null) {
        break missingId;
      }

      id = R.id.background;
      ConstraintLayout background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.cta;
      Button cta = ViewBindings.findChildViewById(rootView, id);
      if (cta == null) {
        break missingId;
      }
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.media_view;
      MediaView mediaView = ViewBindings.findChildViewById(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      // A cast needs no lookup and cannot break out, so id still holds R.id.media_view. A root
      // that is not a NativeAdView fails here with ClassCastException before primary and secondary
      // are checked.
      NativeAdView rootAdView = (NativeAdView) rootView;

      id = R.id.primary;
      TextView primary = ViewBindings.findChildViewById(rootView, id);
      if (primary == null) {
        break missingId;
      }

      id = R.id.secondary;
      TextView secondary = ViewBindings.findChildViewById(rootView, id);
      if (secondary == null) {
        break missingId;
      }

      // rootView is passed for both the rootView and rootAdView parameters, so the two fields
      // always refer to one object.
      return new LayoutNativeAdmobInRecyclerviewBinding((NativeAdView) rootView, adNotificationView,
          background, body, cta, icon, mediaView, rootAdView, primary, secondary);
    }
    // For example, if every view but secondary is present, the message ends in ":id/secondary".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
