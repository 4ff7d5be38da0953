/*
 * Working replacement for simple-crop-image's Util (no registry serves that library): the two
 * helpers CropImageActivity calls.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.view.Surface;

import java.io.Closeable;
import java.io.IOException;

public class Util {

    private Util() {
    }

    /** Closes c, ignoring null and any error. */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            // ignored
        }
    }

    /** The display's current rotation in degrees: 0, 90, 180 or 270. */
    public static int getOrientationInDegree(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
