/*
 * Binds R.layout.item_linear_ads: a RelativeLayout root containing a MyNativeViewInRecyclerView
 * plus icon, placeholder, date and name views. bind checks the five children by id in a fixed
 * order. It exposes the root twice, as rootView and rootLayout, both taken from the same object.
 * Either all seven references are set or bind throws a NullPointerException naming the first
 * missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrelin.documentreader.R;
import com.elrelin.documentreader.util.customads.MyNativeViewInRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ItemLinearAdsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MyNativeViewInRecyclerView adsView;

  /**
   * Same object as rootView; bind casts the root rather than searching for a child.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Typed as a plain View, so any view class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View imgIconFile;

  @NonNull
  public final RelativeLayout placeHolder;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtName;

  public ItemLinearAdsBinding(@NonNull RelativeLayout rootView,
      @NonNull MyNativeViewInRecyclerView adsView, @NonNull RelativeLayout rootLayout,
      @NonNull View imgIconFile, @NonNull RelativeLayout placeHolder, @NonNull TextView txtDate,
      @NonNull TextView txtName) {
    this.rootView = rootView;
    this.adsView = adsView;
    this.rootLayout = rootLayout;
    this.imgIconFile = imgIconFile;
    this.placeHolder = placeHolder;
    this.txtDate = txtDate;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLinearAdsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLinearAdsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand if asked; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_linear_ads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLinearAdsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookup order decides which id is reported when several are missing, and ads_view is
      // checked first.
      id = R.id.ads_view;
      MyNativeViewInRecyclerView adsView = ViewBindings.findChildViewById(rootView, id);
      if (adsView == null) {
        break missingId;
      }

      // This step needs no lookup and cannot break out, so id still holds R.id.ads_view. A root
      // that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      id = R.id.imgIconFile;
      View imgIconFile = ViewBindings.findChildViewById(rootView, id);
      if (imgIconFile == null) {
        break missingId;
      }

      id = R.id.place_holder;
      RelativeLayout placeHolder = ViewBindings.findChildViewById(rootView, id);
      if (placeHolder == null) {
        break missingId;
      }

      id = R.id.txtDate;
      TextView txtDate = ViewBindings.findChildViewById(rootView, id);
      if (txtDate == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      return new ItemLinearAdsBinding((RelativeLayout) rootView, adsView, rootLayout, imgIconFile,
          placeHolder, txtDate, txtName);
    }
    // For example, if only txtName is absent, every earlier lookup passes and the message ends in
    // ":id/txtName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
