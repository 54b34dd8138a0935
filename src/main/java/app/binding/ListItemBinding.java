package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elrelin.documentreader.R;

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of the list_item layout. rootLayout is the root itself, so rootView and
 * rootLayout are one object.
 */
public final class ListItemBinding implements b_2 {
  @o0_2
  public final RelativeLayout rootView;

  @o0_2
  public final ToggleButton btnFav;

  @o0_2
  public final ImageView imgIconFile;

  @o0_2
  public final ImageView imgItem;

  @o0_2
  public final RelativeLayout rootLayout;

  @o0_2
  public final TextView txtDate;

  @o0_2
  public final TextView txtName;

  public ListItemBinding(@o0_2 RelativeLayout rootView, @o0_2 ToggleButton btnFav,
      @o0_2 ImageView imgIconFile, @o0_2 ImageView imgItem,
      @o0_2 RelativeLayout rootLayout, @o0_2 TextView txtDate, @o0_2 TextView txtName) {
    this.rootView = rootView;
    this.btnFav = btnFav;
    this.imgIconFile = imgIconFile;
    this.imgItem = imgItem;
    this.rootLayout = rootLayout;
    this.txtDate = txtDate;
    this.txtName = txtName;
  }

  @Override
  @o0_2
  public RelativeLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static ListItemBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static ListItemBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached. When attachToParent is true the view is added explicitly, so
    // parent must be non-null then.
    View root = inflater.inflate(R.layout.list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static ListItemBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.btnFav;
      ToggleButton btnFav = c_2.a(rootView, id);
      if (btnFav == null) {
        break missingId;
      }

      id = R.id.imgIconFile;
      ImageView imgIconFile = c_2.a(rootView, id);
      if (imgIconFile == null) {
        break missingId;
      }

      id = R.id.imgItem;
      ImageView imgItem = c_2.a(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      // Needs no lookup or null check, so between imgItem and txtDate no id can be reported
      // missing.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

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

      return new ListItemBinding((RelativeLayout) rootView, btnFav, imgIconFile, imgItem,
          rootLayout, txtDate, txtName);
    }
    // id still holds the resource id that produced null, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
