package prirebex.familygif.phframe;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import prirebex.familygif.phframe.DbInfo.LOVE_GIF;

/**
 * this DbHelper class is to handle local database and  local table
 */
public class DbHelper extends SQLiteOpenHelper {

    /**
     * File name of the app's local SQLite database; the helper opens it at version 1.
     */
    private static final String DATABASE_NAME = "familygif.db";


    /**
     * method to create database as per given database name
     *
     * @param context for application context
     */
    public DbHelper(Context context) {
        // Version 1. Raising this number runs onUpgrade, which drops the frame table and all its
        // rows.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * method to crate database tables as per our needs that has been provide with createTable
     * method of our DbHelper
     *
     * @param db for Database
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTable(LOVE_GIF.TABLE_FRAME, LOVE_GIF.COLUMNS, LOVE_GIF.TYPES, true));
    }

    /**
     * method to upgrade database
     *
     * @param db         for database
     * @param oldVersion for old database version
     * @param newVersion for new database version
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading keeps no data: the table is dropped and rebuilt from the current column list.
        db.execSQL("DROP TABLE IF EXISTS " + LOVE_GIF.TABLE_FRAME);
        onCreate(db);
    }

    /**
     * method to create query to create table
     *
     * @param tableName    for name od table
     * @param columnNames  for table column name as tring array
     * @param dataTypes    for table column type
     * @param ifNotExisted if true, the table is only created when it does not exist yet
     * @return String having our created query
     * @throws IllegalArgumentException for exception
     */
    private String createTable(String tableName, String[] columnNames, String[] dataTypes, boolean ifNotExisted) {

        // Columns and types are paired by index, so both arrays must be non-empty and the same
        // length.
        if (tableName == null || columnNames == null || dataTypes == null || dataTypes.length != columnNames.length || dataTypes.length == 0) {
            throw new IllegalArgumentException("Invalid parameters for creating table " + tableName);
        }

        StringBuilder stringBuilder;
        final String mCreateTable = "CREATE TABLE ";
        final String mNotExisted = "CREATE TABLE IF NOT EXISTS ";
        if (!ifNotExisted) {
            stringBuilder = new StringBuilder(mCreateTable);
        } else {
            stringBuilder = new StringBuilder(mNotExisted);
        }
        // Example: table_frame with the LOVE_GIF arrays gives "CREATE TABLE IF NOT EXISTS
        // table_frame (_id INTEGER PRIMARY KEY AUTOINCREMENT, card_id INTEGER, image_url TEXT,
        // thumb_url TEXT);".
        stringBuilder.append(tableName).append(" (");

        for (int i = 0, size = columnNames.length; i < size; i++) {
            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(columnNames[i]).append(' ').append(dataTypes[i]);
        }
        stringBuilder.append(");");
        return stringBuilder.toString();
    }


    /**
     * method to insert value on table
     *
     * @param TableName     for name of table for insertion
     * @param contentValues for column values
     */
    public void insertRecord(String TableName, ContentValues contentValues) {
        // Every write method opens the shared database and closes it in finally, so each call pays
        // for opening a connection.
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Insert the new row
            db.insertOrThrow(TableName, null, contentValues);
            Log.d("Insert Value :: ", "" + contentValues);
        } catch (SQLiteException e) {
            Log.e("Insert Error : - ", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * method to update value of row as per row id
     *
     * @param TableName     for name of table for insertion
     * @param contentValues for column values
     * @param field         for column name of field
     * @param fieldData     for the value of field
     */
    public void updateRecord1(String TableName, ContentValues contentValues, String field, String fieldData) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Update the matching rows
            db.update(TableName, contentValues,
                    field + "=?",
                    new String[]{String.valueOf(fieldData)});

        } catch (SQLiteException e) {
            Log.e("Update Error : - ", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * method to delete value of row as per row id
     *
     * @param TableName for name of table for insertion
     * @param field     for column name of field
     * @param fieldData for the value of field
     */
    public void deleteRecord1(String TableName, String field, String fieldData) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Delete the matching rows
            db.delete(TableName,
                    field + "=?",
                    new String[]{String.valueOf(fieldData)});

        } catch (SQLiteException e) {
            Log.e("Delete Error : - ", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * method to delete all rows of a table
     *
     * @param TableName for name of table for deletion
     */
    public void deleteRecord(String TableName) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Delete all rows
            db.delete(TableName,
                    null,
                    null);

        } catch (SQLiteException e) {
            Log.e("Delete Error : - ", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * method to update value of row as per row id
     *
     * @param TableName     for name of table for update
     * @param contentValues for column values
     * @param field         for column name of field
     * @param fieldData     for the value of field
     */
    public void updateRecord(String TableName, ContentValues contentValues, String field, String fieldData) {
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // Update the matching rows
            db.update(TableName, contentValues,
                    field + "=?",
                    new String[]{fieldData});
        } catch (SQLiteException e) {
            Log.e("Upadte Error : - ", e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * method to check row count
     *
     * @return int having count value
     */
    public int checkData() {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        int count = 0;
        try {
            // Table name is written out here; it must stay equal to LOVE_GIF.TABLE_FRAME.
            cursor = db.rawQuery("SELECT * FROM table_frame", null);
            // Returns 0 on an empty table and on any SQLite error.
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
            }
        } catch (SQLiteException e) {
        } finally {
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }


    /**
     * method to get card list as per given id from database
     *
     * @param frame_Id for id of row
     * @return ArrayList having LoveItem
     */
    public ArrayList<LoveItem> getLoveGIF(int frame_Id) {
        // Gets the data repository in write mode
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;
        ArrayList<LoveItem> loveItemArrayList = new ArrayList<>();
        try {
            cursor = db.rawQuery("SELECT * FROM " +
                    LOVE_GIF.TABLE_FRAME + " WHERE " + LOVE_GIF.FRAME_ID + "=" + frame_Id, null);
            if (cursor != null && cursor.getCount() > 0) {
                // The count check ensures at least one row, so the do-while reads the first row
                // before moving on.
                cursor.moveToFirst();
                do {
                    LoveItem loveCardItem = new LoveItem();
                    loveCardItem.setImage_url(cursor.getString(cursor.getColumnIndex(LOVE_GIF.IMAGE_URL)));
                    loveCardItem.setHover_url(cursor.getString(cursor.getColumnIndex(LOVE_GIF.HOVER_URL)));
                    loveItemArrayList.add(loveCardItem);
                } while (cursor.moveToNext());
            }
        } catch (SQLiteException e) {
        } finally {
            // The database is closed before the cursor, but all rows are already read into the
            // list by then.
            if (db != null) {
                db.close();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        // Empty list when no row matches or the query fails.
        return loveItemArrayList;
    }


}
