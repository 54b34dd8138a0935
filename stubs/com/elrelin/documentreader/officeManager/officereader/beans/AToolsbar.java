// Part of the office engine stand-in (see MainController.java): a plain tool bar whose one button
// opens the find bar.
package com.elrelin.documentreader.officeManager.officereader.beans;

import android.content.Context;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elrelin.documentreader.officeManager.system.MainController;

public class AToolsbar extends LinearLayout {
    protected final MainController controller;
    protected final Button findButton;

    public AToolsbar(Context context, MainController controller) {
        super(context);
        this.controller = controller;
        setOrientation(HORIZONTAL);
        findButton = new Button(context);
        findButton.setText("Find");
        findButton.setOnClickListener(v -> controller.actionEvent(MainController.SHOW_FIND_BAR, null));
        addView(findButton);
    }

    public void updateStatus() {
    }

    public void dispose() {
        removeAllViews();
    }
}
