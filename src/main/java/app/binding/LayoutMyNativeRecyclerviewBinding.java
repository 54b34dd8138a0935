/*
 * Binds R.layout.layout_my_native_recyclerview: a FrameLayout root wrapping one FrameLayout with
 * id adsContent. inflate builds the tree and passes it to bind, which returns an instance only
 * when adsContent is found below the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrelin.documentreader.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class LayoutMyNativeRecyclerviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A child of the root, not the root itself. findChildViewById searches only beneath the view it
   * is given.
   */
  @NonNull
  public final FrameLayout adsContent;

  public LayoutMyNativeRecyclerviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout adsContent) {
    this.rootView = rootView;
    this.adsContent = adsContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMyNativeRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMyNativeRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand. A true attachToParent with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_my_native_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMyNativeRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    // There is a single lookup, so whenever the exception below is built, id is R.id.adsContent.
    missingId: {
      id = R.id.adsContent;
      FrameLayout adsContent = ViewBindings.findChildViewById(rootView, id);
      if (adsContent == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new LayoutMyNativeRecyclerviewBinding((FrameLayout) rootView, adsContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
