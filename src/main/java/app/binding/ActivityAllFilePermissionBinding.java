/*
 * Binds the activity_all_file_permission layout to typed fields: a button, an image and a text
 * view under a ConstraintLayout root. inflate inflates the layout and hands the root to bind. bind
 * looks the three children up in order and throws a NullPointerException naming the first ID that
 * is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrelin.documentreader.R;

public final class ActivityAllFilePermissionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final AppCompatButton btnOK;

  @NonNull
  public final ImageView img;

  @NonNull
  public final TextView textView4;

  public ActivityAllFilePermissionBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatButton btnOK, @NonNull ImageView img, @NonNull TextView textView4) {
    this.root = root;
    this.btnOK = btnOK;
    this.img = img;
    this.textView4 = textView4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAllFilePermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllFilePermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the returned view is the layout root;
    // the parent, if given, only supplies its layout params.
    View root = inflater.inflate(R.layout.activity_all_file_permission, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllFilePermissionBinding bind(@NonNull View rootView) {
    int id;
    // The lookup order decides which ID is reported when several are missing: btnOK first, then
    // img, then textView4. A break leaves id holding the failed ID for the message after the
    // block.
    missingId: {
      id = R.id.btnOK;
      AppCompatButton btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.img;
      ImageView img = ViewBindings.findChildViewById(rootView, id);
      if (img == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout.
      return new ActivityAllFilePermissionBinding((ConstraintLayout) rootView, btnOK, img,
          textView4);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
