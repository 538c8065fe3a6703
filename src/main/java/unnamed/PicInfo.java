package unnamed;

/**
 * The screenshots of a store app.
 */
public class PicInfo {
    /**
     * Null until setUrls is called; the array is stored and returned as given.
     */
    private String[] urls;

    public String[] getUrls() {
        return urls;
    }

    public void setUrls(String[] urls) {
        this.urls = urls;
    }
}
