/*
 * Binds the views of the discount offer layout to typed fields in one pass. inflate builds the
 * layout and hands its root to bind, which looks up each required child by id in a fixed order.
 * bind either returns a binding with every field filled or throws, naming the first id it could
 * not find. The fields are final and set once in the constructor, so a binding always refers to
 * the views of one inflated tree.
 */
package app.billing.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.billing.ui.CountdownTimerView;
import com.elrelin.documentreader.R;

/**
 * Binds the discount layout.
 */
public final class DiscountBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ImageView imgFirst;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final CountdownTimerView timerView;

  @NonNull
  public final TextView tvPriceLabel;

  @NonNull
  public final TextView tvPriceWeekly;

  @NonNull
  public final TextView tvPriceTotal;

  @NonNull
  public final TextView btnPurchase;

  @NonNull
  public final TextView tvTrialNote;

  @NonNull
  public final TextView tvTermsAndPrivacy;

  @NonNull
  public final ImageView imgSecond;

  public DiscountBinding(@NonNull FrameLayout root, @NonNull ConstraintLayout clContent, @NonNull ImageView btnClose, @NonNull ImageView imgFirst, @NonNull TextView tvTitle, @NonNull TextView tvSubtitle, @NonNull CountdownTimerView timerView, @NonNull TextView tvPriceLabel, @NonNull TextView tvPriceWeekly, @NonNull TextView tvPriceTotal, @NonNull TextView btnPurchase, @NonNull TextView tvTrialNote, @NonNull TextView tvTermsAndPrivacy, @NonNull ImageView imgSecond) {
    this.root = root;
    this.clContent = clContent;
    this.btnClose = btnClose;
    this.imgFirst = imgFirst;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.timerView = timerView;
    this.tvPriceLabel = tvPriceLabel;
    this.tvPriceWeekly = tvPriceWeekly;
    this.tvPriceTotal = tvPriceTotal;
    this.btnPurchase = btnPurchase;
    this.tvTrialNote = tvTrialNote;
    this.tvTermsAndPrivacy = tvTermsAndPrivacy;
    this.imgSecond = imgSecond;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflates without a parent, so the caller decides where the root is placed.
   */
  @NonNull
  public static DiscountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DiscountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The tree is always inflated detached and then added by hand, so the view passed to bind is
    // the layout root and not the parent, even when attaching.
    View root = inflater.inflate(R.layout.discount, parent, false);
    // Passing true with a null parent fails here, since addView is called on parent; a parent
    // given with false still informs inflation but is not attached to.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DiscountBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets every failed lookup jump to the single error path below, with id
    // still holding the id that failed; reaching the return means all thirteen children were
    // found.
    missingId: {
      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imgFirst;
      ImageView imgFirst = ViewBindings.findChildViewById(rootView, id);
      if (imgFirst == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.timerView;
      CountdownTimerView timerView = ViewBindings.findChildViewById(rootView, id);
      if (timerView == null) {
        break missingId;
      }

      id = R.id.tvPriceLabel;
      TextView tvPriceLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceLabel == null) {
        break missingId;
      }

      id = R.id.tvPriceWeekly;
      TextView tvPriceWeekly = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceWeekly == null) {
        break missingId;
      }

      id = R.id.tvPriceTotal;
      TextView tvPriceTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceTotal == null) {
        break missingId;
      }

      id = R.id.btnPurchase;
      TextView btnPurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnPurchase == null) {
        break missingId;
      }

      id = R.id.tvTrialNote;
      TextView tvTrialNote = ViewBindings.findChildViewById(rootView, id);
      if (tvTrialNote == null) {
        break missingId;
      }

      id = R.id.tvTermsAndPrivacy;
      TextView tvTermsAndPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvTermsAndPrivacy == null) {
        break missingId;
      }

      id = R.id.imgSecond;
      ImageView imgSecond = ViewBindings.findChildViewById(rootView, id);
      if (imgSecond == null) {
        break missingId;
      }

      // The root itself is not looked up by id but cast, so the layout's top element must be a
      // FrameLayout.
      return new DiscountBinding((FrameLayout) rootView, clContent, btnClose, imgFirst, tvTitle, tvSubtitle, timerView, tvPriceLabel, tvPriceWeekly, tvPriceTotal, btnPurchase, tvTrialNote, tvTermsAndPrivacy, imgSecond);
    }
    // Example: if tvTitle is absent, the first three lookups pass, id is R.id.tvTitle, and the
    // message carries that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException at bind time rather than as a null
    // field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
