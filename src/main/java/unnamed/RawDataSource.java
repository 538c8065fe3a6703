/*
 * Holds the banner server's error code as text and its array of banner items; both stay null until
 * set.
 */
package unnamed;

/**
 * The banner server's reply.
 */
public class RawDataSource {
    private String errorcode;
    private ImageItem[] data;

    public String getErrorcode() {
        return errorcode;
    }

    public void setErrorcode(String errorcode) {
        this.errorcode = errorcode;
    }

    public ImageItem[] getData() {
        return data;
    }

    public void setData(ImageItem[] data) {
        this.data = data;
    }
}
