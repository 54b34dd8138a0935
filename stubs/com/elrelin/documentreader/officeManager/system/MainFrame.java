// Part of the office engine stand-in (see MainController.java): what the engine asks of the
// activity that hosts it.
package com.elrelin.documentreader.officeManager.system;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.List;

public interface MainFrame {
    Activity getActivity();

    void setupLayout();

    String getEncoding();

    String getAppName();

    Object getLock();

    int getViewMode();

    byte getPageMode();

    boolean isEditable();

    boolean isPageable();

    boolean isReadOnly();

    boolean isSearchable();

    boolean isPrintable();

    boolean isScrollable();

    boolean canShowBanner();

    File getFileDir();

    void setBookmarks(List<Integer> bookmarks);

    byte getPageListViewMovingPosition();

    boolean onGestureEvent(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, byte kind);

    void onPageChanged();

    void onPrintReady();

    void onPageSwitch();

    void onPageIndex(int index);

    void setTouchEnabled(boolean enabled);

    boolean isTouchEnabled();

    void setLoading(boolean loading);

    void setTransparent(boolean transparent);

    void setHeaderVisible(boolean visible);

    void setToolbarHidden(boolean hidden);

    boolean isToolbarHidden();

    void showFindResult(boolean found);

    int getSheetBarHeight();

    boolean supportsZoom();

    boolean supportsPaging();

    String lookupString(String resourceId);

    boolean handleMessage(int what, Object param);

    void refreshToolbars();

    void dispose();

    boolean isActivityAlive();

    boolean isMessageHandlingEnabled();
}
