/*
 * Reads and writes the "user_defaults" preferences: strings, ints, a theme key that defaults to
 * the package name, and bitmaps kept as Base64 PNG text. Every write uses commit, so the value is
 * stored when the call returns. String reads default to "" and int reads default to 0. The
 * wallpaper and position helpers are plain string saves under keys the caller chooses.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Static helpers over the app's private "user_defaults" preferences.
 */
public class Utils {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_defaults", Context.MODE_PRIVATE);
    }

    public static void saveToUserDefaults(Context context, String key, String value) {
        // commit blocks until the value is written; its boolean result is dropped.
        prefs(context).edit().putString(key, value).commit();
    }

    public static String getFromUserDefaults(Context context, String key) {
        // A missing key reads as "", and getBitmap treats that as no stored bitmap.
        return prefs(context).getString(key, "");
    }

    public static void saveIntegerToUserDefaults(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static int getIntegerFromUserDefaults(Context context, String key) {
        // A missing key reads as 0.
        return prefs(context).getInt(key, 0);
    }

    /**
     * Unset means the app's own theme, named by its package name.
     */
    public static String getThemeType(Context context, String key) {
        return prefs(context).getString(key, context.getPackageName());
    }

    /**
     * Keeps the bitmap as Base64 PNG text under the key.
     */
    public static void saveBitmap(Context context, String key, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        // Base64.DEFAULT inserts line breaks; getBitmap decodes with the same flag.
        saveToUserDefaults(context, key, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
    }

    /**
     * The bitmap stored under the key, or null when none is stored.
     */
    public static Drawable getBitmap(Context context, String key) {
        String data = getFromUserDefaults(context, key);
        if (data.equals("")) {
            return null;
        }
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        // decodeByteArray returns null for bytes that are not an image, which gives a
        // BitmapDrawable with no bitmap rather than a null result.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    public static void saveWallPaperName(Context context, String key, String name) {
        saveToUserDefaults(context, key, name);
    }

    public static String getWallPaperName(Context context, String key) {
        return getFromUserDefaults(context, key);
    }

    public static void savePosition(Context context, String key, String position) {
        saveToUserDefaults(context, key, position);
    }
}
