/*
 * Plain mutable bean for the app and user fields that analytics reports carry; DeviceInfoCollector
 * fills it and sets package name, app id and project id to the same value.
 */
package unnamed;

/**
 * What the analytics reports say about this app and user.
 */
public class DeviceInfoHolder {
    private String userId;
    private String projectId;
    /**
     * DeviceInfoCollector sets this to the constant "default".
     */
    private String channel;
    private String packageName;
    private String appName;
    /**
     * Left empty by DeviceInfoCollector when its package lookup fails.
     */
    private String appVersionName;
    /**
     * The numeric version code; 0 until set.
     */
    private int appVersionCode;
    private String appId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
