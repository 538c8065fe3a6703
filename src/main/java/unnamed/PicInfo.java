package unnamed;

/**
 * The screenshots of a store app.
 */
public class PicInfo {
    private java.util.List<String> urls;

    public java.util.List<String> getUrls() {
        return urls;
    }

    public void setUrls(java.util.List<String> urls) {
        this.urls = urls;
    }
}
