/*
 * Holds one theme entry, with getters and setters for the package, id and banner fields;
 * is_download can be set but has no getter here. equals and hashCode use only packagename, so list
 * lookups and removals match entries by package alone, whatever their other fields hold.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models;

import android.text.TextUtils;

/**
 * A theme entry of the list that Gson keeps in preferences. Two entries are equal when they name
 * the same package.
 */
public class ThemeData {
    private String packagename;
    private String theme_id;
    private String banner_name;
    private String banner_img;
    private boolean is_download;

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
    }

    public String getBanner_name() {
        return banner_name;
    }

    public void setBanner_name(String banner_name) {
        this.banner_name = banner_name;
    }

    public String getBanner_img() {
        return banner_img;
    }

    public void setBanner_img(String banner_img) {
        this.banner_img = banner_img;
    }

    public void setIs_download(boolean is_download) {
        this.is_download = is_download;
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null package names as equal, so two entries without a
        // package match each other.
        return o instanceof ThemeData && TextUtils.equals(packagename, ((ThemeData) o).packagename);
    }

    @Override
    public int hashCode() {
        // A null package hashes to 0, which agrees with equals treating two nulls as equal.
        return packagename == null ? 0 : packagename.hashCode();
    }
}
