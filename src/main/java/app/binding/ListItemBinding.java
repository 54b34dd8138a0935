/*
 * Binds R.layout.list_item, a RelativeLayout root with a ToggleButton, two ImageViews and two
 * TextViews. bind looks up the five children by id in field order and reuses the root as
 * rootLayout. It either returns an instance with every field set or throws a NullPointerException
 * naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elrelin.documentreader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ListItemBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ToggleButton btnFav;

  @NonNull
  public final ImageView imgIconFile;

  @NonNull
  public final ImageView imgItem;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by lookup.
   */
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtName;

  public ListItemBinding(@NonNull RelativeLayout rootView, @NonNull ToggleButton btnFav,
      @NonNull ImageView imgIconFile, @NonNull ImageView imgItem,
      @NonNull RelativeLayout rootLayout, @NonNull TextView txtDate, @NonNull TextView txtName) {
    this.rootView = rootView;
    this.btnFav = btnFav;
    this.imgIconFile = imgIconFile;
    this.imgItem = imgItem;
    this.rootLayout = rootLayout;
    this.txtDate = txtDate;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is inflated without layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand. A true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order fixes which id is reported when more than one is missing: btnFav first,
    // txtName last.
    missingId: {
      id = R.id.btnFav;
      ToggleButton btnFav = ViewBindings.findChildViewById(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.imgIconFile;
      ImageView imgIconFile = ViewBindings.findChildViewById(rootView, id);
      if (imgIconFile == null) {
        break missingId;
      }

      id = R.id.imgItem;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      // This step cannot break out, so id stays R.id.imgItem. A root that is not a RelativeLayout
      // throws ClassCastException here.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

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

      return new ListItemBinding((RelativeLayout) rootView, btnFav, imgIconFile, imgItem,
          rootLayout, txtDate, txtName);
    }
    // For example, with btnFav, imgIconFile and imgItem present but txtDate absent, the message
    // ends in ":id/txtDate".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
