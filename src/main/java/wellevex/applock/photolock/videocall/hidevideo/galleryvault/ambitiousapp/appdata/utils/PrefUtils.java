package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.utils;

import android.content.Context;

/**
 * The email id given at setup and the theme list (as JSON), kept in the same user defaults as
 * Utils.
 */
public class PrefUtils {

    public static void setEmailId(Context context, String emailId) {
        Utils.saveToUserDefaults(context, "email_id", emailId);
    }

    public static String getEmailId(Context context) {
        return Utils.getFromUserDefaults(context, "email_id");
    }

    public static void setTheme(Context context, String theme) {
        Utils.saveToUserDefaults(context, "theme", theme);
    }

    public static String getTheme(Context context) {
        return Utils.getFromUserDefaults(context, "theme");
    }
}
