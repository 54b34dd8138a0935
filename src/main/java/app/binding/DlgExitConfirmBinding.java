package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrelin.documentreader.R;

import c5.b_2;
import c5.c_2;
import g.o0_2;
import g.q0_2;

/**
 * Holds the views of the dlg_exit_confirm layout. Every field is set once in the constructor and
 * never reassigned.
 */
public final class DlgExitConfirmBinding implements b_2 {
  @o0_2
  public final LinearLayout rootView;

  @o0_2
  public final Button btnCancel;

  @o0_2
  public final Button btnExit;

  @o0_2
  public final TextView textView;

  public DlgExitConfirmBinding(@o0_2 LinearLayout rootView, @o0_2 Button btnCancel,
      @o0_2 Button btnExit, @o0_2 TextView textView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnExit = btnExit;
    this.textView = textView;
  }

  @Override
  @o0_2
  public LinearLayout getRoot() {
    return rootView;
  }

  @o0_2
  public static DlgExitConfirmBinding inflate(@o0_2 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @o0_2
  public static DlgExitConfirmBinding inflate(@o0_2 LayoutInflater inflater,
      @q0_2 ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only supplies layout params. Attaching happens
    // below, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.dlg_exit_confirm, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @o0_2
  public static DlgExitConfirmBinding bind(@o0_2 View rootView) {
    // Assigned before each lookup so that, after a break, it names the view that was null.
    int id;
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = c_2.a(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnExit;
      Button btnExit = c_2.a(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = c_2.a(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new DlgExitConfirmBinding((LinearLayout) rootView, btnCancel, btnExit, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
