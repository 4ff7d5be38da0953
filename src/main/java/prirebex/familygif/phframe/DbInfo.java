/*
 * Holds SQLite column type strings and the table_frame schema. DbHelper builds its CREATE TABLE
 * statement by pairing LOVE_GIF.COLUMNS with LOVE_GIF.TYPES by index.
 */
package prirebex.familygif.phframe;

/**
 * this Class is to save all table files and save in static values
 *  which can be accessed statically
 */
public class DbInfo {

    private static final String TYPE_INT = "INTEGER";

    private static final String TYPE_INT_UNIQUE = "INTEGER UNIQUE";

    private static final String TYPE_TEXT = "TEXT";


    private static final String TYPE_TEXT_NOT_NULL = "TEXT NOT NULL";

    private static final String TYPE_BOOLEAN = "INTEGER(1)";

    private static final String TYPE_BLOB = "BLOB";

    private static final String TYPE_DATE = "DATE";

    private static final String TYPE_TIME = "TIME";

    private static final String TYPE_PRIMARY_KEY = "INTEGER PRIMARY KEY AUTOINCREMENT";

    private static final String TYPE_LONG = "LONG";



    /**
     * for content table insertion in database
     */
    public static class LOVE_GIF {
        public static final String TABLE_FRAME = "table_frame";
        public static final String _ID = "_id";
        /**
         * The constant is named FRAME_ID but the column is card_id.
         */
        public static final String FRAME_ID = "card_id";
        public static final String IMAGE_URL = "image_url";
        /**
         * HOVER_URL maps to the thumb_url column.
         */
        public static final String HOVER_URL = "thumb_url";
        /**
         * COLUMNS and TYPES must keep equal length and matching order, for example _id pairs with
         * INTEGER PRIMARY KEY AUTOINCREMENT.
         */
        public static final String[] COLUMNS = {_ID, FRAME_ID, IMAGE_URL, HOVER_URL};
        public static final String[] TYPES = {TYPE_PRIMARY_KEY, TYPE_INT, TYPE_TEXT, TYPE_TEXT};


    }
}
