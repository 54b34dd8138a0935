/*
 * Binds the row_nav_drawer layout, a ConstraintLayout row with a page text view and a title text
 * view. inflate hands the inflated root to bind. bind looks up tv_page and then tv_title, and
 * throws a NullPointerException naming whichever one is missing first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.documentreader.R;

public final class RowNavDrawerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvPage;

  @NonNull
  public final TextView tvTitle;

  public RowNavDrawerBinding(@NonNull ConstraintLayout root, @NonNull TextView tvPage,
      @NonNull TextView tvTitle) {
    this.root = root;
    this.tvPage = tvPage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RowNavDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowNavDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; when attachToParent is true, the addView that follows
    // does it, which needs a non-null parent.
    View root = inflater.inflate(R.layout.row_nav_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowNavDrawerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_page;
      TextView tvPage = ViewBindings.findChildViewById(rootView, id);
      if (tvPage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or it throws
      // ClassCastException.
      return new RowNavDrawerBinding((ConstraintLayout) rootView, tvPage, tvTitle);
    }
    // id still holds the ID of the failed lookup, which is tv_page if both views are missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
