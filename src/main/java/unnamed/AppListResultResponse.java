package unnamed;

/**
 * The store server's reply to an app-list request.
 */
public class AppListResultResponse {
    /**
     * Null until set. The page itself sits one level down, in this object.
     */
    private AppListResponse result;

    public AppListResponse getResult() {
        return result;
    }

    public void setResult(AppListResponse result) {
        this.result = result;
    }
}
