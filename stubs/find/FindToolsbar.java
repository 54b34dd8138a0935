// Part of the office engine stand-in (see MainController.java): the find bar, a text field with
// search, previous and next buttons that send their message codes through the controller.
package find;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elrelin.documentreader.officeManager.system.MainController;

public class FindToolsbar extends LinearLayout {
    public static final int FIND = 788529152;
    public static final int PREVIOUS = 788529153;
    public static final int NEXT = 788529154;

    private final EditText input;
    private final Button previous;
    private final Button next;

    public FindToolsbar(Activity activity, MainController controller) {
        super(activity);
        setOrientation(HORIZONTAL);
        input = new EditText(activity);
        input.setSingleLine();
        // The bar sits on the frame's black background.
        input.setTextColor(Color.WHITE);
        addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button search = button(activity, "Search", () -> controller.actionEvent(FIND, input.getText().toString()));
        previous = button(activity, "<", () -> controller.actionEvent(PREVIOUS, null));
        next = button(activity, ">", () -> controller.actionEvent(NEXT, null));
        addView(search);
        addView(previous);
        addView(next);
    }

    private static Button button(Context context, String text, Runnable action) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        return button;
    }

    public EditText getInput() {
        return input;
    }

    public void onShow() {
        input.requestFocus();
    }

    public void onHide(Activity activity) {
        InputMethodManager manager = activity.getSystemService(InputMethodManager.class);
        if (manager != null) {
            manager.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    public void setButtonEnabled(int id, boolean enabled) {
        if (id == PREVIOUS) {
            previous.setEnabled(enabled);
        } else if (id == NEXT) {
            next.setEnabled(enabled);
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
    }
}
