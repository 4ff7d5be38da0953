/*
 * Working replacement for SimpleCropView (no registry serves it): a crop of a CropImageView's
 * current frame, run by execute().
 */
package com.isseiaoki.simplecropview;

import com.isseiaoki.simplecropview.callback.CropCallback;

public class CropRequest {
    private final CropImageView cropImageView;

    CropRequest(CropImageView cropImageView) {
        this.cropImageView = cropImageView;
    }

    public void execute(CropCallback callback) {
        try {
            callback.onSuccess(cropImageView.getCroppedBitmap());
        } catch (IllegalStateException e) {
            callback.onError(e);
        }
    }
}
