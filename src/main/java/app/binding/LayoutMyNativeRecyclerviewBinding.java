package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elrelin.documentreader.R;

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of layout_my_native_recyclerview: the root FrameLayout and the adsContent frame.
 */
public final class LayoutMyNativeRecyclerviewBinding implements b_2 {
  @o0_2
  public final FrameLayout rootView;

  @o0_2
  public final FrameLayout adsContent;

  public LayoutMyNativeRecyclerviewBinding(@o0_2 FrameLayout rootView,
      @o0_2 FrameLayout adsContent) {
    this.rootView = rootView;
    this.adsContent = adsContent;
  }

  @Override
  @o0_2
  public FrameLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static LayoutMyNativeRecyclerviewBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static LayoutMyNativeRecyclerviewBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_my_native_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static LayoutMyNativeRecyclerviewBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.adsContent;
      FrameLayout adsContent = c_2.a(rootView, id);
      if (adsContent == null) {
        break missingId;
      }

      return new LayoutMyNativeRecyclerviewBinding((FrameLayout) rootView, adsContent);
    }
    // Reached only by the break above. id still holds adsContent, whose resource name goes into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled by throwing, so bind never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
