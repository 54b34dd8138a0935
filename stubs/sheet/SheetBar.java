// Part of the office engine stand-in (see MainController.java): the sheet tab bar of a workbook,
// here a single tab (the stand-in shows all sheets as one text).
package sheet;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrelin.documentreader.officeManager.system.MainController;

public class SheetBar extends LinearLayout {
    private final Button tab;

    public SheetBar(Context context, MainController controller, int screenWidth) {
        super(context);
        setOrientation(HORIZONTAL);
        setMinimumWidth(screenWidth);
        tab = new Button(context);
        tab.setText("Sheets");
        addView(tab);
    }

    public int getSheetbarHeight() {
        return getHeight();
    }

    public void setFocusSheetButton(int index) {
        tab.setSelected(index == 0);
    }
}
