// Part of the office engine stand-in (see MainController.java): where the engine would take page
// bitmaps from.
package render;

import android.graphics.Bitmap;

public interface BitmapProvider {
    byte getFormat();

    boolean isRecycleEnabled();

    Bitmap getBitmap(int width, int height);

    void releaseBitmap(Bitmap bitmap);

    void dispose();

    void setFormat(byte format);
}
