package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbenix.adsmodule.R;

import c5.b_2;
import c5.c_2;

import g.o0_2;
import g.q0_2;

/**
 * Binding for media_frame. The root must be a FrameLayout containing a child with id frame.
 */
public final class MediaFrameBinding implements b_2 {
    @o0_2
    public final FrameLayout frame;
    @o0_2
    public final FrameLayout rootView;

    public MediaFrameBinding(@o0_2 FrameLayout rootView, @o0_2 FrameLayout frame) {
        this.rootView = rootView;
        this.frame = frame;
    }

    @Override
    @o0_2
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @o0_2
    public static MediaFrameBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static MediaFrameBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Inflated unattached. Attaching to parent is done separately below.
        View root = inflater.inflate(R.layout.media_frame, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static MediaFrameBinding bind(@o0_2 View rootView) {
        int id = R.id.frame;
        FrameLayout frame = (FrameLayout) c_2.a(rootView, id);
        if (frame == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A root that is not a FrameLayout fails here with ClassCastException.
        return new MediaFrameBinding((FrameLayout) rootView, frame);
    }
}
