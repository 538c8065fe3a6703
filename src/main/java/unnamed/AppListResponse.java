/*
 * Holds one page of the store's app list: the total page count and the items on this page.
 */
package unnamed;

/**
 * One page of the store's app list.
 */
public class AppListResponse {
    private int totalPages;
    /**
     * Null until set, for example when a reply carries no items; check it before iterating.
     */
    private java.util.List<AppListItem> content;

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public java.util.List<AppListItem> getContent() {
        return content;
    }

    public void setContent(java.util.List<AppListItem> content) {
        this.content = content;
    }
}
