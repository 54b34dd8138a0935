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

import g.o0_2;
import g.q0_2;

/**
 * Holds the views of the native_ad_card layout. Each field is set once in the constructor and
 * never reassigned.
 */
public final class NativeAdCardBinding implements c5.b_2 {

    @o0_2
    public final NativeAdView root;

    @o0_2
    public final TextView headline;
    @o0_2
    public final AppCompatButton callToAction;
    @o0_2
    public final TextView body;
    @o0_2
    public final ImageView icon;
    @o0_2
    public final AppCompatRatingBar ratingBar;
    @o0_2
    public final ConstraintLayout container;
    @o0_2
    public final LinearLayout topRow;
    @o0_2
    public final LinearLayout bottomRow;
    @o0_2
    public final TextView price;

    public NativeAdCardBinding(@o0_2 NativeAdView root,
                               @o0_2 TextView headline,
                               @o0_2 AppCompatButton callToAction,
                               @o0_2 TextView body,
                               @o0_2 ImageView icon,
                               @o0_2 AppCompatRatingBar ratingBar,
                               @o0_2 ConstraintLayout container,
                               @o0_2 LinearLayout topRow,
                               @o0_2 LinearLayout bottomRow,
                               @o0_2 TextView price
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
    @o0_2
    public NativeAdView getRoot() {
        return root;
    }

    @o0_2
    public static NativeAdCardBinding inflate(@o0_2 LayoutInflater inflater) {
        // With a null parent, the layout_ attributes on the layout's root element are not applied
        // until the view is added somewhere.
        return inflate(inflater, null, false);
    }

    @o0_2
    public static NativeAdCardBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that inflate returns the inflated view itself rather than the
        // parent, which bind needs as its root. The parent still supplies the root's layout
        // params.
        View root = inflater.inflate(R.layout.native_ad_card, parent, false);
        // Attaching is done by hand here, so attachToParent true with a null parent throws a
        // NullPointerException.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @o0_2
    public static NativeAdCardBinding bind(@o0_2 View rootView) {
        // One id variable is reassigned before each lookup so that the failure message names the
        // exact id whose lookup returned null.
        int id;
        // Lookups run in field order and stop at the first null, so only the first missing view is
        // reported. A view of the wrong type fails its cast with a ClassCastException instead.
        id = R.id.ad_headline;
        TextView headline = (TextView) c5.c_2.a(rootView, id);
        if (headline == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_call_to_action;
        AppCompatButton callToAction = (AppCompatButton) c5.c_2.a(rootView, id);
        if (callToAction == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_body;
        TextView body = (TextView) c5.c_2.a(rootView, id);
        if (body == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_icon;
        ImageView icon = (ImageView) c5.c_2.a(rootView, id);
        if (icon == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_rating;
        AppCompatRatingBar ratingBar = (AppCompatRatingBar) c5.c_2.a(rootView, id);
        if (ratingBar == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        // The ad_container id is stored in the field named container.
        id = R.id.ad_container;
        ConstraintLayout container = (ConstraintLayout) c5.c_2.a(rootView, id);
        if (container == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.top_row;
        LinearLayout topRow = (LinearLayout) c5.c_2.a(rootView, id);
        if (topRow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.bottom_row;
        LinearLayout bottomRow = (LinearLayout) c5.c_2.a(rootView, id);
        if (bottomRow == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        id = R.id.ad_price;
        TextView price = (TextView) c5.c_2.a(rootView, id);
        if (price == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // rootView must itself be a NativeAdView, or this cast throws even after every child was
        // found.
        return new NativeAdCardBinding((NativeAdView) rootView, headline, callToAction, body, icon, ratingBar,
                container, topRow, bottomRow, price);
    }
}
