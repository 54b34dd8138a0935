/*
 * Binds R.layout.nav_layout_main, a ScrollView root holding a ConstraintLayout, five ImageViews,
 * five LinearLayout rows and a back ImageView. bind resolves those twelve descendants in field
 * order. It returns an instance only when all are present, and otherwise throws a
 * NullPointerException naming the first absent id. The class stores references only and attaches
 * no listeners.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrelin.documentreader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NavLayoutMainBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * Every field is searched for below the ScrollView root, never on the root itself, so each must
   * sit somewhere beneath it.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView imageAbout;

  @NonNull
  public final ImageView imageMoreApp;

  @NonNull
  public final ImageView imagePremium;

  @NonNull
  public final ImageView imagePrivacy;

  @NonNull
  public final ImageView imageShare;

  @NonNull
  public final LinearLayout navAbout;

  /**
   * Unlike the other nav_ ids, nav_back is typed as an ImageView. A view of another class there
   * throws ClassCastException when bind assigns it.
   */
  @NonNull
  public final ImageView navBack;

  @NonNull
  public final LinearLayout navMoreApp;

  @NonNull
  public final LinearLayout navPrivacy;

  /**
   * A required LinearLayout like the other rows. bind fails if nav_pro is missing, whatever its
   * visibility.
   */
  @NonNull
  public final LinearLayout navPro;

  @NonNull
  public final LinearLayout navShare;

  public NavLayoutMainBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView imageAbout,
      @NonNull ImageView imageMoreApp, @NonNull ImageView imagePremium,
      @NonNull ImageView imagePrivacy, @NonNull ImageView imageShare,
      @NonNull LinearLayout navAbout, @NonNull ImageView navBack,
      @NonNull LinearLayout navMoreApp, @NonNull LinearLayout navPrivacy,
      @NonNull LinearLayout navPro, @NonNull LinearLayout navShare) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.imageAbout = imageAbout;
    this.imageMoreApp = imageMoreApp;
    this.imagePremium = imagePremium;
    this.imagePrivacy = imagePrivacy;
    this.imageShare = imageShare;
    this.navAbout = navAbout;
    this.navBack = navBack;
    this.navMoreApp = navMoreApp;
    this.navPrivacy = navPrivacy;
    this.navPro = navPro;
    this.navShare = navShare;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NavLayoutMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so nothing is added to a container and the root
    // has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavLayoutMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always passed false; attaching happens by addView below and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.nav_layout_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavLayoutMainBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so a break carries the first missing id in this order.
    // Example: with constraintLayout and all five image views found but nav_about absent, id is
    // R.id.nav_about.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageAbout;
      ImageView imageAbout = ViewBindings.findChildViewById(rootView, id);
      if (imageAbout == null) {
        break missingId;
      }

      id = R.id.imageMoreApp;
      ImageView imageMoreApp = ViewBindings.findChildViewById(rootView, id);
      if (imageMoreApp == null) {
        break missingId;
      }

      id = R.id.imagePremium;
      ImageView imagePremium = ViewBindings.findChildViewById(rootView, id);
      if (imagePremium == null) {
        break missingId;
      }

      id = R.id.imagePrivacy;
      ImageView imagePrivacy = ViewBindings.findChildViewById(rootView, id);
      if (imagePrivacy == null) {
        break missingId;
      }

      id = R.id.imageShare;
      ImageView imageShare = ViewBindings.findChildViewById(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.nav_about;
      LinearLayout navAbout = ViewBindings.findChildViewById(rootView, id);
      if (navAbout == null) {
        break missingId;
      }

      id = R.id.nav_back;
      ImageView navBack = ViewBindings.findChildViewById(rootView, id);
      if (navBack == null) {
        break missingId;
      }

      id = R.id.nav_more_app;
      LinearLayout navMoreApp = ViewBindings.findChildViewById(rootView, id);
      if (navMoreApp == null) {
        break missingId;
      }

      id = R.id.nav_privacy;
      LinearLayout navPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (navPrivacy == null) {
        break missingId;
      }

      // nav_pro is checked after nav_privacy and before nav_share, so if both nav_pro and
      // nav_share are missing, nav_pro is reported.
      id = R.id.nav_pro;
      LinearLayout navPro = ViewBindings.findChildViewById(rootView, id);
      if (navPro == null) {
        break missingId;
      }

      id = R.id.nav_share;
      LinearLayout navShare = ViewBindings.findChildViewById(rootView, id);
      if (navShare == null) {
        break missingId;
      }

      // The ScrollView cast comes after all twelve lookups. A root of another class fails only
      // once every child has been found.
      return new NavLayoutMainBinding((ScrollView) rootView, constraintLayout, imageAbout,
          imageMoreApp, imagePremium, imagePrivacy, imageShare, navAbout, navBack, navMoreApp,
          navPrivacy, navPro, navShare);
    }
    // getResourceName gives package:type/entry, so a missing nav_share produces a message ending
    // in ":id/nav_share".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
