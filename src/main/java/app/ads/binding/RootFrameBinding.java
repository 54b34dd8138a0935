/*
 * Binds the root_frame layout, which has no children looked up by ID: the root FrameLayout itself
 * serves as both rootView and frame. inflate builds the tree and passes it to bind.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbenix.adsmodule.R;

import androidx.viewbinding.ViewBinding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class RootFrameBinding implements ViewBinding {
    @NonNull
    public final FrameLayout frame;
    @NonNull
    public final FrameLayout rootView;

    public RootFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RootFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RootFrameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent true requires a non-null parent, because attaching happens through
        // addView after inflation.
        View root = inflater.inflate(R.layout.root_frame, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RootFrameBinding bind(@NonNull View rootView) {
        // Unlike the other bindings, no child lookup happens here. A null root throws with the
        // message rootView, and a root that is not a FrameLayout fails the cast.
        if (rootView != null) {
            FrameLayout rootFrameLayout = (FrameLayout) rootView;
            return new RootFrameBinding(rootFrameLayout, rootFrameLayout);
        }
        throw new NullPointerException("rootView");
    }
}
