/*
 * Binds the activity_list_file layout: a RelativeLayout holding a toolbar and title, a search
 * view, a file list, a progress bar, an empty-state image and text, and a banner view. inflate
 * passes the inflated root to bind. bind checks the eight child IDs in order and builds the
 * binding, or throws a NullPointerException naming the first missing ID. The root view is exposed
 * twice, as both root and layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanbenix.adsmodule.MyBannerView;
import com.elrelin.documentreader.R;

public final class ActivityListFileBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  /**
   * This is the same object as root; bind passes the cast root view for both.
   */
  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final ImageView imgNoFile;

  @NonNull
  public final RecyclerView listFile;

  @NonNull
  public final MyBannerView lnAds;

  @NonNull
  public final ProgressBar progressCircular;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView texviewNoFile;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  public ActivityListFileBinding(@NonNull RelativeLayout root, @NonNull RelativeLayout layout,
      @NonNull ImageView imgNoFile, @NonNull RecyclerView listFile, @NonNull MyBannerView lnAds,
      @NonNull ProgressBar progressCircular, @NonNull SearchView searchView,
      @NonNull TextView texviewNoFile, @NonNull TextView title, @NonNull Toolbar toolbar) {
    this.root = root;
    this.layout = layout;
    this.imgNoFile = imgNoFile;
    this.listFile = listFile;
    this.lnAds = lnAds;
    this.progressCircular = progressCircular;
    this.searchView = searchView;
    this.texviewNoFile = texviewNoFile;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityListFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout root itself; attaching, if wanted, happens in the next
    // step.
    View root = inflater.inflate(R.layout.activity_list_file, parent, false);
    // The parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListFileBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a wrong root type fails with ClassCastException even
    // if every child is present. No separate child view is searched for layout.
    RelativeLayout layout = (RelativeLayout) rootView;

    int id;
    // Each break leaves id set to the ID just tried, and the code after the block turns that ID
    // into the error message.
    missingId: {
      id = R.id.imgNoFile;
      ImageView imgNoFile = ViewBindings.findChildViewById(rootView, id);
      if (imgNoFile == null) {
        break missingId;
      }

      id = R.id.listFile;
      RecyclerView listFile = ViewBindings.findChildViewById(rootView, id);
      if (listFile == null) {
        break missingId;
      }

      id = R.id.lnAds;
      MyBannerView lnAds = ViewBindings.findChildViewById(rootView, id);
      if (lnAds == null) {
        break missingId;
      }

      id = R.id.progressCircular;
      ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
      if (progressCircular == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.texviewNoFile;
      TextView texviewNoFile = ViewBindings.findChildViewById(rootView, id);
      if (texviewNoFile == null) {
        break missingId;
      }
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // layout is passed twice, so both root and layout hold the root view.
      return new ActivityListFileBinding(layout, layout, imgNoFile, listFile, lnAds, progressCircular, searchView, texviewNoFile, title, toolbar);
    }
    // This is reached only through a break. For example, if listFile is absent, id is
    // R.id.listFile and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
