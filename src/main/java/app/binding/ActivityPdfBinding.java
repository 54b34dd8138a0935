/*
 * Binds the PDF screen layout to typed fields. inflate builds the tree and passes its root to
 * bind, which finds ten required children in order. bind returns a binding only when all of them
 * exist, and otherwise throws with the name of the first missing id. The PDF viewer is a library
 * view looked up like any platform widget.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.elrelin.documentreader.R;
import com.github.barteksc.pdfviewer.PDFView;

/**
 * Binds the activity_pdf layout.
 */
public final class ActivityPdfBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView ivZoomIn;

  @NonNull
  public final ImageView ivZoomOut;

  @NonNull
  public final ImageView ivAddFav;

  @NonNull
  public final ImageView ivRemoveFav;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final FrameLayout framePDFView;

  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ProgressBar progressBar;

  public ActivityPdfBinding(@NonNull RelativeLayout root, @NonNull Toolbar toolbar, @NonNull TextView title, @NonNull ImageView ivZoomIn, @NonNull ImageView ivZoomOut, @NonNull ImageView ivAddFav, @NonNull ImageView ivRemoveFav, @NonNull ImageView ivMore, @NonNull FrameLayout framePDFView, @NonNull PDFView pdfView, @NonNull ProgressBar progressBar) {
    this.root = root;
    this.toolbar = toolbar;
    this.title = title;
    this.ivZoomIn = ivZoomIn;
    this.ivZoomOut = ivZoomOut;
    this.ivAddFav = ivAddFav;
    this.ivRemoveFav = ivRemoveFav;
    this.ivMore = ivMore;
    this.framePDFView = framePDFView;
    this.pdfView = pdfView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the root afterwards keeps the returned view the layout root
    // even when attaching, which bind needs.
    View root = inflater.inflate(R.layout.activity_pdf, parent, false);
    // A true flag with a null parent fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id left at the failing id, so the code
    // after the block runs only when a view is missing.
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.ivZoomIn;
      ImageView ivZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (ivZoomIn == null) {
        break missingId;
      }

      id = R.id.ivZoomOut;
      ImageView ivZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (ivZoomOut == null) {
        break missingId;
      }

      id = R.id.ivAddFav;
      ImageView ivAddFav = ViewBindings.findChildViewById(rootView, id);
      if (ivAddFav == null) {
        break missingId;
      }

      id = R.id.ivRemoveFav;
      ImageView ivRemoveFav = ViewBindings.findChildViewById(rootView, id);
      if (ivRemoveFav == null) {
        break missingId;
      }

      id = R.id.ivMore;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.framePDFView;
      FrameLayout framePDFView = ViewBindings.findChildViewById(rootView, id);
      if (framePDFView == null) {
        break missingId;
      }

      id = R.id.pdfView;
      // The library's PDFView must carry this id in the layout; a view of another class under this
      // id fails with a cast error at this assignment.
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // The root is cast, not looked up, so the layout's top element must be a RelativeLayout.
      return new ActivityPdfBinding((RelativeLayout) rootView, toolbar, title, ivZoomIn, ivZoomOut, ivAddFav, ivRemoveFav, ivMore, framePDFView, pdfView, progressBar);
    }
    // Example: with progressBar missing, the nine lookups before it succeed, id is
    // R.id.progressBar, and getResourceName turns it into the full package:type/name string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException thrown from bind, before any field could hold
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
