/*
 * Working replacement for SimpleCropView (no registry serves it): handed the cropped bitmap.
 */
package com.isseiaoki.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback {

    void onSuccess(Bitmap cropped);

    void onError(Throwable e);
}
