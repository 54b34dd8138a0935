/*
 * Hosts the document reader screen. It reads the launching intent to get a file path, picks a file
 * kind and a matching toolbar from that path, stacks the views inside an AppFrame, and hands the
 * path to a MainController for rendering. The controller calls back through the MainFrame methods
 * to add its view, send numbered messages to handleMessage, report search results and ask for
 * toolbar refreshes. Favorites are a string list stored under "fav" in PrefStore, and both the
 * options menu and the frame's popup menu change it. onCreate must run first because it builds the
 * controller and frame, installs a bitmap provider and posts handleIntent. dispose, called from
 * onDestroy, clears the controller and views, and back navigation unwinds the find bar and
 * controller state before it leaves.
 */
package com.elrelin.documentreader.officeManager.officereader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.activity.SystemBarStyle;
import androidx.core.content.ContextCompat;

import com.lanbenix.adsmodule.MyBannerView;
import com.elrelin.documentreader.R;
import com.elrelin.documentreader.officeManager.officereader.beans.AToolsbar;
import com.elrelin.documentreader.officeManager.officereader.beans.CalloutToolsbar;
import com.elrelin.documentreader.officeManager.officereader.beans.PGToolsbar;
import com.elrelin.documentreader.officeManager.officereader.beans.SSToolsbar;
import com.elrelin.documentreader.officeManager.system.Controller;
import com.elrelin.documentreader.officeManager.system.MainController;
import com.elrelin.documentreader.officeManager.system.MainFrame;
import com.elrelin.documentreader.screen.MainActivity;
import com.elrelin.documentreader.screen.SplashActivity;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import annotation.AnnotationManager;
import dialogs.InputTextDialogBuilder;
import find.FindToolsbar;
import render.BitmapProvider;
import res.StringResources;
import settings.SettingsDialog;
import sheet.SheetBar;
import toolbars.PdfToolsbar;
import toolbars.WordToolsbar;
import app.documents.files.FileUtils;
import app.documents.files.IOUtils;
import app.documents.files.PrefStore;
import app.documents.files.SharedPrefUtil;
import app.documents.files.ViewUtilsKt;

public class AppActivity extends AppCompatActivity implements MainFrame {

    //-------------------------------------------------------------------------
    //                           Variables
    //-------------------------------------------------------------------------

    // List of variables
    public String fileName = null;
    /**
     * Set by handleIntent from a resolved VIEW URI, the "filePath" extra, or the intent data
     * string, and replaced on rename. Most menu actions check it for null and show an error toast
     * instead of acting.
     */
    public String filePath = null;
    /**
     * Tracks whether filePath is in the stored "fav" list; it is shown on the frame and returned
     * in finishWithResult.
     */
    public Boolean isFav = false;
    /**
     * Root content view. setupToolbar appends the banner and then the kind toolbar, setupLayout
     * appends the spacer, the editor and the sheet bar, and the find and callout bars are inserted
     * at child index 1.
     */
    public AppFrame documentView;

    /**
     * Stays -1 until setupToolbar runs. After that it is 0 for word-like, text, HTML, XML, EPUB,
     * RTF and unknown files, 1 for spreadsheets, 2 for presentations and 3 for PDF; setupLayout
     * adds a SheetBar only when it is 1.
     */
    public int fileKind = -1;
    /**
     * When non-null, "doc" or "xls" pick the kind directly and the path checks are skipped. Any
     * other value leaves fileKind and currentToolbar unchanged.
     */
    public String fileKindName;

    // Variables for Controller
    public MainController readerController;
    /**
     * Set first in dispose. Once set, isFindBarShowing returns false and refreshToolbars does
     * nothing, so late callbacks do not walk the released frame.
     */
    public boolean disposed;
    /**
     * Single monitor object handed out by getLock, so every MainFrame caller synchronizes on the
     * same instance.
     */
    public final Object lock = -790027;
    /**
     * The toolbar that matches the file kind. The find and callout bars hide it while they are
     * shown and make it visible again when they close.
     */
    public AToolsbar currentToolbar;
    public FindToolsbar findBar;
    public SheetBar sheetBar;
    public CalloutToolsbar calloutToolbar;
    public MenuItem addFavItem;
    public MenuItem removeFavItem;
    /**
     * Set after a rename or duplicate and returned by finishWithResult, so the calling screen
     * learns that its file list is out of date.
     */
    public Boolean needUpdateList = false;
    /**
     * Flipped by toggleFlag when handleMessage receives the matching message; nothing else reads
     * it.
     */
    public boolean flagged;
    public boolean touchEnabled = true;

    /**
     * Only records the request; setToolbarHidden changes no view visibility.
     */
    public boolean toolbarHidden;
    /**
     * True for ACTION_VIEW and "shortcut" launches. handleBackPressed then opens MainActivity
     * instead of returning a result to a caller.
     */
    public Boolean openedExternally = false;

    //-------------------------------------------------------------------------
    //                            Static helpers
    //-------------------------------------------------------------------------

    public static void copyUriToFile(Context context, Uri uri, File file) {
        // A null stream means nothing is written. Exceptions are printed and not rethrown, so
        // callers cannot tell whether the copy succeeded; both streams are closed either way.
        try (InputStream input = context.getContentResolver().openInputStream(uri)) {
            if (input == null) {
                return;
            }
            // The output file is opened only after a stream was obtained, so a null stream leaves
            // any existing target file as it was.
            try (FileOutputStream output = new FileOutputStream(file)) {
                IOUtils.copyStream(input, output);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies in 1 KB chunks and truncates any existing target. Unlike copyUriToFile, an
     * IOException reaches the caller, and try-with-resources closes both streams.
     */
    public static void copyFile(File source, File target) throws IOException {
        try (InputStream input = new FileInputStream(source); OutputStream output = new FileOutputStream(target)) {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = input.read(buffer);
                // read returns -1 at end of stream. With a non-empty buffer it never returns 0, so
                // this check stops only at the end.
                if (read <= 0) {
                    break;
                }
                output.write(buffer, 0, read);
            }
        }
    }

    /**
     * Returns the text after the last slash of the URI path. For example,
     * "/storage/docs/report.pdf" gives "report.pdf", a path ending in "/" gives "", and a path
     * with no slash gives null.
     */
    public static String getFileNameFromUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        int cut = path.lastIndexOf('/');
        if (cut != -1) {
            return path.substring(cut + 1);
        }
        return null;
    }

    /**
     * For content URIs, the resolver supplies the MIME type, which is mapped back to an extension;
     * "application/pdf" gives "pdf" and an unknown type gives null. Other URIs go through
     * Uri.fromFile, so characters such as spaces are percent-encoded before MimeTypeMap reads the
     * suffix.
     */
    public static String getFileExtension(Context context, Uri uri) {
        if ("content".equals(uri.getScheme())) {
            return MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
        }
        return MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
    }

    //-------------------------------------------------------------------------
    //                            Overridden Methods
    //-------------------------------------------------------------------------

    @Override
    public void setupLayout() {
        // Appends a one-pixel-high, full-width spacer and then the controller's view at full size,
        // after whatever setupToolbar already added.
        View spacer = new View(getApplicationContext());
        documentView.addView(spacer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        View editor = readerController.getView();
        documentView.addView(editor, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Spreadsheet
        if (fileKind == 1) {
            // The sheet bar is sized from the display width in pixels, not from the frame's
            // measured width.
            sheetBar = new SheetBar(getApplicationContext(), readerController, getResources().getDisplayMetrics().widthPixels);
            documentView.addView(sheetBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // onCreate turns on edge-to-edge drawing, so the frame's padding is taken from the window
        // insets here.
        ViewUtilsKt.setPaddingWithInsets(documentView, false, true, false, false, false);
    }

    @Override
    public String getEncoding() {
        // Fixed value for every file; the document's content is not inspected.
        return "GBK";
    }

    @Override
    public String getAppName() {
        return getString(R.string.app_name);
    }

    @Override
    public Object getLock() {
        return lock;
    }

    public Controller getReaderController() {
        return readerController;
    }

    public int getFileKind() {
        return fileKind;
    }

    @Override
    public int getViewMode() {
        // Fixed mode and capability answers. This frame reports view and page mode 0 and says it
        // is editable, pageable, searchable, printable and scrollable.
        return 0;
    }

    @Override
    public byte getPageMode() {
        return 0;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public boolean isPageable() {
        return true;
    }

    public AnnotationManager getAnnotationManager(){
        // Always null, so callers get no annotation support from this frame.
        return null;
    }

    @Override
    public boolean isReadOnly() {
        return false;
    }

    @Override
    public boolean isSearchable() {
        return true;
    }

    @Override
    public boolean isPrintable() {
        return true;
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public boolean canShowBanner() {
        return true;
    }

    @Override
    public File getFileDir() {
        // getExternalFilesDir returns null when shared storage is unavailable; internal app
        // storage is used in that case.
        File file = getExternalFilesDir(null);
        if (file != null) {
            return file;
        } else {
            return getFilesDir();
        }
    }

    public void setFindBarVisible(boolean visible) {
        // The find bar is created once, then kept and only hidden, so later opens reuse it. It is
        // inserted at child index 1, right after the frame's first child. currentToolbar must
        // already exist, because it is hidden here and shown again on close.
        if (visible) {
            if (findBar == null) {
                findBar = new FindToolsbar(this, readerController);
                documentView.addView(findBar, 1);
            }
            findBar.setVisibility(View.VISIBLE);
            currentToolbar.setVisibility(View.GONE);
            // onShow runs after the bar is made visible.
            findBar.onShow();
        } else {
            if (findBar != null) {
                findBar.setVisibility(View.GONE);
                findBar.onHide(this);
            }
            currentToolbar.setVisibility(View.VISIBLE);
        }
    }

    public FindToolsbar getFindBar() {
        return findBar;
    }

    public String getCurrentFilePath() {
        return filePath;
    }

    @Override
    public void setBookmarks(List<Integer> bookmarks) {

    }

    @Override
    public byte getPageListViewMovingPosition() {
        return 0;
    }

    @Override
    public boolean onGestureEvent(View v, MotionEvent e1, MotionEvent e2, float velocityX, float velocityY, byte kind) {
        // Returns false, so no gesture is consumed here and the viewer's own handling proceeds.
        return false;
    }

    /**
     * Page, print and index notifications are accepted and ignored.
     */
    @Override
    public void onPageChanged() {

    }

    @Override
    public void onPrintReady() {

    }

    @Override
    public void onPageSwitch() {

    }

    @Override
    public void onPageIndex(int index) {

    }

    @Override
    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    @Override
    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @Override
    public void setLoading(boolean loading) {
        // Relies on FEATURE_INDETERMINATE_PROGRESS, which onCreate requests before setContentView.
        setProgressBarIndeterminateVisibility(loading);
    }

    @Override
    public void setTransparent(boolean transparent) {

    }

    @Override
    public void setHeaderVisible(boolean visible) {

    }

    @Override
    public void setToolbarHidden(boolean hidden) {
        toolbarHidden = hidden;
    }

    @Override
    public boolean isToolbarHidden() {
        return toolbarHidden;
    }

    @Override
    public void showFindResult(boolean found) {
        // Both direction buttons are enabled after a hit and disabled after a miss, but only while
        // the find bar is visible. The no-result toast appears even when the bar is hidden.
        if (isFindBarShowing()) {
            // These button ids are the same codes handleMessage uses for backward and forward
            // searches.
            findBar.setButtonEnabled(788529153, found);
            findBar.setButtonEnabled(788529154, found);
        }
        if (!found) {
            ViewUtilsKt.showToast(this, R.string.no_result_found);
        }
    }

    @Override
    public int getSheetBarHeight() {
        // Returns 0 for non-spreadsheet files, because only fileKind 1 creates a sheet bar.
        if (sheetBar != null) {
            return sheetBar.getSheetbarHeight();
        }
        return 0;
    }

    @Override
    public boolean supportsZoom() {
        return true;
    }

    @Override
    public boolean supportsPaging() {
        return true;
    }

    @Override
    public String lookupString(String resourceId) {
        // Resource lookup is delegated to the StringResources singleton, not to Android string
        // resources.
        return StringResources.getInstance().getString(resourceId);
    }

    @Override
    public boolean handleMessage(int what, Object param) {
        // Returns true for every code it handles and false for unknown codes. Any exception,
        // including a wrong parameter type or a sheet message arriving without a sheet bar, is
        // written to the controller's error handler and still reported as handled.
        try {
            switch (what) {
                case 0:
                    // Goes through the dispatcher so that the callback registered in onCreate runs
                    // handleBackPressed.
                    getOnBackPressedDispatcher().onBackPressed();
                    return true;
                case 15:
                    // This code is consumed with no action.
                    return true;
                case 20:
                    refreshToolbars();
                    return true;
                case 25:
                    // param must be a String; any other type throws a ClassCastException, which
                    // the catch below handles.
                    setTitle((String) param);
                    return true;
                case 268435464:
                    toggleFlag();
                    return true;
                case 1073741828:
                    // param must be an Integer sheet index; a null would fail on unboxing and be
                    // caught below.
                    int index = (Integer) param;
                    sheetBar.setFocusSheetButton(index);
                    return true;
                case 536870912:
                    setFindBarVisible(true);
                    return true;
                case 536870913:
                    shareFile();
                    return true;
                case 536870937:
                    // Opens the callout toolbar in drawing mode 1. The refresh is posted so it
                    // runs after the layout change from adding the toolbar.
                    setCalloutVisible(true);
                    readerController.getSystemKit().getCalloutManager().setDrawingMode(1);
                    documentView.post(this::refreshView);
                    return true;
                case 536870938:
                    // Closing the callout toolbar also resets drawing mode to 0.
                    setCalloutVisible(false);
                    readerController.getSystemKit().getCalloutManager().setDrawingMode(0);
                    return true;
                case 536870939:
                    // A Boolean param switches drawing mode 1 on, together with the highlight
                    // button state, or back to 0.
                    if ((Boolean) param) {
                        readerController.getSystemKit().getCalloutManager().setDrawingMode(1);
                        showHighlight();
                        documentView.post(this::refreshView);
                    } else {
                        readerController.getSystemKit().getCalloutManager().setDrawingMode(0);
                    }
                    return true;
                case 536870940:
                    // Same toggle as above, but for drawing mode 2 with the comment button state.
                    if ((Boolean) param) {
                        readerController.getSystemKit().getCalloutManager().setDrawingMode(2);
                        showComment();
                    } else {
                        readerController.getSystemKit().getCalloutManager().setDrawingMode(0);
                    }
                    return true;
                case 536870941:
                    // The width, transparent background and no-title feature are all set before
                    // show(), so the dialog first appears full width without a frame.
                    Dialog settingsDialog = new SettingsDialog(this, readerController);
                    settingsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    settingsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    settingsDialog.show();
                    return true;
                case 788529152:
                    // The query is trimmed and lowercased, so "  Report " searches for "report".
                    // An empty query skips the search and reports no result, which shows the
                    // toast.
                    String pattern = ((String) param).trim().toLowerCase();
                    boolean enabled = false;
                    if (pattern.length() > 0) {
                        enabled = readerController.getFind().find(pattern);
                    }
                    showFindResult(enabled);
                    return true;
                case 788529153:
                    // A successful backward step re-enables the forward button. A failed step
                    // disables only the backward button, so the user can still move forward.
                    if (readerController.getFind().findBackward()) {
                        findBar.setButtonEnabled(788529154, true);
                    } else {
                        findBar.setButtonEnabled(788529153, false);
                    }
                    return true;
                case 788529154:
                    // Mirror of the backward case: success re-enables backward, and failure
                    // disables forward.
                    if (readerController.getFind().findForward()) {
                        findBar.setButtonEnabled(788529153, true);
                    } else {
                        findBar.setButtonEnabled(788529154, false);
                    }
                    return true;
                default:
                    return false;
            }
        } catch (Exception e) {
            readerController.getSystemKit().getErrorHandler().writeError(e);
            return true;
        }
    }

    public final void refreshView() {
        // Sends a controller action with a null parameter. The callout cases post it after
        // drawing-mode changes.
        readerController.actionEvent(536870942, null);
    }

    public void shareFile() {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                Uri uri = FileProvider.getUriForFile(this,
                        "com.elrelin.documentreader.fileprovider",
                        file.getAbsoluteFile());
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("*/*");
                startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.share_file)));
            }
        }
    }

    public void showHighlight(){
        // Sets the button whose handleMessage code starts comment mode to state 2, then schedules
        // a redraw from any thread.
        calloutToolbar.setButtonState(536870940, (short) 2);
        calloutToolbar.postInvalidate();
    }

    public void showComment(){
        // Sets the button whose code starts highlight mode to state 2, the reverse of
        // showHighlight.
        calloutToolbar.setButtonState(536870939, (short) 2);
        calloutToolbar.postInvalidate();
    }

    public void setCalloutVisible(boolean visible) {
        // Like the find bar, this toolbar is created once at child index 1 and then reused. Each
        // time it opens, the highlight button is reset to state 1 and the comment button to state
        // 2.
        if (visible) {
            if (calloutToolbar == null) {
                calloutToolbar = new CalloutToolsbar(getApplicationContext(), readerController);
                documentView.addView(calloutToolbar, 1);
            }
            calloutToolbar.setButtonState(536870939, (short) 1);
            calloutToolbar.setButtonState(536870940, (short) 2);
            calloutToolbar.setVisibility(View.VISIBLE);
            currentToolbar.setVisibility(View.GONE);
        } else {
            if (calloutToolbar != null) {
                calloutToolbar.setVisibility(View.GONE);
            }
            currentToolbar.setVisibility(View.VISIBLE);
        }
    }

    public final void setupToolbar() {
        // Clears the translucent status flag and lets the window draw the system bar backgrounds,
        // so the bar colors follow the edge-to-edge styling.
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With a kind name, only "doc" and "xls" are recognised, and no toolbar color is applied.
        if (fileKindName != null) {
            if (fileKindName.equals("doc")) {
                fileKind = 0;
                currentToolbar = new WordToolsbar(getApplicationContext(), readerController);
            }
            if (fileKindName.equals("xls")) {
                fileKind = 1;
                currentToolbar = new SSToolsbar(getApplicationContext(), readerController);
            }
        } else {
            // The path is lowercased so "Report.DOCX" passes the same checks as "report.docx";
            // filePath must be non-null at this point.
            String fp = filePath.toLowerCase();

            // If reading the theme fails, the code continues as light theme. In dark theme no
            // toolbar color is applied.
            boolean isDark = false;
            try {
                isDark = SharedPrefUtil.INSTANCE.isDarkTheme();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The first matching check wins. Every kind except spreadsheet, presentation and PDF
            // uses the Word toolbar and fileKind 0, and they differ only in toolbar color. An
            // unrecognised file gets no color.
            if (ViewUtilsKt.isWordFile(fp)) {
                fileKind = 0;
                currentToolbar = new WordToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    // A color is applied only when an action bar exists; handleIntent installs the
                    // frame's toolbar as the action bar before calling this method.
                    if (this.getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.doc));
                    }
                }
            } else if (ViewUtilsKt.isSpreadsheetFile(fp)) {
                fileKind = 1;
                currentToolbar = new SSToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    if (this.getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.xls));
                    }
                }
            } else if (ViewUtilsKt.isPowerPointFile(fp)) {
                fileKind = 2;
                currentToolbar = new PGToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    if (this.getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.ppt));
                    }
                }
            } else if (ViewUtilsKt.isPdfFile(fp)) {
                fileKind = 3;
                currentToolbar = new PdfToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    if (getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.txt));
                    }
                }
            } else if (ViewUtilsKt.isTextFile(fp)) {
                fileKind = 0;
                currentToolbar = new WordToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    if (getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.txt));
                    }
                }
            } else if (ViewUtilsKt.isHtmlFile(fp)) {
                fileKind = 0;
                currentToolbar = new WordToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    if (getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.html));
                    }
                }
            } else if (ViewUtilsKt.isXmlFile(fp)) {
                fileKind = 0;
                currentToolbar = new WordToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    if (getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.xml));
                    }
                }
            } else if (ViewUtilsKt.isEpubFile(fp)) {
                fileKind = 0;
                currentToolbar = new WordToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    if (getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.epub));
                    }
                }
            } else if (ViewUtilsKt.isRtfFile(fp)) {
                fileKind = 0;
                currentToolbar = new WordToolsbar(getApplicationContext(), readerController);
                if (!isDark) {
                    if (getSupportActionBar() != null) {
                        documentView.setBackgroundToolbar(ContextCompat.getColor(this, R.color.rtf));
                    }
                }
            } else {
                fileKind = 0;
                currentToolbar = new WordToolsbar(getApplicationContext(), readerController);
            }
        }

        // The banner is added before the toolbar, so it sits above the toolbar in the frame.
        if (documentView != null) {
            documentView.setFav(isFav);
            documentView.addView(new MyBannerView(AppActivity.this));
            documentView.addView(currentToolbar);
        }
        // Setup listener
        setDocumentViewListener();
    }

    /**
     * Handles the frame's own toolbar buttons. The popup menu items are handled by onMenuItemClick
     * inside this listener, which repeats the options-menu logic of this activity.
     */
    public void setDocumentViewListener() {
        documentView.setActionListener(new AppFrame.FrameListener() {
            @Override
            public void onBackClick() {
                getOnBackPressedDispatcher().onBackPressed();
            }

            @Override
            public void onAddFavoriteClick() {
                // The flag and the frame star are updated even when filePath is null; in that case
                // only the stored list is left unchanged and a toast is shown.
                isFav = true;
                PrefStore prefStore = new PrefStore(AppActivity.this);
                ArrayList<String> fav = prefStore.getStringList("fav");
                if (filePath != null) {
                    fav.add(filePath);
                    prefStore.putStringList("fav", fav);
                    // Rebuilds the options menu so the add and remove favorite items can reflect
                    // the new state.
                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                }
                documentView.setFav(isFav);
            }

            @Override
            public void onMoreClick() {
                // The popup is anchored to the more button inside the frame's toolbar.
                PopupMenu menu = new PopupMenu(AppActivity.this, documentView.getToolbar().findViewById(R.id.ivMore));
                menu.getMenuInflater().inflate(R.menu.menu_document, menu.getMenu());
                menu.setOnMenuItemClickListener(item -> onMenuItemClick(item));
                menu.show();
            }

            @Override
            public void onRemoveFavoriteClick() {
                isFav = false;
                PrefStore prefStore = new PrefStore(AppActivity.this);
                ArrayList<String> fav = prefStore.getStringList("fav");
                if (filePath != null) {
                    // remove(Object) drops only the first matching entry.
                    fav.remove(filePath);
                    prefStore.putStringList("fav", fav);
                    invalidateOptionsMenu();
                } else {
                    Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                }
                documentView.setFav(isFav);
            }

            public final void onRename(String text) {
                // Each favorite entry equal to the old path is removed and the new path is
                // appended, then the list is saved. This version updates the frame title and shows
                // a success toast, while renameFile sets the activity title instead.
                String path = FileUtils.renameKeepingExtension(new File(filePath), text);
                PrefStore prefStore = new PrefStore(AppActivity.this);
                ArrayList<String> fav = prefStore.getStringList("fav");
                int size = fav.size();
                for (int i = 0; i < size; i++) {
                    if (fav.get(i).equals(filePath)) {
                        fav.remove(filePath);
                        fav.add(path);
                        prefStore.putStringList("fav", fav);
                    }
                }
                filePath = path;
                // Update file properties
                File file = new File(path);
                fileName = file.getName();
                needUpdateList = true;
                // Update title
                documentView.setTitle(fileName);
                ViewUtilsKt.showToast(AppActivity.this, R.string.rename_successfully);
            }

            public final void onDuplicate(String text) {
                // Skipped when the name is empty or equal to the current file name. The copy keeps
                // the favorite status of the original. needUpdateList is set even when nothing was
                // copied.
                if (!text.equals(fileName) && !text.equals("")) {
                    File ori = new File(filePath);
                    if (ori.exists()) {
                        PrefStore prefStore = new PrefStore(AppActivity.this);
                        ArrayList<String> fav = prefStore.getStringList("fav");
                        boolean isFav = false;
                        for (String f : fav) {
                            if (f.equals(filePath)) {
                                isFav = true;
                                break;
                            }
                        }
                        FileUtils.INSTANCE.copyFileWithFavorite(ori, text, prefStore, fav, isFav);
                    }
                }
                needUpdateList = true;
            }

            public final boolean onMenuItemClick(MenuItem item) {
                // Returns true for every item, so the popup click is always consumed.
                int id = item.getItemId();
                if (id == R.id.share) {
                    // Unlike the other items, share is not guarded by a filePath null check.
                    FileUtils.INSTANCE.shareFile(new File(filePath), AppActivity.this);
                } else if (id == R.id.rename) {
                    if (filePath != null) {
                        // On confirm, the entered text goes to onRename; cancel does nothing.
                        InputTextDialogBuilder.Companion.create(AppActivity.this)
                                .setTitleRes(R.string.rename)
                                .setText(FileUtils.getBaseNameFromPath(filePath))
                                .applyLengthFilter()
                                .setConfirmButton(R.string.rename, text -> onRename(text))
                                .setCancelButton(R.string.cancel, null)
                                .show();
                    } else {
                        Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.duplicate) {
                    if (filePath != null) {
                        InputTextDialogBuilder.Companion.create(AppActivity.this)
                                .setTitleRes(R.string.duplicate)
                                .setText(FileUtils.getBaseNameFromPath(filePath))
                                .applyLengthFilter()
                                .setConfirmButton(R.string.duplicate, text -> onDuplicate(text))
                                .setCancelButton(R.string.cancel, null)
                                .show();
                    } else {
                        Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.delete) {
                    if (filePath != null) {
                        FileUtils.showDeleteConfirm(new File(filePath), AppActivity.this);
                    } else {
                        Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                    }
                } else if (id == R.id.shortcut) {
                    if (filePath != null) {
                        // Pinned shortcuts need API 26 or later; older devices get a not-supported
                        // toast.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            FileUtils.createShortcut(AppActivity.this, new File(filePath));
                        } else {
                            Toast.makeText(AppActivity.this, getString(R.string.feature_not_support), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
    }

    private void handleIntent() {
        // Read intent
        Intent it = getIntent();
        // A VIEW intent with a MIME type marks an external open. Only the listed types resolve a
        // path and show an ad; others, such as application/pdf, fall through to the data-string
        // fallback below. A failed resolve also leaves filePath null for that fallback.
        String action = it.getAction();
        String type = it.getType();
        if ((action != null) && (action.equals(Intent.ACTION_VIEW)) && (type != null)) {
            openedExternally = true;
            if (type.equals("application/vnd.ms-powerpoint")
                    || type.equals("application/vnd.openxmlformats-officedocument.presentationml.presentation")
                    || type.equals("application/vnd.openxmlformats-officedocument.presentationml.template")
                    || type.equals("application/vnd.ms-excel")
                    || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")
                    || type.equals("application/vnd.openxmlformats-officedocument.spreadsheetml.template")
                    || type.equals("application/vnd.ms-excel.template.macroenabled.12")
                    || type.equals("application/vnd.ms-excel.sheet.macroenabled.12") || type.equals("text/plain")
                    || type.equals("text/html") || type.equals("text/xml") || type.equals("application/msword")
                    || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.document")
                    || type.equals("application/vnd.openxmlformats-officedocument.wordprocessingml.template")
                    || type.equals("application/vnd.ms-word.template.macroenabled.12") || type.equals("application/rtf")) {
                ViewUtilsKt.loadAndShowAd(this);
                try {
                    filePath = ViewUtilsKt.resolveFilePath(AppActivity.this, it.getData());
                } catch (Exception e) {
                }
            }
        } else {
            // Read intent from shortcut open
            if (action != null && action.equals("shortcut")) {
                openedExternally = true;
            }

            // Internal launches pass the path as an extra; if it is missing, filePath stays null
            // and the fallback below runs.
            filePath = it.getStringExtra("filePath");

            // If we have an intent that has favorite information you need to process it
            if (it.hasExtra("isFav")) {
                isFav = it.getBooleanExtra("isFav", false);
                // The menu is refreshed only if the favorite menu items were already assigned.
                if (addFavItem != null && removeFavItem != null) {
                    invalidateOptionsMenu();
                }
            }
        }

        if (filePath == null) {
            filePath = it.getDataString();
            int endIndex = getCurrentFilePath().indexOf(":");
            if (endIndex > 0) {
                filePath = filePath.substring(endIndex + 3);
            }
            filePath = Uri.decode(filePath);
        }

        // Position of the last separator, used to cut the file name out of the path for the
        // titles.
        int end = filePath.lastIndexOf(File.separator);

        // Setup toolbar
        if (documentView != null) {
            // The action bar must be installed before setupToolbar, which checks
            // getSupportActionBar before coloring the toolbar.
            setSupportActionBar(documentView.getToolbar());
        }

        // Uses the text after the last separator, so "/sdcard/Docs/a.docx" shows "a.docx". When
        // the separator is missing or sits at index 0, as in "/a.docx", the whole path is shown.
        if (end > 0) {
            setTitle(filePath.substring(end + 1));
            documentView.setTitle(filePath.substring(end + 1));
        } else {
            setTitle(filePath);
            documentView.setTitle(filePath);
        }

        // Setup suitable toolsbar
        setupToolbar();

        // Start the document process
        if (readerController != null) {
            // The file opens only after the toolbar exists. If dispose already cleared the
            // controller, the activity finishes instead.
            readerController.openFile(filePath);
        } else {
            finish();
        }
    }

    /**
     * Scans the children for the first FindToolsbar rather than reading the findBar field. It
     * returns false when the frame is gone or has been disposed.
     */
    public final boolean isFindBarShowing() {
        if (documentView != null) {
            if (disposed) {
                return false;
            }
            int count = documentView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = documentView.getChildAt(i);
                if (view instanceof FindToolsbar) {
                    return view.getVisibility() == View.VISIBLE;
                }
            }
        }
        return false;
    }

    @Override
    public void refreshToolbars() {
        // Asks every child that is an AToolsbar to update its status; this is skipped after
        // dispose.
        if (documentView != null && !disposed) {
            int count = documentView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = documentView.getChildAt(i);
                if (view instanceof AToolsbar) {
                    ((AToolsbar) view).updateStatus();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // Only a visible find bar is told about the new configuration.
        super.onConfigurationChanged(newConfig);
        // Refresh the Findbar suitable layout
        if (isFindBarShowing()) {
            findBar.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Edge-to-edge is enabled before super.onCreate, with dark styles and transparent scrim
        // color 0 for both bars.
        EdgeToEdge.enable(this, SystemBarStyle.dark(0), SystemBarStyle.dark(0));
        super.onCreate(savedInstanceState);
        // An always-enabled callback, so every back press, including the dispatcher calls made in
        // code, runs handleBackPressed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPressed();
            }
        });
        // Window features must be requested before setContentView, which is the last step of this
        // method.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        // Init controller
        readerController = new MainController(this);

        // Init document view
        documentView = new AppFrame(getApplicationContext());
        // handleIntent is posted rather than called, so it runs on a later main-thread pass, after
        // setContentView has attached this frame.
        documentView.setMarginToolbar(this);

        // Handle intent
        documentView.post(this::handleIntent);

        // Setup bitmap engine
        readerController.setBitmapProvider(new BitmapProvider() {
            // Single bitmap reused across calls while the requested size stays the same.
            public Bitmap cachedBitmap;

            @Override
            public byte getFormat() {
                // Format is fixed at 1, recycling is reported off, and setFormat ignores changes.
                return 1;
            }

            @Override
            public boolean isRecycleEnabled() {
                return false;
            }

            @Override
            public Bitmap getBitmap(int width, int height) {
                // A zero width or height returns null, because Bitmap.createBitmap rejects zero
                // dimensions.
                if (width == 0 || height == 0) {
                    return null;
                }
                // Reuse Bitmap if dimensions match
                if (cachedBitmap == null ||
                        cachedBitmap.getWidth() != width ||
                        cachedBitmap.getHeight() != height) {

                    // When the size changes, the old bitmap is recycled and a new ARGB_8888 one is
                    // allocated at 4 bytes per pixel. For example, 1080×1920 needs 8,294,400
                    // bytes, and a repeat request at 1080×1920 returns the same object.
                    if (cachedBitmap != null) {
                        cachedBitmap.recycle();
                    }
                    cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                }
                return cachedBitmap;
            }

            @Override
            public void releaseBitmap(Bitmap bitmap) {
            }

            @Override
            public void dispose() {
                // nothing to clean up
            }

            @Override
            public void setFormat(byte format) {

            }
        });

        setContentView(documentView);
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Dialog creation by id is delegated to the controller.
        return readerController.createDialog(this, id);
    }

    @Override
    public void onDestroy() {
        // The controller and toolbars are released before the framework tears the activity down.
        dispose();
        super.onDestroy();
    }

    public final void handleBackPressed() {

        // Each step returns once it handles the press. The find bar closes first, then any state
        // the controller reports, and only then does the activity leave.
        if (isFindBarShowing()) {
            setFindBarVisible(false);
            refreshToolbars();
            return;
        }

        // When the controller reports Boolean true for this query, it handles the back action
        // itself and the activity stays open.
        Object result = readerController.getActionValue(1358954496, null);
        if (result != null && (Boolean) result) {
            readerController.actionEvent(1358954498, null);
            return;
        }

        if (readerController.getReader() != null) {
            readerController.getReader().abortReader();
        }

        if (readerController != null) {
            if (readerController.shouldExit()) {
                // Ends the whole process, not just this activity.
                System.exit(0);
                return;
            }
        }
        // As task root there is no screen underneath, so splash opens. An external open goes to
        // the main screen, and otherwise a result goes back to the caller. Each navigation runs in
        // the callback after the interstitial.
        if (isTaskRoot()) {
            com.lanbenix.adsmodule.InterstitialAdManager.getInstance().showInterstitial(AppActivity.this, () -> {
                openSplash();
            });
        } else if (openedExternally) {
            com.lanbenix.adsmodule.InterstitialAdManager.getInstance().showInterstitial(AppActivity.this, () -> {
                openMain();
            });
        } else {
            com.lanbenix.adsmodule.InterstitialAdManager.getInstance().showInterstitial(AppActivity.this, () -> {
                finishWithResult();
            });
        }
    }

    public final void openSplash() {
        Intent intent = new Intent(AppActivity.this, SplashActivity.class);
        // CLEAR_TOP removes activities above an existing SplashActivity, and finish then removes
        // this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void openMain() {
        Intent intent = new Intent(AppActivity.this, MainActivity.class);
        // Same pattern as openSplash, but returns to MainActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public final void finishWithResult() {
        Intent returnIntent = new Intent();

        // The caller reads these extras to refresh the favorite state and the file list.
        returnIntent.putExtra("isFav", isFav);
        returnIntent.putExtra("needUpdateList", needUpdateList);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void dispose() {
        // The flag is set first so isFindBarShowing and refreshToolbars stop right away. The
        // fields are cleared before the loop, which still reaches toolbars through the frame's
        // children.
        disposed = true;
        // Dispose controller
        if (readerController != null) {
            readerController.dispose();
            readerController = null;
        }

        // Release toolbars
        currentToolbar = null;
        findBar = null;
        sheetBar = null;

        // Dispose document view
        if (documentView != null) {
            int count = documentView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = documentView.getChildAt(i);
                if (view instanceof AToolsbar) {
                    ((AToolsbar) view).dispose();
                }
            }
            documentView = null;
        }
    }

    @Override
    public boolean isActivityAlive() {
        // Always true, even after dispose.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Repeats the popup menu logic for action-bar items. Every path ends in
        // super.onOptionsItemSelected, so items handled here are still passed up.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        } else if (id == R.id.add_fav) {
            isFav = true;
            PrefStore prefStore = new PrefStore(AppActivity.this);
            ArrayList<String> fav = prefStore.getStringList("fav");
            if (filePath != null) {
                fav.add(filePath);
                prefStore.putStringList("fav", fav);
                invalidateOptionsMenu();
            } else {
                Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.remove_fav) {
            isFav = false;
            PrefStore prefStore = new PrefStore(AppActivity.this);
            ArrayList<String> fav = prefStore.getStringList("fav");
            if (filePath != null) {
                fav.remove(filePath);
                prefStore.putStringList("fav", fav);
                invalidateOptionsMenu();
            } else {
                Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.share) {
            FileUtils.INSTANCE.shareFile(new File(filePath), AppActivity.this);
        } else if (id == R.id.rename) {
            if (filePath != null) {
                InputTextDialogBuilder.Companion.create(AppActivity.this)
                        .setTitleRes(R.string.rename)
                        .setText(FileUtils.getBaseNameFromPath(filePath))
                        .applyLengthFilter()
                        .setConfirmButton(R.string.rename, text -> renameFile(text))
                        .setCancelButton(R.string.cancel, null)
                        .show();

            } else {
                Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.duplicate) {
            if (filePath != null) {
                InputTextDialogBuilder.Companion.create(AppActivity.this)
                        .setTitleRes(R.string.duplicate)
                        .setText(FileUtils.getBaseNameFromPath(filePath))
                        .applyLengthFilter()
                        .setConfirmButton(R.string.duplicate, text -> duplicateFile(text))
                        .setCancelButton(R.string.cancel, null)
                        .show();
            } else {
                Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.delete) {
            if (filePath != null) {
                FileUtils.showDeleteConfirm(new File(filePath), AppActivity.this);
            } else {
                Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.shortcut) {
            if (filePath != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    FileUtils.createShortcut(AppActivity.this, new File(filePath));
                } else {
                    Toast.makeText(AppActivity.this, getString(R.string.feature_not_support), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AppActivity.this, getString(R.string.unexpected_error), Toast.LENGTH_SHORT).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public final void duplicateFile(String newName) {
        // Same checks as onDuplicate: an empty name or the current name skips the copy, but
        // needUpdateList is still set.
        if (!newName.equals(fileName) && !newName.equals("")) {
            File ori = new File(filePath);
            if (ori.exists()) {
                PrefStore prefStore = new PrefStore(AppActivity.this);
                ArrayList<String> fav = prefStore.getStringList("fav");
                boolean isFav = false;
                for (String f : fav) {
                    if (f.equals(filePath)) {
                        isFav = true;
                        break;
                    }
                }
                FileUtils.INSTANCE.copyFileWithFavorite(ori, newName, prefStore, fav, isFav);
            }
        }
        needUpdateList = true;
    }

    public final void renameFile(String newName) {
        // Favorite entries equal to the old path are removed and the new path is appended, keeping
        // the list size. The activity title is updated, and no toast is shown.
        String path = FileUtils.renameKeepingExtension(new File(filePath), newName);
        PrefStore prefStore = new PrefStore(AppActivity.this);
        ArrayList<String> fav = prefStore.getStringList("fav");
        int size = fav.size();
        for (int i = 0; i < size; i++) {
            if (fav.get(i).equals(filePath)) {
                fav.remove(filePath);
                fav.add(path);
                prefStore.putStringList("fav", fav);
            }
        }
        filePath = path;
        // Update file properties
        File file = new File(path);
        fileName = file.getName();
        // Update title
        setTitle(fileName);
        needUpdateList = true;
    }

    public final void toggleFlag() {
        flagged = !flagged;
    }

    @Override
    public boolean isMessageHandlingEnabled() {
        // Always true, so message handling is never switched off by this frame.
        return true;
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
