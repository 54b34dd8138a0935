// Part of the office engine stand-in (see MainController.java).
package com.elrelin.documentreader.officeManager.officereader.beans;

import android.content.Context;

import com.elrelin.documentreader.officeManager.system.MainController;

public class SSToolsbar extends AToolsbar {
    public SSToolsbar(Context context, MainController controller) {
        super(context, controller);
    }
}
