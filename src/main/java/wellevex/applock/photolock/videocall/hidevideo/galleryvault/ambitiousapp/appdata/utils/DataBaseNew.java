/*
 * Manages applist.db, which holds the rows of the app lock list. open caches a writable handle
 * that every query, insert and update uses, so it must run first. The queries return all columns,
 * either for the whole table or filtered by package, and optionally by status too. inserAppList
 * adds a row without checking for an existing one for that package. updateAppList changes the
 * status of every row with that package.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The package table of the app lock list. Columns, in the order the cursors return them:
 * 0 _id, 1 packagename, 2 status ("1" locked, "0" not), 3 appname, 4 type.
 */
public class DataBaseNew extends SQLiteOpenHelper {
    private static final String TABLE = "applist";
    /**
     * Null until open() runs.
     */
    private SQLiteDatabase db;

    public DataBaseNew(Context context) {
        super(context, "applist.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT, status TEXT, appname TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public Cursor getPackageList() {
        // Returns every row with all columns; the caller owns the cursor and must close it.
        return db.query(TABLE, null, null, null, null, null, null);
    }

    public Cursor getPackageList(String packagename) {
        // The package name is a bound argument, so it needs no quoting or escaping.
        return db.query(TABLE, null, "packagename=?", new String[]{packagename}, null, null, null);
    }

    public Cursor getPackageListUnique(String packagename, String status) {
        // status is stored as TEXT and compared as text, so pass "1" or "0" as strings.
        return db.query(TABLE, null, "packagename=? AND status=?", new String[]{packagename, status}, null, null, null);
    }

    public void inserAppList(String packagename, String status, String appname, String type) {
        ContentValues values = new ContentValues();
        values.put("packagename", packagename);
        values.put("status", status);
        values.put("appname", appname);
        values.put("type", type);
        db.insert(TABLE, null, values);
    }

    public void updateAppList(String packagename, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Updates every row with this package, so duplicate rows stay in step. A package with no
        // row stays absent; it is not inserted.
        db.update(TABLE, values, "packagename=?", new String[]{packagename});
    }
}
