package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.elrelin.documentreader.R;

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of layout_toolbar_office_view. bind requires all six views, checked in
 * declaration order from ivAddFav through toolbar.
 */
public final class LayoutToolbarOfficeViewBinding implements b_2 {
  @o0_2
  public final LinearLayoutCompat rootView;

  @o0_2
  public final AppCompatImageView ivAddFav;

  @o0_2
  public final AppCompatImageView ivBack;

  @o0_2
  public final AppCompatImageView ivMore;

  @o0_2
  public final AppCompatImageView ivRemoveFav;

  @o0_2
  public final TextView title;

  @o0_2
  public final Toolbar toolbar;

  public LayoutToolbarOfficeViewBinding(@o0_2 LinearLayoutCompat rootView,
      @o0_2 AppCompatImageView ivAddFav, @o0_2 AppCompatImageView ivBack,
      @o0_2 AppCompatImageView ivMore, @o0_2 AppCompatImageView ivRemoveFav,
      @o0_2 TextView title, @o0_2 Toolbar toolbar) {
    this.rootView = rootView;
    this.ivAddFav = ivAddFav;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.ivRemoveFav = ivRemoveFav;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @o0_2
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @o0_2
  public static LayoutToolbarOfficeViewBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static LayoutToolbarOfficeViewBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches. The addView below does, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_toolbar_office_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static LayoutToolbarOfficeViewBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.ivAddFav;
      AppCompatImageView ivAddFav = c_2.a(rootView, id);
      if (ivAddFav == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = c_2.a(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivMore;
      AppCompatImageView ivMore = c_2.a(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivRemoveFav;
      AppCompatImageView ivRemoveFav = c_2.a(rootView, id);
      if (ivRemoveFav == null) {
        break missingId;
      }

      // The title id is read from com.google.firebase.abt.R rather than the app's R class.
      // Changing the source class changes the id looked up.
      id = com.google.firebase.abt.R.id.title;
      TextView title = c_2.a(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = c_2.a(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LayoutToolbarOfficeViewBinding((LinearLayoutCompat) rootView, ivAddFav, ivBack,
          ivMore, ivRemoveFav, title, toolbar);
    }
    // id is the last one assigned before the break, so the message names the first view found
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
