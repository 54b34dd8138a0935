// Part of the office engine stand-in (see MainController.java).
package toolbars;

import android.content.Context;

import com.elrelin.documentreader.officeManager.officereader.beans.AToolsbar;
import com.elrelin.documentreader.officeManager.system.MainController;

public class PdfToolsbar extends AToolsbar {
    public PdfToolsbar(Context context, MainController controller) {
        super(context, controller);
    }
}
