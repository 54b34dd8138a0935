/*
 * Gives typed access to the views of the native_ad_card layout, whose root is a NativeAdView
 * holding headline, body, price, icon, rating bar, call-to-action button and the container and row
 * layouts around them. Callers get an instance from inflate, which loads the layout and passes its
 * root to bind, or call bind directly on a view inflated elsewhere. bind resolves all nine
 * children by ID before anything is constructed, so a binding it returns never lacks a child; the
 * object keeps no state beyond these final references.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbenix.adsmodule.R;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class NativeAdCardBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    public final NativeAdView root;

    @NonNull
    public final TextView headline;
    @NonNull
    public final AppCompatButton callToAction;
    @NonNull
    public final TextView body;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final AppCompatRatingBar ratingBar;
    /**
     * Taken from the view with ID ad_container, not the root; the root itself is held in root.
     */
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final LinearLayout topRow;
    @NonNull
    public final LinearLayout bottomRow;
    @NonNull
    public final TextView price;

    /**
     * Stores the references as given and checks nothing; only bind enforces that each view exists
     * and has the right type.
     */
    public NativeAdCardBinding(@NonNull NativeAdView root,
                               @NonNull TextView headline,
                               @NonNull AppCompatButton callToAction,
                               @NonNull TextView body,
                               @NonNull ImageView icon,
                               @NonNull AppCompatRatingBar ratingBar,
                               @NonNull ConstraintLayout container,
                               @NonNull LinearLayout topRow,
                               @NonNull LinearLayout bottomRow,
                               @NonNull TextView price
    ) {
        this.root = root;
        this.headline = headline;
        this.callToAction = callToAction;
        this.body = body;
        this.icon = icon;
        this.ratingBar = ratingBar;
        this.container = container;
        this.topRow = topRow;
        this.bottomRow = bottomRow;
        this.price = price;
    }

    @Override
    @NonNull
    public NativeAdView getRoot() {
        return root;
    }

    @NonNull
    public static NativeAdCardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NativeAdCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.native_ad_card, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static NativeAdCardBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.ad_headline;
        // A view with this ID but another class fails this cast with ClassCastException, which is
        // not caught here.
        TextView headline = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (headline == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_call_to_action;
        AppCompatButton callToAction = (AppCompatButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (callToAction == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_body;
        TextView body = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (body == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_icon;
        ImageView icon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_rating;
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (ratingBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_container;
        ConstraintLayout container = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.top_row;
        LinearLayout topRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (topRow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.bottom_row;
        LinearLayout bottomRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (bottomRow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // Last lookup; if only price is absent, the message reads like Missing required view with
        // ID: package:id/ad_price after eight lookups already succeeded.
        id = R.id.ad_price;
        TextView price = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (price == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // rootView is cast only after every child is found, so a root that is not a NativeAdView
        // throws ClassCastException here rather than earlier.
        return new NativeAdCardBinding((NativeAdView) rootView, headline, callToAction, body, icon, ratingBar,
                container, topRow, bottomRow, price);
    }
}
