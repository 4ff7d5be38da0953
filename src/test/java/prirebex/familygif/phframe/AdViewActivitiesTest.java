/*
 * Robolectric tests that drive AdViewExitActivity and AdViewInterstitialActivity against the local
 * AdServer. They check the grids fetched from it, the clicks it counts, the store links, the Yes,
 * No and Back paths, the privacy links, and replies served from a file. setUp empties both static
 * AdData lists, turns isActive_adMob on and makes AsyncTasks run inline, so each test fetches
 * anew; tearDown stops the server and turns the flag back on. loadedCell polls a grid until a
 * cell's icon has arrived.
 */
package prirebex.familygif.phframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import prank_adservice.AdServer;
import prirebex.familygif.phframe.TapToStartActivity.AdData;

/**
 * The exit and interstitial ad screens against the ad service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewActivitiesTest {

    /**
     * Holds the JSON reply files passed to AdServer.start; JUnit deletes the folder after each
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Must run before any screen is built, because the grids are already filled when setup()
        // returns.
        AdServer.start();
        // Empty lists make a screen fetch; a filled list is shown without a fetch, as the second
        // half of the first exit test proves.
        AdData.setArrAdDataExit(new ArrayList<AdData>());
        AdData.setArrAdDataInterstitial(new ArrayList<AdData>());
        PrireBex_Const.isActive_adMob = true;
        // Runs every AsyncTask body on the calling thread, so the fetch and its result handling
        // finish inside setup().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        AdServer.stop();
        // The flag is static, so a test that turned it off would otherwise leak into the tests
        // after it.
        PrireBex_Const.isActive_adMob = true;
    }

    @Test
    public void exitScreen_gridFromFetch_clickCountedAndStoreOpened() throws Exception {
        AdViewExitActivity activity = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.ad_exit_recycle_view);
        // Four columns, and four apps in the server's default reply.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(4, grid.getAdapter().getItemCount());

        AdViewHolderView cell = loadedCell(grid, 1);
        assertEquals("Garden Frames", cell.appname.getText().toString());
        cell.itemView.performClick();
        // Clicks are counted per package and per code; the exit screen reports under "2", while
        // the interstitial test checks "3" and that nothing was counted under "2".
        assertEquals(1, AdServer.getClickCount("com.example.gardenframes", "2"));
        assertEquals("market://details?id=com.example.gardenframes",
                shadowOf(activity).getNextStartedActivity().getDataString());

        // a filled list is shown again without a fetch
        AdServer.stop();
        // With the server stopped, the second screen can only show its four apps from the static
        // list the first screen left behind.
        activity = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        grid = activity.findViewById(R.id.ad_exit_recycle_view);
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void interstitialScreen_gridFromFetch_clickCountedAndStoreOpened() throws Exception {
        AdViewInterstitialActivity activity = Robolectric.buildActivity(AdViewInterstitialActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.ad_inter_recycle_view);
        assertEquals(4, grid.getAdapter().getItemCount());

        AdViewHolderView cell = loadedCell(grid, 3);
        assertEquals("Birthday Cards", cell.appname.getText().toString());
        cell.itemView.performClick();
        assertEquals(1, AdServer.getClickCount("com.example.birthdaycards", "3"));
        assertEquals(0, AdServer.getClickCount("com.example.birthdaycards", "2"));
        assertEquals("market://details?id=com.example.birthdaycards",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitScreen_yesClosesApp_noShowsAdOrFinishes_backIgnored() {
        AdViewExitActivity activity = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        // Back is ignored on the exit screen; it stays open.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.btnyes).performClick();
        assertTrue(activity.isFinishing());
        // Yes both finishes the screen and sends ACTION_CLOSE, the broadcast TapToStartActivity
        // finishes on.
        assertEquals("ACTION_CLOSE", shadowOf(activity.getApplication()).getBroadcastIntents().get(0).getAction());

        // loaded interstitial: closing it finishes the screen
        activity = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        // With ads on, the stub interstitial is loaded at once, and show() calls onAdClosed, which
        // finishes the screen.
        activity.findViewById(R.id.btnno).performClick();
        assertTrue(activity.isFinishing());

        PrireBex_Const.isActive_adMob = false;
        activity = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        // With ads off, No still ends in a finished screen.
        activity.findViewById(R.id.btnno).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void interstitialScreen_backRowAndBackKey_returnToStart_withAndWithoutAd() {
        // Both return paths are tried with ads on and off; each must finish the screen and start
        // TapToStartActivity with FLAG_ACTIVITY_CLEAR_TOP.
        for (boolean adMob : new boolean[]{true, false}) {
            PrireBex_Const.isActive_adMob = adMob;
            AdViewInterstitialActivity activity = Robolectric.buildActivity(AdViewInterstitialActivity.class).setup().get();
            activity.findViewById(R.id.lin_ad_back).performClick();
            assertReturnedToStart(activity);

            activity = Robolectric.buildActivity(AdViewInterstitialActivity.class).setup().get();
            activity.onBackPressed();
            assertReturnedToStart(activity);
        }
    }

    @Test
    public void privacyLink_opensPolicyScreen() {
        Activity[] screens = {
                Robolectric.buildActivity(AdViewExitActivity.class).setup().get(),
                Robolectric.buildActivity(AdViewInterstitialActivity.class).setup().get()};
        // links[i] is the privacy link on screens[i], so the two arrays must stay in the same
        // order.
        int[] links = {R.id.txt_exit_privacy, R.id.txt_inter_privacy};
        for (int i = 0; i < screens.length; i++) {
            screens[i].findViewById(links[i]).performClick();
            Intent started = shadowOf(screens[i]).getNextStartedActivity();
            assertEquals(Privacy_Policy_activity.class.getName(), started.getComponent().getClassName());
        }

        Privacy_Policy_activity policy = Robolectric.buildActivity(Privacy_Policy_activity.class).setup().get();
        TextView text = policy.findViewById(R.id.txt_privacy_policy);
        // The policy screen's text view must show the privacy_policy string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.privacy_policy), text.getText().toString());
    }

    @Test
    public void replyWithOtherSuccess_leavesGridEmpty() throws Exception {
        // success is 0 here: although data holds a full entry, the screen sets no adapter and
        // keeps the list empty.
        AdServer.start(dataFile("{\"success\":0,\"data\":[{\"app_name\":\"A\",\"app_desc\":\"d\","
                + "\"package_name\":\"com.example.a\",\"app_icon\":\"red.png\"}]}"));
        AdViewInterstitialActivity activity = Robolectric.buildActivity(AdViewInterstitialActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.ad_inter_recycle_view);
        assertNull(grid.getAdapter());
        assertTrue(AdData.getArrAdDataInterstitial().isEmpty());
    }

    @Test
    public void entryMissingKey_keepsEntriesBeforeIt() throws Exception {
        // The second entry lacks app_desc; parsing stops there, so A is kept and C is lost.
        AdServer.start(dataFile("{\"success\":1,\"data\":["
                + "{\"app_name\":\"A\",\"app_desc\":\"d\",\"package_name\":\"com.example.a\",\"app_icon\":\"red.png\"},"
                + "{\"app_name\":\"B\",\"package_name\":\"com.example.b\",\"app_icon\":\"green.png\"},"
                + "{\"app_name\":\"C\",\"app_desc\":\"d\",\"package_name\":\"com.example.c\",\"app_icon\":\"blue.png\"}]}"));
        AdViewExitActivity activity = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.ad_exit_recycle_view);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("com.example.a", AdData.getArrAdDataExit().get(0).getPackage_name());
    }

    private static void assertReturnedToStart(Activity activity) {
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TapToStartActivity.class.getName(), started.getComponent().getClassName());
        // CLEAR_TOP brings back a launcher already in the task, closing what lies above it,
        // instead of stacking a second one.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /**
     * Writes the JSON as UTF-8 to a new temporary file for AdServer.start to serve.
     */
    private File dataFile(String json) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Lays the grid out and waits for Picasso to deliver the cell's icon. */
    private static AdViewHolderView loadedCell(RecyclerView grid, int position) throws InterruptedException {
        // Up to 40 rounds, each advancing the main looper by 250 ms and sleeping 50 ms of real
        // time. That is about 2 s of real waiting, during which Picasso's background threads can
        // decode and post the icon.
        for (int i = 0; i < 40; i++) {
            AdViewHolderView cell = (AdViewHolderView) grid.findViewHolderForAdapterPosition(position);
            // A null holder means the cell is not laid out yet; a null drawable means its icon has
            // not arrived.
            if (cell != null && cell.appicon.getDrawable() != null) {
                return cell;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
        throw new AssertionError("cell " + position + " has no icon");
    }
}
