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

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of layout_native_admob_in_recyclerview, whose root is a NativeAdView. rootAdView
 * and rootView refer to the same object.
 */
public final class LayoutNativeAdmobInRecyclerviewBinding implements b_2 {
  @o0_2
  public final NativeAdView rootView;

  @o0_2
  public final TextView adNotificationView;

  @o0_2
  public final ConstraintLayout background;

  @o0_2
  public final TextView body;

  @o0_2
  public final Button cta;

  @o0_2
  public final ImageView icon;

  @o0_2
  public final MediaView mediaView;

  @o0_2
  public final NativeAdView rootAdView;

  @o0_2
  public final TextView primary;

  @o0_2
  public final TextView secondary;

  public LayoutNativeAdmobInRecyclerviewBinding(@o0_2 NativeAdView rootView,
      @o0_2 TextView adNotificationView, @o0_2 ConstraintLayout background,
      @o0_2 TextView body, @o0_2 Button cta, @o0_2 ImageView icon,
      @o0_2 MediaView mediaView, @o0_2 NativeAdView rootAdView, @o0_2 TextView primary,
      @o0_2 TextView secondary) {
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
  @o0_2
  public NativeAdView getRoot() {
    return rootView;
  }

  @o0_2
  public static LayoutNativeAdmobInRecyclerviewBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static LayoutNativeAdmobInRecyclerviewBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added to parent only when attachToParent is true. parent must then
    // be non-null.
    View root = inflater.inflate(R.layout.layout_native_admob_in_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static LayoutNativeAdmobInRecyclerviewBinding bind(@o0_2 View rootView) {
    int id;
    // Views are checked in field order. The first null ends the block with id still set to that
    // view's resource id.
    missingId: {
      id = R.id.ad_notification_view;
      TextView adNotificationView = c_2.a(rootView, id);
      if (adNotificationView == null) {
        break missingId;
      }

      id = R.id.background;
      ConstraintLayout background = c_2.a(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.body;
      TextView body = c_2.a(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.cta;
      Button cta = c_2.a(rootView, id);
      if (cta == null) {
        break missingId;
      }

      // This id comes from the com.google.firebase.abt R class, not the app's, so the icon is
      // looked up under that class's value.
      id = com.google.firebase.abt.R.id.icon;
      ImageView icon = c_2.a(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.media_view;
      MediaView mediaView = c_2.a(rootView, id);
      if (mediaView == null) {
        break missingId;
      }

      // Cast from the root, not looked up, so it needs no null check. A root of another type
      // throws ClassCastException here.
      NativeAdView rootAdView = (NativeAdView) rootView;

      id = R.id.primary;
      TextView primary = c_2.a(rootView, id);
      if (primary == null) {
        break missingId;
      }

      id = R.id.secondary;
      TextView secondary = c_2.a(rootView, id);
      if (secondary == null) {
        break missingId;
      }

      return new LayoutNativeAdmobInRecyclerviewBinding((NativeAdView) rootView, adNotificationView,
          background, body, cta, icon, mediaView, rootAdView, primary, secondary);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
