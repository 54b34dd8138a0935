/*
 * Binds the PDF viewer's action layout: a file-name label and text items for navigation, rotation,
 * properties, sharing, renaming, duplicating, deleting and shortcut creation. inflate builds the
 * tree and hands it to bind, which finds all twelve text views in a fixed order. bind returns a
 * binding only when every one exists; the first missing id ends the lookup with an exception
 * naming it. Fields are final, so each binding always refers to one inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.elrelin.documentreader.R;

/**
 * Binds the pdf_viewer_action layout.
 */
public final class PdfViewerActionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView fileNameText;

  @NonNull
  public final TextView firstItem;

  @NonNull
  public final TextView lastItem;

  @NonNull
  public final TextView jumpToPageItem;

  @NonNull
  public final TextView rotateItem;

  @NonNull
  public final TextView rotateCounterItem;

  @NonNull
  public final TextView propertiesItem;

  @NonNull
  public final TextView shareItem;

  @NonNull
  public final TextView renameItem;

  @NonNull
  public final TextView duplicateItem;

  @NonNull
  public final TextView deleteItem;

  @NonNull
  public final TextView createShortcutItem;

  /**
   * Holds views that bind has already found; the constructor itself checks nothing.
   */
  public PdfViewerActionBinding(@NonNull LinearLayout root, @NonNull TextView fileNameText, @NonNull TextView firstItem, @NonNull TextView lastItem, @NonNull TextView jumpToPageItem, @NonNull TextView rotateItem, @NonNull TextView rotateCounterItem, @NonNull TextView propertiesItem, @NonNull TextView shareItem, @NonNull TextView renameItem, @NonNull TextView duplicateItem, @NonNull TextView deleteItem, @NonNull TextView createShortcutItem) {
    this.root = root;
    this.fileNameText = fileNameText;
    this.firstItem = firstItem;
    this.lastItem = lastItem;
    this.jumpToPageItem = jumpToPageItem;
    this.rotateItem = rotateItem;
    this.rotateCounterItem = rotateCounterItem;
    this.propertiesItem = propertiesItem;
    this.shareItem = shareItem;
    this.renameItem = renameItem;
    this.duplicateItem = duplicateItem;
    this.deleteItem = deleteItem;
    this.createShortcutItem = createShortcutItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static PdfViewerActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching; the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PdfViewerActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added by hand, so the root returned to bind is this
    // layout's and not the parent.
    View root = inflater.inflate(R.layout.pdf_viewer_action, parent, false);
    // Passing true needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PdfViewerActionBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is the single exit for failed lookups; id always holds the id of the
    // lookup in progress.
    missingId: {
      // The lookups run in the layout's field order, and only the first missing view is reported,
      // even when several are absent.
      id = R.id.fileNameText;
      TextView fileNameText = ViewBindings.findChildViewById(rootView, id);
      if (fileNameText == null) {
        break missingId;
      }

      id = R.id.firstItem;
      TextView firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }

      id = R.id.lastItem;
      TextView lastItem = ViewBindings.findChildViewById(rootView, id);
      if (lastItem == null) {
        break missingId;
      }

      id = R.id.jumpToPageItem;
      TextView jumpToPageItem = ViewBindings.findChildViewById(rootView, id);
      if (jumpToPageItem == null) {
        break missingId;
      }

      id = R.id.rotateItem;
      TextView rotateItem = ViewBindings.findChildViewById(rootView, id);
      if (rotateItem == null) {
        break missingId;
      }

      id = R.id.rotateCounterItem;
      TextView rotateCounterItem = ViewBindings.findChildViewById(rootView, id);
      if (rotateCounterItem == null) {
        break missingId;
      }

      id = R.id.propertiesItem;
      TextView propertiesItem = ViewBindings.findChildViewById(rootView, id);
      if (propertiesItem == null) {
        break missingId;
      }

      id = R.id.shareItem;
      TextView shareItem = ViewBindings.findChildViewById(rootView, id);
      if (shareItem == null) {
        break missingId;
      }

      id = R.id.renameItem;
      TextView renameItem = ViewBindings.findChildViewById(rootView, id);
      if (renameItem == null) {
        break missingId;
      }

      id = R.id.duplicateItem;
      TextView duplicateItem = ViewBindings.findChildViewById(rootView, id);
      if (duplicateItem == null) {
        break missingId;
      }

      id = R.id.deleteItem;
      TextView deleteItem = ViewBindings.findChildViewById(rootView, id);
      if (deleteItem == null) {
        break missingId;
      }

      id = R.id.createShortcutItem;
      TextView createShortcutItem = ViewBindings.findChildViewById(rootView, id);
      if (createShortcutItem == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the root is cast unchecked, so the
      // layout's top element must be a LinearLayout.
      return new PdfViewerActionBinding((LinearLayout) rootView, fileNameText, firstItem, lastItem, jumpToPageItem, rotateItem, rotateCounterItem, propertiesItem, shareItem, renameItem, duplicateItem, deleteItem, createShortcutItem);
    }
    // Example: if renameItem and deleteItem are both missing, the first eight lookups pass, the
    // break happens at renameItem, and only its name reaches the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is a NullPointerException built here, not one from a dereference.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
