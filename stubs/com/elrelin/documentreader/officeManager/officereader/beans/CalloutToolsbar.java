// Part of the office engine stand-in (see MainController.java): the pen tool bar, whose buttons
// keep a state per id (1 normal, 2 selected).
package com.elrelin.documentreader.officeManager.officereader.beans;

import android.content.Context;

import com.elrelin.documentreader.officeManager.system.MainController;

import java.util.HashMap;
import java.util.Map;

public class CalloutToolsbar extends AToolsbar {
    private final Map<Integer, Short> states = new HashMap<>();

    public CalloutToolsbar(Context context, MainController controller) {
        super(context, controller);
    }

    public void setButtonState(int id, short state) {
        states.put(id, state);
    }
}
