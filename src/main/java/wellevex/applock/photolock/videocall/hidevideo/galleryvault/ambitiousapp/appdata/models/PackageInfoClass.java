package wellevex.applock.photolock.videocall.hidevideo.galleryvault.ambitiousapp.appdata.models;

/**
 * One row of the app lock list. appsIcon holds the package name whose icon is shown; status is
 * true when the app is locked.
 */
public class PackageInfoClass {
    private String appname;
    private String appsPackagename;
    private String appsIcon;
    public boolean status;

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getAppsPackagename() {
        return appsPackagename;
    }

    public void setAppsPackagename(String appsPackagename) {
        this.appsPackagename = appsPackagename;
    }

    public String getAppsIcon() {
        return appsIcon;
    }

    public void setAppsIcon(String appsIcon) {
        this.appsIcon = appsIcon;
    }
}
