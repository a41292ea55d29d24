/*
 * Plain data holder for one item: a name, a path, wallpaper and icon resource ids, a type code, a
 * loaded Drawable and a text URL.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models;

import android.graphics.drawable.Drawable;

public class AppData {
    public String name;
    public String path;
    public int wallpaper;

    public int getWallpaper() {
        return wallpaper;
    }

    public void setWallpaper(int selectedwallpaper) {
        this.wallpaper = selectedwallpaper;
    }

    public int icon;
    public int selectedicon;
    /**
     * Holds a loaded Drawable, not a string, and is read through getUrl; the text address is kept
     * in onlineurl.
     */
    private Drawable url;
    public String onlineurl;
    public int type;

    public Drawable getUrl() {
        return url;
    }

    public void setUrl(Drawable url) {
        this.url = url;
    }

    public String getOnlineUrl() {
        return onlineurl;
    }

    public void setOnlineUrl(String onlineUrl) {
        this.onlineurl = onlineUrl;
    }
}
