/*
 * Holds the recommended server's error code as text and its array of items; both stay null until
 * set.
 */
package unnamed;

/**
 * The recommended server's reply.
 */
public class RecommendedResponse {
    private String errorcode;
    private RecommendedItem[] data;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public RecommendedItem[] getData() {
        return data;
    }

    public void setData(RecommendedItem[] data) {
        this.data = data;
    }
}
