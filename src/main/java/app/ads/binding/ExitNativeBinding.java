package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbenix.adsmodule.MyExitNativeView;
import com.lanbenix.adsmodule.R;

import g.o0_2;
import g.q0_2;

/**
 * What does it do?
 * - Holds references to the root and children views
 * What does it hold?
 * - root
 * - exitNativeView
 * - exitButton
 */
public final class ExitNativeBinding implements c5.b_2 {
    @o0_2
    public final ConstraintLayout root;

    @o0_2 public final MyExitNativeView exitNativeView;
    @o0_2 public final Button exitButton;

    public ExitNativeBinding(@o0_2 ConstraintLayout root,
                             @o0_2 MyExitNativeView exitNativeView,
                             @o0_2 Button exitButton) {
        this.root = root;
        this.exitNativeView = exitNativeView;
        this.exitButton = exitButton;
    }

    @o0_2
    @Override
    public ConstraintLayout getRoot() { return root; }

    @o0_2
    public static ExitNativeBinding inflate(@o0_2 LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @o0_2
    public static ExitNativeBinding inflate(@o0_2 LayoutInflater inflater, @q0_2 ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflated view as the return value. Attaching is done by hand on
        // the next line, which throws a NullPointerException if parent is null.
        View root = inflater.inflate(R.layout.exit_native, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    @o0_2
    public static ExitNativeBinding bind(@o0_2 View rootView) {
        // id is updated before each lookup so the thrown message names the missing resource.
        // exit_native_view is checked first.
        int id;
        id = R.id.exit_native_view;
        MyExitNativeView exitNativeView = (MyExitNativeView) c5.c_2.a(rootView, id);
        if (exitNativeView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.exit_button;
        Button exitButton = (Button) c5.c_2.a(rootView, id);
        if (exitButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        // The root of exit_native must be a ConstraintLayout, not a NativeAdView as in the ad
        // bindings, or this cast throws a ClassCastException.
        return new ExitNativeBinding((ConstraintLayout) rootView, exitNativeView, exitButton);
    }
}
