package unnamed;

/**
 * The store server's reply to a detail request.
 */
public class StoreAppResponse {
    /**
     * The detail page itself; null until setResult is called.
     */
    private StoreApp result;

    public StoreApp getResult() {
        return result;
    }

    public void setResult(StoreApp result) {
        this.result = result;
    }
}
