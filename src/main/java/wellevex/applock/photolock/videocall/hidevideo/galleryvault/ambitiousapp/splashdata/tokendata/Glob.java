package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata;

import android.content.Context;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.BuildConfig;

/**
 * Shared values of the launch screen. The links are defaults that the fetched catalog may replace.
 */
public class Glob {

    /** Catalog account whose entries the launch screen fetches. */
    public static String appID = "1";
    public static String acc_link = "http://catalog.example/more_apps.html";
    public static String privacy_link = "http://catalog.example/privacy_policy.html";
    public static String app_name = "App Lock";
    public static String app_link = "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;
    public static int exitdata = -1;
    /** The rate dialog is shown only while this is true. */
    public static boolean dialog = true;

    private static final String PREF_NAME = "glob_pref";

    /** Int preferences start at 1 ("dialog_count" offers the dialog at 1). */
    public static int getPref(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getInt(key, 1);
    }

    public static void setPref(Context context, String key, int value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /** Boolean preferences start true ("isRated" lets the dialog counter advance). */
    public static boolean getBoolPref(Context context, String key) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, true);
    }

    public static void setBoolPref(Context context, String key, boolean value) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
