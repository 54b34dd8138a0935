/*
 * Holds typed references to the splash layout's logo, app name, ad message and progress bar, so
 * callers skip repeated view lookups. Both inflate overloads end in bind, which looks up each
 * required child by ID and builds the binding only when all four are found. A missing child raises
 * a NullPointerException naming that view's resource. The root is cast to LinearLayout, so the
 * layout's top element must be one.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.elrelin.documentreader.R;

/**
 * Binds the activity_splash layout.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView lpImgLogo;

  @NonNull
  public final TextView lpTvAppName;

  @NonNull
  public final TextView lpTvAdMessage;

  @NonNull
  public final ProgressBar lpProgressBar;

  public ActivitySplashBinding(@NonNull LinearLayout root, @NonNull ImageView lpImgLogo, @NonNull TextView lpTvAppName, @NonNull TextView lpTvAdMessage, @NonNull ProgressBar lpProgressBar) {
    this.root = root;
    this.lpImgLogo = lpImgLogo;
    this.lpTvAppName = lpTvAppName;
    this.lpTvAdMessage = lpTvAdMessage;
    this.lpProgressBar = lpProgressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout parameters; attaching is done
    // by hand below, and bind always receives the inflated root.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error below, with id still
    // holding the view that was not found.
    missingId: {
      id = R.id.lpImgLogo;
      ImageView lpImgLogo = ViewBindings.findChildViewById(rootView, id);
      if (lpImgLogo == null) {
        break missingId;
      }

      id = R.id.lpTvAppName;
      TextView lpTvAppName = ViewBindings.findChildViewById(rootView, id);
      if (lpTvAppName == null) {
        break missingId;
      }

      id = R.id.lpTvAdMessage;
      TextView lpTvAdMessage = ViewBindings.findChildViewById(rootView, id);
      if (lpTvAdMessage == null) {
        break missingId;
      }

      id = R.id.lpProgressBar;
      ProgressBar lpProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (lpProgressBar == null) {
        break missingId;
      }

      return new ActivitySplashBinding((LinearLayout) rootView, lpImgLogo, lpTvAppName, lpTvAdMessage, lpProgressBar);
    }
    // Turns the numeric ID into its resource name, in package:id/name form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
