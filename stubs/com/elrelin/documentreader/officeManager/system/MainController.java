// Stand-in for the office engine that AppActivity drives, which is not in the tree and would
// outgrow its caller. It reads a document's text through Apache POI (doc, docx, xls, xlsx, ppt,
// pptx), the JDK's RTF kit (rtf) or as plain text (xml, txt, html), shows it in the view that
// getView() returns, searches it for find, and passes message codes on to the host frame. It lays
// out no pages and renders no drawings.
package com.elrelin.documentreader.officeManager.system;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import org.apache.poi.extractor.ExtractorFactory;
import org.apache.poi.extractor.POITextExtractor;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

import render.BitmapProvider;

public class MainController implements Controller {
    /** Message codes the host handles (see AppActivity.handleMessage). */
    public static final int SHOW_FIND_BAR = 536870912;
    public static final int REFRESH = 536870942;

    private final MainFrame frame;
    private final TextView textView;
    private final ScrollView scrollView;
    private final Find find = new Find();
    private final SystemKit systemKit = new SystemKit();
    private final Reader reader = new Reader();
    private BitmapProvider bitmapProvider;
    private String text = "";

    public MainController(MainFrame frame) {
        this.frame = frame;
        textView = new TextView(frame.getActivity());
        textView.setPadding(32, 32, 32, 32);
        textView.setTextIsSelectable(true);
        scrollView = new ScrollView(frame.getActivity());
        scrollView.setBackgroundColor(Color.WHITE);
        textView.setTextColor(Color.BLACK);
        scrollView.addView(textView);
    }

    public View getView() {
        return scrollView;
    }

    /** The text read from the open document. */
    public String getText() {
        return text;
    }

    public void openFile(String path) {
        frame.setLoading(true);
        try {
            text = readText(new File(path));
            textView.setText(text);
        } catch (Exception e) {
            systemKit.getErrorHandler().writeError(e);
        } finally {
            frame.setupLayout();
            frame.setLoading(false);
        }
    }

    static String readText(File file) throws Exception {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (name.endsWith(".rtf")) {
            RTFEditorKit kit = new RTFEditorKit();
            DefaultStyledDocument document = new DefaultStyledDocument();
            try (InputStream in = new FileInputStream(file)) {
                kit.read(in, document, 0);
            }
            return document.getText(0, document.getLength());
        }
        if (name.endsWith(".xml") || name.endsWith(".txt") || name.endsWith(".html")) {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        }
        try (POITextExtractor extractor = ExtractorFactory.createExtractor(file)) {
            return extractor.getText();
        }
    }

    public void setBitmapProvider(BitmapProvider provider) {
        bitmapProvider = provider;
    }

    public SystemKit getSystemKit() {
        return systemKit;
    }

    public Find getFind() {
        return find;
    }

    public Reader getReader() {
        return reader;
    }

    /** Codes the engine itself handles are REFRESH; every other one goes to the host frame. */
    @Override
    public void actionEvent(int type, Object param) {
        if (type == REFRESH) {
            textView.invalidate();
        } else {
            frame.handleMessage(type, param);
        }
    }

    /** The engine keeps no mode of its own (no slide show, no selection) to report. */
    @Override
    public Object getActionValue(int type, Object param) {
        return null;
    }

    public boolean shouldExit() {
        return false;
    }

    public Dialog createDialog(Activity activity, int id) {
        return null;
    }

    public void dispose() {
        if (bitmapProvider != null) {
            bitmapProvider.dispose();
        }
    }

    /** Searches the document's text, ignoring case, and marks the match found. */
    public class Find {
        private String pattern = "";
        private int index = -1;

        public boolean find(String value) {
            pattern = value.toLowerCase(Locale.ROOT);
            return select(text.toLowerCase(Locale.ROOT).indexOf(pattern));
        }

        public boolean findForward() {
            return !pattern.isEmpty() && index >= 0 && select(text.toLowerCase(Locale.ROOT).indexOf(pattern, index + 1));
        }

        public boolean findBackward() {
            return !pattern.isEmpty() && index > 0 && select(text.toLowerCase(Locale.ROOT).lastIndexOf(pattern, index - 1));
        }

        /** The start of the current match, or -1. */
        public int getIndex() {
            return index;
        }

        private boolean select(int found) {
            if (found < 0) {
                return false;
            }
            index = found;
            SpannableString marked = new SpannableString(text);
            marked.setSpan(new BackgroundColorSpan(Color.YELLOW), found, found + pattern.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(marked);
            return true;
        }
    }

    public class SystemKit {
        private final CalloutManager calloutManager = new CalloutManager();
        private final ErrorHandler errorHandler = new ErrorHandler();

        public CalloutManager getCalloutManager() {
            return calloutManager;
        }

        public ErrorHandler getErrorHandler() {
            return errorHandler;
        }
    }

    /** Drawing mode of the callout (pen) tools: 0 off, 1 highlight, 2 comment. */
    public static class CalloutManager {
        private int drawingMode;

        public void setDrawingMode(int mode) {
            drawingMode = mode;
        }
    }

    /** Shows a document that cannot be read as an error text in the view. */
    public class ErrorHandler {
        public void writeError(Exception e) {
            text = "";
            textView.setText(frame.lookupString("file_open_error") + "\n" + e);
        }
    }

    public static class Reader {
        public void abortReader() {
        }
    }
}
