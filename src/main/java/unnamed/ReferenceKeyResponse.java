/*
 * Holds the suggestion server's error code and the list of suggested titles; both stay null until
 * set.
 */
package unnamed;

/**
 * The suggestion server's reply: matching titles.
 */
public class ReferenceKeyResponse {
    private String errorcode;
    /**
     * A list here, where the other replies hold arrays.
     */
    private java.util.List<String> data;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public java.util.List<String> getData() {
        return data;
    }

    public void setData(java.util.List<String> data) {
        this.data = data;
    }
}
