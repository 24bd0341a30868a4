/*
 * Stores text data under text ids in two tables, one for categories and one for products, with no
 * other columns or keys. Each public method that takes no database argument opens a writable
 * connection, runs one insert, delete or query, and closes the connection before returning. The
 * overloads that take an SQLiteDatabase leave opening and closing to the caller. Every id match
 * ignores letter case.
 */
package selletor.ordertaker.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import selletor.ordertaker.utils.DebugLog;

public class MyDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sampleshop_android_version.db";
    /**
     * Raising this number makes onUpgrade drop and recreate both tables, so all stored rows are
     * lost.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_CATEGORY = "tbl_category";
    private static final String TABLE_PRODUCT = "tbl_product";

    private final String KEY_ID = "id";
    private final String KEY_DATA = "data";

    public MyDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("dbCreated", "onCreate");
        // Neither column is a primary key or unique, so the same id can be inserted any number of
        // times.
        String CREATE_CATEGORY_TABLE = "CREATE TABLE " + TABLE_CATEGORY
                + "(" + KEY_ID + " TEXT,"
                + KEY_DATA + " TEXT" + ")";
        db.execSQL(CREATE_CATEGORY_TABLE);

        String CREATE_PRODUCT_TABLE = "CREATE TABLE " + TABLE_PRODUCT
                + "(" + KEY_ID + " TEXT,"
                + KEY_DATA + " TEXT" + ")";
        db.execSQL(CREATE_PRODUCT_TABLE);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade does not migrate rows: both tables are dropped and onCreate builds them again
        // empty.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PRODUCT);
        onCreate(db);
    }

    public int addCategory(String id, String categoryData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_DATA, categoryData);
        // SQLiteDatabase.insert returns the new row id, or -1 if the insert fails; the cast
        // narrows that long to an int.
        int categoryId = (int) db.insert(TABLE_CATEGORY, null, values);
        db.close();
        return categoryId;
    }

    /**
     * Writes to the product table, even though the data parameter is named categoryData.
     */
    public int addProducts(String id, String categoryData) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_ID, id);
        values.put(KEY_DATA, categoryData);
        int productId = (int) db.insert(TABLE_PRODUCT, null, values);
        db.close();
        return productId;
    }

    public int deleteCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // COLLATE NOCASE lets "ABC" match a row stored as "abc"; the result counts every matching
        // row, so duplicates of the id are all removed.
        int result = db.delete(TABLE_CATEGORY, KEY_ID + " = ? COLLATE NOCASE", new String[]{id});
        db.close();
        return result;
    }

    public int deleteProducts(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        int result = db.delete(TABLE_PRODUCT, KEY_ID + " = ? COLLATE NOCASE", new String[]{id});
        db.close();
        return result;
    }

    /**
     * Uses the caller's open connection and does not close it.
     */
    public int deleteProducts(SQLiteDatabase db, String id) {
        int result = db.delete(TABLE_PRODUCT, KEY_ID + " = ? COLLATE NOCASE", new String[]{id});
        return result;
    }

    /**
     * A null where clause removes every product row; the return value is the number of rows
     * deleted.
     */
    public int deleteProductsAll(SQLiteDatabase db) {
        int result = db.delete(TABLE_PRODUCT, null, null);
        return result;
    }

    public int deleteDataAll() {
        // Products and categories are cleared on the same connection before it is closed, but only
        // the number of category rows deleted is returned.
        SQLiteDatabase db = this.getWritableDatabase();
        deleteProductsAll(db);
        int result = db.delete(TABLE_CATEGORY, null, null);
        db.close();
        return result;
    }

    public String getCategory(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_CATEGORY, null, KEY_ID + " = ? COLLATE NOCASE", new String[]{id}, null, null, null, null);
        String category = null;
        // Each row overwrites category, so duplicate ids yield the last row's data; with no match
        // the method returns null.
        if (cursor.moveToFirst()) {
            do {
                category = cursor.getString(cursor.getColumnIndex(KEY_DATA));
                DebugLog.log("GetTree", category);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return category;
    }

    public String getProducts(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.query(TABLE_PRODUCT, null, KEY_ID + " = ? COLLATE NOCASE", new String[]{id}, null, null, null, null);
        String product = null;
        // Works like getCategory: the last matching row wins, and null means no product has this
        // id.
        if (cursor.moveToFirst()) {
            do {
                product = cursor.getString(cursor.getColumnIndex(KEY_DATA));
                DebugLog.log("GetTree", product);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return product;
    }

    public boolean isExist(String id) {
        boolean status = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // Looks only in the product table, so a category id stored under the same value does not
        // count.
        Cursor cursor = db.query(TABLE_PRODUCT, null, KEY_ID + " = ? COLLATE NOCASE", new String[]{id}, null, null, null, null);
        int count = cursor.getCount();
        if (count > 0) {
            status = true;
        }
        cursor.close();
        db.close();
        return status;
    }

}
