/*
 * Robolectric tests of DbHelper against a real SQLite database file. setUp inserts three rows into
 * table_frame, two for frame 1 and one for frame 2. The tests read them back per frame, update
 * rows matched by FRAME_ID or by IMAGE_URL, delete by field and delete the whole table, counting
 * rows with checkData.
 */
package prirebex.familygif.phframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import prirebex.familygif.phframe.DbInfo.LOVE_GIF;

/**
 * The frame database on Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class DbHelperTest {

    private DbHelper dbHelper;

    @Before
    public void setUp() {
        // The counts below assume the table holds only setUp's three rows when each test starts.
        dbHelper = new DbHelper(RuntimeEnvironment.getApplication());
        insert(1, "a.gif", "a_thumb.png");
        insert(1, "b.gif", "b_thumb.png");
        insert(2, "c.gif", "c_thumb.png");
    }

    @Test
    public void insertedFramesComeBackByFrameId() {
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("familygif.db").exists());
        assertEquals(3, dbHelper.checkData());

        ArrayList<LoveItem> frame1 = dbHelper.getLoveGIF(1);
        assertEquals(2, frame1.size());
        // Rows come back here in insertion order, a before b.
        assertEquals("a.gif", frame1.get(0).getImage_url());
        assertEquals("a_thumb.png", frame1.get(0).getHover_url());
        assertEquals("b.gif", frame1.get(1).getImage_url());
        assertEquals("c_thumb.png", dbHelper.getLoveGIF(2).get(0).getHover_url());
        // A frame id with no rows gives an empty list, not null.
        assertTrue(dbHelper.getLoveGIF(3).isEmpty());
    }

    @Test
    public void updateDeleteByFieldAndDeleteAll() {
        ContentValues values = new ContentValues();
        values.put(LOVE_GIF.IMAGE_URL, "new.gif");
        // Matches rows whose FRAME_ID is "2", so only c.gif changes and frame 1 keeps a.gif.
        dbHelper.updateRecord(LOVE_GIF.TABLE_FRAME, values, LOVE_GIF.FRAME_ID, "2");
        assertEquals("new.gif", dbHelper.getLoveGIF(2).get(0).getImage_url());
        assertEquals("a.gif", dbHelper.getLoveGIF(1).get(0).getImage_url());

        values.put(LOVE_GIF.IMAGE_URL, "moved.gif");
        values.put(LOVE_GIF.FRAME_ID, 3);
        // values still carries IMAGE_URL, now overwritten to moved.gif, plus FRAME_ID 3. The row
        // matched by IMAGE_URL b.gif therefore moves from frame 1 to frame 3, leaving frame 1 one
        // row.
        dbHelper.updateRecord1(LOVE_GIF.TABLE_FRAME, values, LOVE_GIF.IMAGE_URL, "b.gif");
        assertEquals(1, dbHelper.getLoveGIF(1).size());
        assertEquals("moved.gif", dbHelper.getLoveGIF(3).get(0).getImage_url());

        // Leaves two rows: new.gif in frame 2 and moved.gif in frame 3.
        dbHelper.deleteRecord1(LOVE_GIF.TABLE_FRAME, LOVE_GIF.FRAME_ID, "1");
        assertEquals(2, dbHelper.checkData());
        assertTrue(dbHelper.getLoveGIF(1).isEmpty());

        dbHelper.deleteRecord(LOVE_GIF.TABLE_FRAME);
        assertEquals(0, dbHelper.checkData());
        assertTrue(dbHelper.getLoveGIF(2).isEmpty());
    }

    private void insert(int frameId, String imageUrl, String thumbUrl) {
        ContentValues values = new ContentValues();
        values.put(LOVE_GIF.FRAME_ID, frameId);
        values.put(LOVE_GIF.IMAGE_URL, imageUrl);
        values.put(LOVE_GIF.HOVER_URL, thumbUrl);
        dbHelper.insertRecord(LOVE_GIF.TABLE_FRAME, values);
    }
}
