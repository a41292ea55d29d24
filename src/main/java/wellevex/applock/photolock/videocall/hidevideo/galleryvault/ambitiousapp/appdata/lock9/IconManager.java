/*
 * Stores two drawable resource ids, a normal icon and a selected icon, in the private "IconTheme"
 * shared preferences and turns them back into Drawables. The save methods write with commit, which
 * blocks until the value is on disk. The get methods read the stored id, fall back to a fixed
 * default when nothing was saved, and load it with the API that fits the device's SDK level. The
 * preferences and editor fields are reassigned on every call, so no call order is needed.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.lock9;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;

import wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.R;

public class IconManager {

    Context context;
    SharedPreferences preferences;
    SharedPreferences.Editor editor;


    public IconManager(Context context) {
        this.context = context;
    }

    /**
     * Stores the id without checking it, so a value that is not a drawable resource makes the get
     * methods throw Resources.NotFoundException; commit means a following GetIcon sees the new
     * value.
     */
    public void SaveIconName(int icon) {
        preferences = context.getSharedPreferences("IconTheme", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("icon", icon);
        editor.commit();
    }

    public Drawable GetIcon() {
        preferences = context.getSharedPreferences("IconTheme", Context.MODE_PRIVATE);
        // Until SaveIconName has run, the key is absent and the default drawable id is returned.
        int get = preferences.getInt("icon", R.drawable.circle22);
        // Context.getDrawable exists only from API 21 (Lollipop), so older devices use the
        // Resources overload instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return context.getDrawable(get);
        else
            return context.getResources().getDrawable((get));
    }

    public void SaveSelectIconName(int icon) {
        preferences = context.getSharedPreferences("IconTheme", Context.MODE_PRIVATE);
        editor = preferences.edit();
        editor.putInt("selecticon", icon);
        editor.commit();
    }

    /**
     * Reads "selecticon", which has a different default from the one GetIcon uses.
     */
    public Drawable GetSelectIcon() {
        preferences = context.getSharedPreferences("IconTheme", Context.MODE_PRIVATE);
        int get = preferences.getInt("selecticon", R.drawable.circle2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return context.getDrawable(get);
        else
            return context.getResources().getDrawable((get));
    }


    /**
     * Uses the same key and default as GetIcon, so both return the same drawable.
     */
    public Drawable GetLockIcon() {
        preferences = context.getSharedPreferences("IconTheme", Context.MODE_PRIVATE);
        int get = preferences.getInt("icon", R.drawable.circle22);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return context.getDrawable(get);
        else
            return context.getResources().getDrawable((get));
    }

    /**
     * Uses the same key and default as GetSelectIcon.
     */
    public Drawable GetLockSelectIcon() {
        preferences = context.getSharedPreferences("IconTheme", Context.MODE_PRIVATE);
        int get = preferences.getInt("selecticon", R.drawable.circle2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            return context.getDrawable(get);
        else
            return context.getResources().getDrawable((get));
    }

}
