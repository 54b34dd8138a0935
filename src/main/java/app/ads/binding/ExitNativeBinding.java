/*
 * Wraps the inflated exit_native layout, whose root must be a ConstraintLayout, together with its
 * native-view child and its button, so callers reach them through final fields instead of repeated
 * lookups. Both inflate overloads end in bind, which resolves the two children by ID and builds
 * the holder; calling the constructor directly skips every check.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.lanbenix.adsmodule.MyExitNativeView;
import com.lanbenix.adsmodule.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What does it do?
 * - Holds references to the root and children views
 * What does it hold?
 * - root
 * - exitNativeView
 * - exitButton
 */
public final class ExitNativeBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    @NonNull public final MyExitNativeView exitNativeView;
    @NonNull public final Button exitButton;

    public ExitNativeBinding(@NonNull ConstraintLayout root,
                             @NonNull MyExitNativeView exitNativeView,
                             @NonNull Button exitButton) {
        this.root = root;
        this.exitNativeView = exitNativeView;
        this.exitButton = exitButton;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() { return root; }

    @NonNull
    public static ExitNativeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }
    @NonNull
    public static ExitNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.exit_native, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }
    @NonNull
    public static ExitNativeBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.exit_native_view;
        MyExitNativeView exitNativeView = (MyExitNativeView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (exitNativeView == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        id = R.id.exit_button;
        Button exitButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (exitButton == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(
                    rootView.getResources().getResourceName(id)));
        }
        return new ExitNativeBinding((ConstraintLayout) rootView, exitNativeView, exitButton);
    }
}
