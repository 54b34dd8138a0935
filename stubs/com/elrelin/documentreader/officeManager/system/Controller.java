// Part of the office engine stand-in (see MainController.java): the controller the host talks to.
package com.elrelin.documentreader.officeManager.system;

public interface Controller {
    void actionEvent(int type, Object param);

    Object getActionValue(int type, Object param);
}
