/*
 * Manages applock.db at version 1 and creates the getapppackage table on first open. open must be
 * called before insert or delete, because both use the writable handle it caches. onUpgrade is
 * empty, so raising the version leaves the existing table unchanged.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds table getapppackage: one row (packagename, flag=1) for each locked app.
 */
public class DataBase extends SQLiteOpenHelper {
    /**
     * Null until open() runs; insert and delete both go through it.
     */
    private SQLiteDatabase db;

    public DataBase(Context context) {
        super(context, "applock.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE getapppackage (_id INTEGER PRIMARY KEY AUTOINCREMENT, packagename TEXT, flag INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    /**
     * Returns the new row id, or -1 on failure.
     */
    public long insert(String table, ContentValues values) {
        // No nullColumnHack is passed, so an empty ContentValues makes the insert fail and return
        // -1.
        return db.insert(table, null, values);
    }

    public int delete(String table, String whereClause) {
        // Returns the number of rows removed. whereClause is used as given with no bound
        // arguments, and a null clause deletes every row.
        return db.delete(table, whereClause, null);
    }
}
