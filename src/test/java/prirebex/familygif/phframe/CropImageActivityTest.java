/*
 * Robolectric tests of CropImageActivity with native graphics, so bitmaps are really decoded,
 * drawn and compressed. Each test writes a 200x100 PNG and starts the screen with its path in
 * IMAGE_PATH. It then presses mode, rotate and Done or Back buttons and checks the result code,
 * the result extras and the JPEG written back over the same file. Colours are read through nearest
 * because JPEG compression shifts pixel values.
 */
package prirebex.familygif.phframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * The crop screen on a real 200x100 image file: left half red, right half blue.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void squareModeAndDone_writeSquareJpegOverFile() throws Exception {
        File image = imageFile();
        CropImageActivity activity = start(image);
        // Square mode on a 200x100 image gives the largest centred square: 100x100, from x 50 to
        // 150, so half red and half blue.
        activity.findViewById(R.id.button1_1).performClick();
        activity.findViewById(R.id.buttonDone).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(image.getPath(), shadow.getResultIntent().getStringExtra(CropImageActivity.IMAGE_PATH));
        assertTrue(shadow.getResultIntent().hasExtra(CropImageActivity.ORIENTATION_IN_DEGREES));

        byte[] bytes = Files.readAllBytes(image.toPath());
        // FF D8 is the JPEG start-of-image marker, so the PNG has been overwritten.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]); // a JPEG now
        Bitmap saved = BitmapFactory.decodeFile(image.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(100, saved.getHeight());
        // the centre of the image: red on the left, blue on the right
        assertEquals(Color.RED, nearest(saved.getPixel(20, 50)));
        assertEquals(Color.BLUE, nearest(saved.getPixel(80, 50)));
    }

    @Test
    public void rotationSwapsSides_backCancels() throws Exception {
        File image = imageFile();
        CropImageActivity activity = start(image);
        activity.findViewById(R.id.buttonRotateRight).performClick();
        // Rotating right turns 200x100 into 100x200, and fit-image mode crops nothing, so the
        // whole turned picture is saved.
        activity.findViewById(R.id.buttonFitImage).performClick();
        activity.findViewById(R.id.buttonDone).performClick();
        Bitmap saved = BitmapFactory.decodeFile(image.getPath());
        assertEquals(100, saved.getWidth());
        assertEquals(200, saved.getHeight());
        // turned clockwise: the red left half is now on top
        assertEquals(Color.RED, nearest(saved.getPixel(50, 20)));

        activity = start(image);
        // Back finishes with RESULT_CANCELED instead of saving.
        activity.findViewById(R.id.buttonBack).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    private CropImageActivity start(File image) {
        Intent intent = new Intent().putExtra(CropImageActivity.IMAGE_PATH, image.getPath());
        return Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
    }

    private File imageFile() throws Exception {
        // Blue fill first, then red drawn only inside the clip: x 0 to 99 is red and 100 to 199
        // blue.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 100, 100);
        canvas.drawColor(Color.RED);
        File file = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the colours start exact; the quality argument of 100 has no
            // effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Red or blue, whichever the JPEG pixel is closer to. */
    private static int nearest(int pixel) {
        // Compares only the red and blue channels; a pixel with equal values counts as blue.
        return Color.red(pixel) > Color.blue(pixel) ? Color.RED : Color.BLUE;
    }
}
