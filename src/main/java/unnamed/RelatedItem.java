/*
 * Carries one related store app's display name, package name and icon URL as mutable strings.
 * Implementing Serializable lets instances go through Java object serialization.
 */
package unnamed;

/**
 * A store app related to another one.
 */
public class RelatedItem implements java.io.Serializable {
    private String appName;
    private String packageName;
    private String iconUrl;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
