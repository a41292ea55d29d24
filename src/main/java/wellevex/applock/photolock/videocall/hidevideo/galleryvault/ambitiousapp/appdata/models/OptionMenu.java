/*
 * Holds one menu entry: a display title and an int resource id.
 */
package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models;

public class OptionMenu {
    public String title;
    public int resource;
}
