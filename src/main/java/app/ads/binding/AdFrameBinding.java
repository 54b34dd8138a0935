/*
 * Binds the ad_frame layout. inflate creates the view tree and hands its root to bind, which finds
 * the required child with ID frame and pairs it with the root. The root itself must be a
 * FrameLayout, since bind casts it.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbenix.adsmodule.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AdFrameBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final FrameLayout rootView;

    public AdFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root's layout parameters are resolved from it.
        // Attaching happens separately below, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.ad_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdFrameBinding bind(@NonNull View rootView) {
        int id = R.id.frame;
        // A missing frame child throws a NullPointerException naming the resource, so no binding
        // is ever returned with a null field.
        FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (frame == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        return new AdFrameBinding((FrameLayout) rootView, frame);
    }
}
