package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.elrelin.documentreader.R;

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of the file_item layout. bind requires cardView, imgFile and txtPath, checked in
 * that order.
 */
public final class FileItemBinding implements b_2 {
  @o0_2
  public final RelativeLayout rootView;

  @o0_2
  public final CardView cardView;

  @o0_2
  public final ImageView imgFile;

  @o0_2
  public final AppCompatTextView txtPath;

  public FileItemBinding(@o0_2 RelativeLayout rootView, @o0_2 CardView cardView,
      @o0_2 ImageView imgFile, @o0_2 AppCompatTextView txtPath) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.imgFile = imgFile;
    this.txtPath = txtPath;
  }

  @Override
  @o0_2
  public RelativeLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static FileItemBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static FileItemBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // The third argument is always false. When attachToParent is true the view is added to parent
    // explicitly, so parent must then be non-null.
    View root = inflater.inflate(R.layout.file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static FileItemBinding bind(@o0_2 View rootView) {
    int id;
    missingId: {
      id = R.id.cardView;
      CardView cardView = c_2.a(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.imgFile;
      ImageView imgFile = c_2.a(rootView, id);
      if (imgFile == null) {
        break missingId;
      }

      id = R.id.txtPath;
      AppCompatTextView txtPath = c_2.a(rootView, id);
      if (txtPath == null) {
        break missingId;
      }

      // The root is cast without a check. A file_item root that is not a RelativeLayout fails here
      // with ClassCastException.
      return new FileItemBinding((RelativeLayout) rootView, cardView, imgFile, txtPath);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
