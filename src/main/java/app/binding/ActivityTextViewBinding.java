/*
 * Binds the text-view screen layout, whose content is a markdown view inside a nested scroll view.
 * bind looks up four required children in order and either builds the binding or throws, naming
 * the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.elrelin.documentreader.R;
import com.mukesh.MarkdownView;

/**
 * Binds the activity_text_view layout.
 */
public final class ActivityTextViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final NestedScrollView scrollMarkDownView;

  @NonNull
  public final MarkdownView markdownView;

  public ActivityTextViewBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar, @NonNull TextView title, @NonNull NestedScrollView scrollMarkDownView, @NonNull MarkdownView markdownView) {
    this.root = root;
    this.toolbar = toolbar;
    this.title = title;
    this.scrollMarkDownView = scrollMarkDownView;
    this.markdownView = markdownView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached first, so the returned view is this layout's root and not
    // the parent, which bind relies on.
    View root = inflater.inflate(R.layout.activity_text_view, parent, false);
    // With attachToParent true the parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTextViewBinding bind(@NonNull View rootView) {
    int id;
    // Every break leaves id at the failing lookup, so the lines after the block build the error
    // from it.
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

      id = R.id.scrollMarkDownView;
      NestedScrollView scrollMarkDownView = ViewBindings.findChildViewById(rootView, id);
      if (scrollMarkDownView == null) {
        break missingId;
      }

      id = R.id.markdownView;
      // MarkdownView is a library class; the view with this id must be of that class for the
      // assignment to succeed.
      MarkdownView markdownView = ViewBindings.findChildViewById(rootView, id);
      if (markdownView == null) {
        break missingId;
      }

      // The cast requires a LinearLayout as the layout's top element.
      return new ActivityTextViewBinding((LinearLayout) rootView, toolbar, title, scrollMarkDownView, markdownView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Example: with markdownView missing, three lookups succeed and the exception text ends with
    // that id's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
