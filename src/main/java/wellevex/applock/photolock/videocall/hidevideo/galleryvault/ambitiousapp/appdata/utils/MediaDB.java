/*
 * Manages media.db, which has two identical tables, images and videos, each mapping a stored file
 * name to the path it came from. open must run before any other call, since every method uses the
 * handle it caches. The public photo and video methods differ only in the table name they pass to
 * the shared private insert and path helpers. Deletes remove every row with the given name.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Records where each hidden photo and video came from: file name -> original path, one table
 * for photos and one for videos.
 */
public class MediaDB extends SQLiteOpenHelper {
    private SQLiteDatabase db;

    public MediaDB(Context context) {
        super(context, "media.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT)");
        db.execSQL("CREATE TABLE videos (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void insertImage(String name, String path) {
        insert("images", name, path);
    }

    public void insertVideo(String name, String path) {
        insert("videos", name, path);
    }

    public String originalPath(String name) {
        return path("images", name);
    }

    public String originalPathVideo(String name) {
        return path("videos", name);
    }

    public void deletePath(String name) {
        // Removes all rows with this name, not just the latest one.
        db.delete("images", "name=?", new String[]{name});
    }

    public void deletePathVideo(String name) {
        db.delete("videos", "name=?", new String[]{name});
    }

    private void insert(String table, String name, String path) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("path", path);
        // Adds a row even when the name is already present, so one name can map to several paths.
        db.insert(table, null, values);
    }

    /**
     * The latest path recorded for this name, or null when there is none.
     */
    private String path(String table, String name) {
        // Only the path column is fetched, and the query has no ORDER BY.
        Cursor c = db.query(table, new String[]{"path"}, "name=?", new String[]{name}, null, null, null);
        // moveToLast returns false on an empty result, which gives null. When a name was recorded
        // more than once, the last row returned wins.
        String path = c.moveToLast() ? c.getString(0) : null;
        // The cursor is closed before returning, so callers get only the string.
        c.close();
        return path;
    }
}
