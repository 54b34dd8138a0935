package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrelin.documentreader.R;

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of nav_layout_main, rooted at a ScrollView. bind needs all twelve views and
 * fails on the first one missing.
 */
public final class NavLayoutMainBinding implements b_2 {
  @o0_2
  public final ScrollView rootView;

  @o0_2
  public final ConstraintLayout constraintLayout;

  @o0_2
  public final ImageView imageAbout;

  @o0_2
  public final ImageView imageMoreApp;

  @o0_2
  public final ImageView imagePremium;

  @o0_2
  public final ImageView imagePrivacy;

  @o0_2
  public final ImageView imageShare;

  @o0_2
  public final LinearLayout navAbout;

  @o0_2
  public final ImageView navBack;

  @o0_2
  public final LinearLayout navMoreApp;

  @o0_2
  public final LinearLayout navPrivacy;

  @o0_2
  public final LinearLayout navPro;

  @o0_2
  public final LinearLayout navShare;

  public NavLayoutMainBinding(@o0_2 ScrollView rootView,
      @o0_2 ConstraintLayout constraintLayout, @o0_2 ImageView imageAbout,
      @o0_2 ImageView imageMoreApp, @o0_2 ImageView imagePremium,
      @o0_2 ImageView imagePrivacy, @o0_2 ImageView imageShare,
      @o0_2 LinearLayout navAbout, @o0_2 ImageView navBack,
      @o0_2 LinearLayout navMoreApp, @o0_2 LinearLayout navPrivacy,
      @o0_2 LinearLayout navPro, @o0_2 LinearLayout navShare) {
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
  @o0_2
  public ScrollView getRoot() {
    return rootView;
  }

  @o0_2
  public static NavLayoutMainBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static NavLayoutMainBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds to parent only when attachToParent is true. A null
    // parent with true throws at addView.
    View root = inflater.inflate(R.layout.nav_layout_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static NavLayoutMainBinding bind(@o0_2 View rootView) {
    // Set before every lookup. After a break it holds the failing id, so checks run in field order
    // from constraintLayout to nav_share and only the first missing view is reported.
    int id;
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = c_2.a(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.imageAbout;
      ImageView imageAbout = c_2.a(rootView, id);
      if (imageAbout == null) {
        break missingId;
      }

      id = R.id.imageMoreApp;
      ImageView imageMoreApp = c_2.a(rootView, id);
      if (imageMoreApp == null) {
        break missingId;
      }

      id = R.id.imagePremium;
      ImageView imagePremium = c_2.a(rootView, id);
      if (imagePremium == null) {
        break missingId;
      }

      id = R.id.imagePrivacy;
      ImageView imagePrivacy = c_2.a(rootView, id);
      if (imagePrivacy == null) {
        break missingId;
      }

      id = R.id.imageShare;
      ImageView imageShare = c_2.a(rootView, id);
      if (imageShare == null) {
        break missingId;
      }

      id = R.id.nav_about;
      LinearLayout navAbout = c_2.a(rootView, id);
      if (navAbout == null) {
        break missingId;
      }

      id = R.id.nav_back;
      ImageView navBack = c_2.a(rootView, id);
      if (navBack == null) {
        break missingId;
      }

      id = R.id.nav_more_app;
      LinearLayout navMoreApp = c_2.a(rootView, id);
      if (navMoreApp == null) {
        break missingId;
      }

      id = R.id.nav_privacy;
      LinearLayout navPrivacy = c_2.a(rootView, id);
      if (navPrivacy == null) {
        break missingId;
      }

      id = R.id.nav_pro;
      LinearLayout navPro = c_2.a(rootView, id);
      if (navPro == null) {
        break missingId;
      }

      id = R.id.nav_share;
      LinearLayout navShare = c_2.a(rootView, id);
      if (navShare == null) {
        break missingId;
      }

      // The ScrollView cast is the only check on the root's type. Any other root class throws
      // ClassCastException here.
      return new NavLayoutMainBinding((ScrollView) rootView, constraintLayout, imageAbout,
          imageMoreApp, imagePremium, imagePrivacy, imageShare, navAbout, navBack, navMoreApp,
          navPrivacy, navPro, navShare);
    }
    // getResourceName turns the id into its full resource name for the message, rather than
    // showing the raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
