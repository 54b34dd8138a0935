package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelin.documentreader.R;
import com.elrelin.documentreader.util.customads.MyNativeViewInRecyclerView;

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of the item_linear_ads layout, including an ad view. rootLayout and rootView are
 * the same object.
 */
public final class ItemLinearAdsBinding implements b_2 {
  @o0_2
  public final RelativeLayout rootView;

  @o0_2
  public final MyNativeViewInRecyclerView adsView;

  @o0_2
  public final RelativeLayout rootLayout;

  @o0_2
  public final View imgIconFile;

  @o0_2
  public final RelativeLayout placeHolder;

  @o0_2
  public final TextView txtDate;

  @o0_2
  public final TextView txtName;

  public ItemLinearAdsBinding(@o0_2 RelativeLayout rootView,
      @o0_2 MyNativeViewInRecyclerView adsView, @o0_2 RelativeLayout rootLayout,
      @o0_2 View imgIconFile, @o0_2 RelativeLayout placeHolder, @o0_2 TextView txtDate,
      @o0_2 TextView txtName) {
    this.rootView = rootView;
    this.adsView = adsView;
    this.rootLayout = rootLayout;
    this.imgIconFile = imgIconFile;
    this.placeHolder = placeHolder;
    this.txtDate = txtDate;
    this.txtName = txtName;
  }

  @Override
  @o0_2
  public RelativeLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ItemLinearAdsBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ItemLinearAdsBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false. Attaching is done by addView below, so a true
    // attachToParent with a null parent throws.
    View root = inflater.inflate(R.layout.item_linear_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ItemLinearAdsBinding bind(@o0_2 View rootView) {
    // Holds the id being checked, so the exception below reports the first missing view in the
    // order ads_view, imgIconFile, place_holder, txtDate, txtName.
    int id;
    missingId: {
      id = R.id.ads_view;
      MyNativeViewInRecyclerView adsView = c_2.a(rootView, id);
      if (adsView == null) {
        break missingId;
      }

      // Taken from the root itself rather than looked up, so it can never be the missing id.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.imgIconFile;
      View imgIconFile = c_2.a(rootView, id);
      if (imgIconFile == null) {
        break missingId;
      }

      id = R.id.place_holder;
      RelativeLayout placeHolder = c_2.a(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = c_2.a(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = c_2.a(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ItemLinearAdsBinding((RelativeLayout) rootView, adsView, rootLayout, imgIconFile,
          placeHolder, txtDate, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
