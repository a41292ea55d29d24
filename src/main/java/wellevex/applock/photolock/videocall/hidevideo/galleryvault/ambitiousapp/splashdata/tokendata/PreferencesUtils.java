package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.splashdata.tokendata;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String store of the launch screen (the fetched catalog JSON and its fetch time).
 */
public class PreferencesUtils {

    private final SharedPreferences sp;

    private PreferencesUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences("splash_pref", Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    /** Returns "" when the key was never set. */
    public String getPrefString(String key) {
        return sp.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
