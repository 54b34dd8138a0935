// Part of the office engine stand-in (see MainController.java): the engine's settings dialog, a
// plain dialog with the engine's name.
package settings;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elrelin.documentreader.officeManager.system.MainController;

public class SettingsDialog extends Dialog {
    public SettingsDialog(Activity activity, MainController controller) {
        super(activity);
        TextView view = new TextView(activity);
        view.setPadding(48, 48, 48, 48);
        view.setText("Document view settings");
        setContentView(view);
    }
}
