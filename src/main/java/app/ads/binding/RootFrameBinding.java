package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbenix.adsmodule.R;

import c5.b_2;

import g.o0_2;
import g.q0_2;

/**
 * Binding for root_frame. The root view itself serves as frame, so no child lookup is done.
 */
public final class RootFrameBinding implements b_2 {
    @o0_2
    public final FrameLayout frame;
    @o0_2
    public final FrameLayout rootView;

    public RootFrameBinding(@o0_2 FrameLayout rootView, @o0_2 FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    @Override
    @o0_2
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @o0_2
    public static RootFrameBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static RootFrameBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. Attaching to parent is done separately below.
        View root = inflater.inflate(R.layout.root_frame, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static RootFrameBinding bind(@o0_2 View rootView) {
        if (rootView != null) {
            FrameLayout rootFrameLayout = (FrameLayout) rootView;
            // Both fields hold the same object. A root that is not a FrameLayout throws
            // ClassCastException.
            return new RootFrameBinding(rootFrameLayout, rootFrameLayout);
        }
        throw new NullPointerException("rootView");
    }
}
