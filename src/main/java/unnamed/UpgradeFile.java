/*
 * Holds the download URL, integer version code and label of one update package. The version code
 * is 0 until set, and the label keeps the accessor names as spelled.
 */
package unnamed;

/**
 * The APK of an update.
 */
public class UpgradeFile {
    private String url;
    private int versionCode;
    private String applicationLable;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getApplicationLable() {
        return applicationLable;
    }

    public void setApplicationLable(String applicationLable) {
        this.applicationLable = applicationLable;
    }
}
