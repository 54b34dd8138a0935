// Part of the office engine stand-in (see MainController.java).
package toolbars;

import android.content.Context;

import com.elrelin.documentreader.officeManager.officereader.beans.AToolsbar;
import com.elrelin.documentreader.officeManager.system.MainController;

public class WordToolsbar extends AToolsbar {
    public WordToolsbar(Context context, MainController controller) {
        super(context, controller);
    }
}
