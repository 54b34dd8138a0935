package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.elrelin.documentreader.R;

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of menu_action_view. bind requires imvIcon and then tvTitle.
 */
public final class MenuActionViewBinding implements b_2 {
  @o0_2
  public final LinearLayout rootView;

  @o0_2
  public final AppCompatImageView imvIcon;

  @o0_2
  public final TextView tvTitle;

  public MenuActionViewBinding(@o0_2 LinearLayout rootView,
      @o0_2 AppCompatImageView imvIcon, @o0_2 TextView tvTitle) {
    this.rootView = rootView;
    this.imvIcon = imvIcon;
    this.tvTitle = tvTitle;
  }

  @Override
  @o0_2
  public LinearLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static MenuActionViewBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static MenuActionViewBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflated unattached. A true attachToParent adds the view to parent explicitly and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.menu_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static MenuActionViewBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.imvIcon;
      AppCompatImageView imvIcon = c_2.a(rootView, id);
      if (imvIcon == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = c_2.a(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root of menu_action_view is not a
      // LinearLayout.
      return new MenuActionViewBinding((LinearLayout) rootView, imvIcon, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
