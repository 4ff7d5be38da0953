/*
 * Working replacement for SimpleCropView's CropImageView (no registry serves it), written from
 * CropImageActivity's calls: shows the image with its crop frame and crops it. The frame is the
 * largest one of the mode's aspect ratio, centred in the (rotated) image.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.LoadCallback;

import java.io.IOException;
import java.io.InputStream;

public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, FREE, CUSTOM, CIRCLE, CIRCLE_SQUARE
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap mBitmap;
    private CropMode mCropMode = CropMode.FREE;
    private int mCustomRatioX = 1;
    private int mCustomRatioY = 1;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(3);
        mFramePaint.setColor(Color.WHITE);
    }

    /** Decodes the image at uri through the ContentResolver and shows it. */
    public void startLoad(Uri uri, LoadCallback callback) {
        // Decoding and the callback run at once on the calling thread, before startLoad returns;
        // SimpleCropView's own view loads in the background and reports later.
        InputStream in = null;
        try {
            in = getContext().getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            setBitmap(bitmap);
            callback.onSuccess();
        } catch (IOException | SecurityException e) {
            callback.onError(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        mCustomRatioX = ratioX;
        mCustomRatioY = ratioY;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        if (mBitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees.degrees);
        setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
    }

    /** The crop of the current frame; the uri is where the caller will save it. */
    public CropRequest crop(Uri saveUri) {
        return new CropRequest(this);
    }

    Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            throw new IllegalStateException("No image loaded");
        }
        Rect frame = getFrameRect();
        Bitmap cropped = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        if (mCropMode == CropMode.CIRCLE) {
            // everything outside the circle stays transparent
            Path circle = new Path();
            circle.addCircle(frame.width() / 2f, frame.height() / 2f, frame.width() / 2f, Path.Direction.CW);
            canvas.clipPath(circle);
        }
        canvas.drawBitmap(mBitmap, frame, new Rect(0, 0, frame.width(), frame.height()), null);
        return cropped;
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
    }

    private Rect getFrameRect() {
        int width = mBitmap.getWidth();
        int height = mBitmap.getHeight();
        int ratioX;
        int ratioY;
        switch (mCropMode) {
            case SQUARE:
            case CIRCLE:
            case CIRCLE_SQUARE:
                ratioX = 1;
                ratioY = 1;
                break;
            case RATIO_3_4:
                ratioX = 3;
                ratioY = 4;
                break;
            case RATIO_4_3:
                ratioX = 4;
                ratioY = 3;
                break;
            case RATIO_9_16:
                ratioX = 9;
                ratioY = 16;
                break;
            case RATIO_16_9:
                ratioX = 16;
                ratioY = 9;
                break;
            case CUSTOM:
                ratioX = mCustomRatioX;
                ratioY = mCustomRatioY;
                break;
            default:
                return new Rect(0, 0, width, height);
        }
        // The frame here is fixed by the mode, the largest one that fits, centred. In
        // SimpleCropView the user can drag and resize the frame, so the crop can differ.
        int frameWidth = width;
        int frameHeight = Math.round((float) width * ratioY / ratioX);
        if (frameHeight > height) {
            frameHeight = height;
            frameWidth = Math.round((float) height * ratioX / ratioY);
        }
        int left = (width - frameWidth) / 2;
        int top = (height - frameHeight) / 2;
        return new Rect(left, top, left + frameWidth, top + frameHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF frame = new RectF(getFrameRect());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        if (mCropMode == CropMode.CIRCLE || mCropMode == CropMode.CIRCLE_SQUARE) {
            canvas.drawOval(frame, mFramePaint);
        } else {
            canvas.drawRect(frame, mFramePaint);
        }
    }
}
