/*
 * Binds R.layout.layout_toolbar_office_view: a LinearLayoutCompat root containing a Toolbar, a
 * TextView title and four AppCompatImageViews (ivAddFav, ivBack, ivMore, ivRemoveFav). bind looks
 * each one up by id in field order and throws a NullPointerException for the first that is absent.
 * Callers that receive an instance may therefore use every field without null checks. ivAddFav and
 * ivRemoveFav are both required; this class sets no visibility on either.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;

import com.elrelin.documentreader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LayoutToolbarOfficeViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView ivAddFav;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final AppCompatImageView ivMore;

  @NonNull
  public final AppCompatImageView ivRemoveFav;

  @NonNull
  public final TextView title;

  /**
   * Found by a search of all depths below the root, so title and the icons may sit inside this
   * Toolbar or beside it.
   */
  @NonNull
  public final Toolbar toolbar;

  public LayoutToolbarOfficeViewBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView ivAddFav, @NonNull AppCompatImageView ivBack,
      @NonNull AppCompatImageView ivMore, @NonNull AppCompatImageView ivRemoveFav,
      @NonNull TextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.ivAddFav = ivAddFav;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.ivRemoveFav = ivRemoveFav;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutToolbarOfficeViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout params, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutToolbarOfficeViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the manual addView below does, and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_toolbar_office_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutToolbarOfficeViewBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each search so that a break carries the id of the child not found.
    missingId: {
      id = R.id.ivAddFav;
      AppCompatImageView ivAddFav = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFav == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivMore;
      AppCompatImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.ivRemoveFav;
      AppCompatImageView ivRemoveFav = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveFav == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Checked last, so a layout missing both title and toolbar reports title.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Both the cast and the six lookups must succeed. A root of another class throws
      // ClassCastException rather than the NullPointerException below.
      return new LayoutToolbarOfficeViewBinding((LinearLayoutCompat) rootView, ivAddFav, ivBack,
          ivMore, ivRemoveFav, title, toolbar);
    }
    // The message uses the resource entry name, e.g. a missing ivMore ends in ":id/ivMore".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
