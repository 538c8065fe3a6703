/*
 * Pairs a store app with its install status and progress, as set by callers.
 */
package unnamed;

/**
 * A store app with its install status and progress on the TV.
 */
public class AppStatusItem {
    private AppListItem appItemBean;
    /**
     * A plain int code; this class gives it no meaning or range.
     */
    private int status;
    /**
     * Stored unchecked; nothing here limits it to a range.
     */
    private int progress;

    public AppListItem getAppItemBean() {
        return appItemBean;
    }

    public void setAppItemBean(AppListItem appItemBean) {
        this.appItemBean = appItemBean;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
