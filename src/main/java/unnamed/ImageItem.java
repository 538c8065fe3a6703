/*
 * Carries one banner entry: its kind, title, picture, links and the source, video and channel ids;
 * RawDataSource holds an array of them. It is Serializable without a declared serialVersionUID, so
 * adding or removing a field changes the computed id and copies serialized earlier no longer read
 * back.
 */
package unnamed;

/**
 * A banner item: a video (type 1) or a web page (type 2).
 */
public class ImageItem implements java.io.Serializable {
    /**
     * 1 for a video, 2 for a web page; nothing here checks the value, and it is 0 until set.
     */
    private int type;
    private boolean hasPart;
    private String title;
    private String pictureUrl;
    private String link;
    private String sourceId;
    private String vid;
    private String channelId;
    /**
     * Kept as the raw string; no date format is parsed or checked here.
     */
    private String publishTime;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Named getHasPart, while RecommendedItem uses isHasPart for the same flag.
     */
    public boolean getHasPart() {
        return hasPart;
    }

    public void setHasPart(boolean hasPart) {
        this.hasPart = hasPart;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
