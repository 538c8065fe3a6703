/*
 * Holds one app as the store server lists it and turns it into an AppManager.AppCommand for the
 * TV. getAppItem copies the fields across, casting the size and defaulting the icon and
 * description, so the command never gets a null for either of those two.
 */
package unnamed;

/**
 * A store app as the store server lists it.
 */
public class AppListItem implements java.io.Serializable {
    private String appId;
    private String title;
    private String iconUrl;
    private String packageName;
    /**
     * The store rating as a float, copied unchanged to the command's rating.
     */
    private float rank;
    /**
     * A long here, but narrowed to an int in getAppItem.
     */
    private long size;
    private String versionName;
    private String updateContent;
    private String downloadUrl;
    private String description;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public float getRank() {
        return rank;
    }

    public void setRank(float rank) {
        this.rank = rank;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The install command for the TV built from this store entry. */
    public AppManager.AppCommand getAppItem() {
        // Builds a new command on each call, so later changes to the command do not reach this
        // item.
        AppManager.AppCommand command = new AppManager.AppCommand();
        command.appId = appId;
        command.packageName = packageName;
        // The store title becomes the command's name.
        command.name = title;
        command.url = downloadUrl;
        // The cast keeps only the low 32 bits: a size above Integer.MAX_VALUE, such as
        // 3,000,000,000, becomes -1,294,967,296.
        command.size = (int) size;
        command.rating = rank;
        // Null icon and description become empty strings; appId, packageName, title and
        // downloadUrl pass through even when they are null.
        command.iconUrl = iconUrl == null ? "" : iconUrl;
        command.description = description == null ? "" : description;
        return command;
    }
}
