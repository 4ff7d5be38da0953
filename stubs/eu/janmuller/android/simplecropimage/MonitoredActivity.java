/*
 * Working replacement for simple-crop-image's MonitoredActivity (no registry serves that
 * library): the Activity that CropImageActivity extends.
 */
package eu.janmuller.android.simplecropimage;

import android.app.Activity;

/**
 * Empty here, unlike the library's, which tracks lifecycle listeners.
 */
public class MonitoredActivity extends Activity {
}
