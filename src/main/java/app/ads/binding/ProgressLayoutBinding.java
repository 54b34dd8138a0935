package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lanbenix.adsmodule.R;

import c5.b_2;
import c5.c_2;

import g.o0_2;
import g.q0_2;

/**
 * Binding for progress_layout. The root must be a LinearLayout that contains progress_bar.
 */
public final class ProgressLayoutBinding implements b_2 {
    @o0_2
    public final LinearLayout rootView;

    @o0_2
    public final ProgressBar progressBar;

    public ProgressLayoutBinding(@o0_2 LinearLayout rootView, @o0_2 ProgressBar progressBar) {
        this.rootView = rootView;
        this.progressBar = progressBar;
    }

    @Override
    @o0_2
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @o0_2
    public static ProgressLayoutBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @o0_2
    public static ProgressLayoutBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Always inflated unattached. Attaching is done explicitly below.
        View root = inflater.inflate(R.layout.progress_layout, parent, false);
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @o0_2
    public static ProgressLayoutBinding bind(@o0_2 View rootView) {
        int id = R.id.progress_bar;
        ProgressBar progressBar = (ProgressBar) c_2.a(rootView, id);
        // The message carries the resource name of the missing id.
        if (progressBar == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // A root that is not a LinearLayout fails here with ClassCastException.
        return new ProgressLayoutBinding((LinearLayout) rootView, progressBar);
    }
}
