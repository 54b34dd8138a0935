/*
 * Binds the settings layout: inflate creates the tree, and bind finds the toolbar, title, scroll
 * view and dark-theme switch by id. It returns a binding only when all four exist, and otherwise
 * throws with the missing id's name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.elrelin.documentreader.R;

/**
 * Binds the activity_setting layout.
 */
public final class ActivitySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwitchCompat switchDarkTheme;

  public ActivitySettingBinding(@NonNull LinearLayout root, @NonNull Toolbar toolbar, @NonNull TextView title, @NonNull ScrollView scrollView, @NonNull SwitchCompat switchDarkTheme) {
    this.root = root;
    this.toolbar = toolbar;
    this.title = title;
    this.scrollView = scrollView;
    this.switchDarkTheme = switchDarkTheme;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs inflation here; attaching happens on the next line, so bind
    // always gets the layout root.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // attachToParent true needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives all four checks one exit to the error path, with id naming the view
    // that failed.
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

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.switchDarkTheme;
      // SwitchCompat is the AppCompat switch; the view under this id must be one, or the
      // assignment fails with a cast error.
      SwitchCompat switchDarkTheme = ViewBindings.findChildViewById(rootView, id);
      if (switchDarkTheme == null) {
        break missingId;
      }

      // The root is cast without a check, so the layout must have a LinearLayout at its top.
      return new ActivitySettingBinding((LinearLayout) rootView, toolbar, title, scrollView, switchDarkTheme);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
