package unnamed;

/**
 * A store app entry with its base info.
 */
public class AppResource {
    /**
     * Null until set. The app's details are read through this object.
     */
    private AppListItem baseInfo;

    public AppListItem getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(AppListItem baseInfo) {
        this.baseInfo = baseInfo;
    }
}
