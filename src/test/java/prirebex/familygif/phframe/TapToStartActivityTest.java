/*
 * Robolectric test of the launcher's three exits: a tap on the start text opens the interstitial
 * screen, Back opens the exit screen, and an ACTION_CLOSE broadcast finishes it. setUp starts the
 * AdServer and makes AsyncTasks run inline, as the ad screen tests do.
 */
package prirebex.familygif.phframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import prank_adservice.AdServer;

/**
 * The start: the launcher runs with the ad service stand-in up.
 */
@RunWith(RobolectricTestRunner.class)
public class TapToStartActivityTest {

    @Before
    public void setUp() throws Exception {
        AdServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        AdServer.stop();
    }

    @Test
    public void tapOpensInterstitial_backOpensExit_closeBroadcastFinishes() {
        TapToStartActivity activity = Robolectric.buildActivity(TapToStartActivity.class).setup().get();

        activity.findViewById(R.id.txt_tap_to_start).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdViewInterstitialActivity.class.getName(), started.getComponent().getClassName());

        // Back leaves the launcher open and only records the exit screen as started.
        activity.onBackPressed();
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdViewExitActivity.class.getName(), started.getComponent().getClassName());

        activity.sendBroadcast(new Intent("ACTION_CLOSE"));
        // Broadcasts reach the receiver through the main looper, so it must be idled before the
        // screen can be finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
