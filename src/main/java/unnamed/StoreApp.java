/*
 * Bundles the parts of one store detail page into a mutable holder: the app's list entry as base
 * info, its picture info, an update time and the related-app result. Each field is set on its own
 * and stays null until set.
 */
package unnamed;

/**
 * A store app's detail page: base info, screenshots, update time and related apps.
 */
public class StoreApp {
    private AppListItem baseInfo;
    private PicInfo picInfo;
    /**
     * Kept as a raw string; no date parsing or validation happens here.
     */
    private String updateTime;
    private RelatedResult apiRelatedAppInfo;

    public AppListItem getBaseInfo() {
        return baseInfo;
    }

    public void setBaseInfo(AppListItem baseInfo) {
        this.baseInfo = baseInfo;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(PicInfo picInfo) {
        this.picInfo = picInfo;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public RelatedResult getApiRelatedAppInfo() {
        return apiRelatedAppInfo;
    }

    public void setApiRelatedAppInfo(RelatedResult apiRelatedAppInfo) {
        this.apiRelatedAppInfo = apiRelatedAppInfo;
    }
}
