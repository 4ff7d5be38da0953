/*
 * Shows the image whose file path arrives in the IMAGE_PATH extra in a crop view, lets the user
 * pick a crop shape or ratio and rotate the image, and on Done writes the crop out as JPEG.
 * onCreate loads the file into mCropView. The Done button calls cropImage, whose callback hands
 * the bitmap to saveOutput, which compresses it to mSaveUri, sets RESULT_OK with the path and an
 * orientation value, and finishes. A load, crop or file-open failure instead sets RESULT_CANCELED
 * and finishes. The source and save URIs are built from the same path, so the cropped image
 * replaces the original file.
 */
package prirebex.familygif.phframe;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;

import eu.janmuller.android.simplecropimage.MonitoredActivity;
import eu.janmuller.android.simplecropimage.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageActivity extends MonitoredActivity implements View.OnClickListener {

    /**
     * Intent extra key, read as the input file path in onCreate and echoed back in the result
     * intent.
     */
    public static final String IMAGE_PATH = "image-path";
    /**
     * Result extra key whose value comes from Util.getOrientationInDegree at save time.
     */
    public static final String ORIENTATION_IN_DEGREES = "orientation_in_degrees";

    private static final String TAG = "CropImage";

    private ContentResolver mContentResolver;
    /**
     * Fixed at JPEG; saveOutput compresses with it at quality 90.
     */
    private Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG; // only used with mSaveUri
    /**
     * Set in onCreate to the same file as mSourceUri; the else branch in saveOutput handles it
     * being null.
     */
    private Uri mSaveUri = null;
    private Uri mSourceUri = null;
    private String mImagePath;

    private ImageButton buttonBack;
    private ImageButton buttonDone;
    private Button buttonFitImage;
    private Button button1_1;
    private Button button3_4;
    private Button button4_3;
    private Button button9_16;
    private Button button16_9;
    private Button buttonFree;
    private ImageButton buttonRotateLeft;
    private ImageButton buttonRotateRight;
    private Button buttonCustom;
    private Button buttonCircle;
    private Button buttonShowCircleButCropAsSquare;
    private ImageButton buttonPickImage;

    private CropImageView mCropView;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // requestWindowFeature below must run before setContentView, because Android rejects
        // feature requests once content has been set.
        mContentResolver = getContentResolver();
        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set the content view
        setContentView(R.layout.fragment_basic);
        // Referring CropImageView

        mCropView = (CropImageView) findViewById(R.id.cropImageView);
        // Must follow setContentView; before it, findViewById returns null and setting the
        // listeners would throw.
        bindViews();
        mImagePath = getIntent().getStringExtra(IMAGE_PATH);
        // getStringExtra returns null when the extra is missing, and new File(null) then throws
        // NullPointerException, so callers must always supply IMAGE_PATH.
        mSourceUri = Uri.fromFile(new File(getIntent().getStringExtra(IMAGE_PATH))); // input/source mSourceUri
        // Same path as the source, so the saved crop overwrites the file that was loaded.
        mSaveUri = getImageUri(mImagePath);

        // Start to load source image
        mCropView.startLoad(mSourceUri, mLoadCallback);
    }

    /**
     * Method return image Uri
     *
     * @param path for image path
     * @return Uri from given file path
     */
    private Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    /**
     * Method to bind view id with xml
     */
    private void bindViews() {
        buttonBack = (ImageButton) findViewById(R.id.buttonBack);
        buttonBack.setOnClickListener(this);
        buttonDone = (ImageButton) findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);
        buttonFitImage = (Button) findViewById(R.id.buttonFitImage);
        buttonFitImage.setOnClickListener(this);
        button1_1 = (Button) findViewById(R.id.button1_1);
        button1_1.setOnClickListener(this);
        button3_4 = (Button) findViewById(R.id.button3_4);
        button3_4.setOnClickListener(this);
        button4_3 = (Button) findViewById(R.id.button4_3);
        button4_3.setOnClickListener(this);
        button9_16 = (Button) findViewById(R.id.button9_16);
        button9_16.setOnClickListener(this);
        button16_9 = (Button) findViewById(R.id.button16_9);
        button16_9.setOnClickListener(this);
        buttonFree = (Button) findViewById(R.id.buttonFree);
        buttonFree.setOnClickListener(this);
        buttonRotateLeft = (ImageButton) findViewById(R.id.buttonRotateLeft);
        buttonRotateLeft.setOnClickListener(this);
        buttonRotateRight = (ImageButton) findViewById(R.id.buttonRotateRight);
        buttonRotateRight.setOnClickListener(this);
        buttonCustom = (Button) findViewById(R.id.buttonCustom);
        buttonCustom.setOnClickListener(this);
        buttonCircle = (Button) findViewById(R.id.buttonCircle);
        buttonCircle.setOnClickListener(this);
        buttonShowCircleButCropAsSquare = (Button) findViewById(R.id.buttonShowCircleButCropAsSquare);
        buttonShowCircleButCropAsSquare.setOnClickListener(this);
    }

    /**
     * Method to crop image from crop view
     */
    public void cropImage() {
        // The cropped bitmap is not returned here; it arrives in mCropCallback, which saves or
        // cancels.
        mCropView.crop(mSourceUri).execute(mCropCallback);
    }

    /**
     * Callback that saves the cropped image
     */
    private final CropCallback mCropCallback = new CropCallback() {

        @Override
        public void onSuccess(Bitmap bitmap) {
            // saveOutput writes this bitmap, recycles it and finishes the activity.
            final Bitmap cropped = Bitmap.createBitmap(bitmap);
            saveOutput(cropped);
        }

        @Override
        public void onError(Throwable e) {
            // A failed crop ends the screen as cancelled, so no partial file is reported to the
            // caller.
            Log.e(TAG, "Cannot crop image: " + mSourceUri, e);
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    private final LoadCallback mLoadCallback = new LoadCallback() {

        // Nothing to do on success; the crop view already shows the loaded image for editing.
        @Override
        public void onSuccess() {
        }

        @Override
        public void onError(Throwable e) {
            // A file that cannot be decoded closes the screen at once as cancelled, before the
            // user can interact with it.
            Log.e(TAG, "Cannot load image: " + mSourceUri, e);
            setResult(RESULT_CANCELED);
            finish();
        }
    };

    /**
     * Method to save cropped image in given Uri path
     *
     * @param croppedImage for cropped image data
     */
    private void saveOutput(Bitmap croppedImage) {
        // In the else branch no result is set, so the caller receives the Activity default of
        // RESULT_CANCELED when finish runs.
        if (mSaveUri != null) {
            OutputStream outputStream = null;
            try {
                outputStream = mContentResolver.openOutputStream(mSaveUri);
                if (outputStream != null) {
                    // Quality 90 is on the 0 to 100 scale used by Bitmap.compress for JPEG.
                    croppedImage.compress(mOutputFormat, 90, outputStream);
                }
            } catch (IOException ex) {
                // The finally block still closes the stream before this return takes effect.
                Log.e(TAG, "Cannot open file: " + mSaveUri, ex);
                setResult(RESULT_CANCELED);
                finish();
                return;
            } finally {
                Util.closeSilently(outputStream);
            }
            Bundle extras = new Bundle();
            // The save URI string is used as the intent action; callers read the path and
            // orientation from the extras.
            Intent intent = new Intent(mSaveUri.toString());
            intent.putExtras(extras);
            intent.putExtra(IMAGE_PATH, mImagePath);
            intent.putExtra(ORIENTATION_IN_DEGREES, Util.getOrientationInDegree(this));
            setResult(RESULT_OK, intent);
        } else {
            Log.e(TAG, "not defined image url");
        }
        // Frees the pixel memory after compressing; the bitmap must not be used after this call.
        croppedImage.recycle();
        finish();
    }

    /**
     * Method to handle view clicks
     *
     * @param view for click resource id
     */
    @Override
    public void onClick(View view) {
        // Only ids listed here react; any other view passed in is ignored.
        switch (view.getId()) {
            case R.id.buttonBack: {
                // Leaves without setting a result, so the caller sees RESULT_CANCELED.
                onBackPressed();
                break;
            }
            case R.id.buttonDone: {
                cropImage();
                break;
            }
            case R.id.buttonFitImage: {
                mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                break;
            }
            case R.id.button1_1: {
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
                break;
            }
            case R.id.button3_4: {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                break;
            }
            case R.id.button4_3: {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                break;
            }
            case R.id.button9_16: {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                break;
            }
            case R.id.button16_9: {
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                break;
            }
            case R.id.buttonFree: {
                mCropView.setCropMode(CropImageView.CropMode.FREE);
                break;
            }
            case R.id.buttonCircle: {
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE);
                break;
            }
            case R.id.buttonShowCircleButCropAsSquare: {
                mCropView.setCropMode(CropImageView.CropMode.CIRCLE_SQUARE);
                break;
            }
            case R.id.buttonCustom: {
                // Fixes the frame at 7:5, for example 700 pixels wide for every 500 high.
                mCropView.setCustomRatio(7, 5);
                break;
            }
            case R.id.buttonRotateLeft: {
                // Minus 90 degrees, the opposite turn to the right button below.
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                break;
            }
            case R.id.buttonRotateRight: {
                mCropView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                break;
            }
        }
    }

}
