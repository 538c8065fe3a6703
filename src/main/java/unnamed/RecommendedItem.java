/*
 * Describes one catalogue video; RecommendedResponse carries an array of them. It is Serializable
 * without a declared serialVersionUID, so changing its fields changes the computed id and copies
 * serialized earlier no longer read back.
 */
package unnamed;

import java.io.Serializable;

/**
 * A video of the catalogue: title, poster, source and play link; hasPart when it has episodes.
 */
public class RecommendedItem implements Serializable {
    /**
     * Public and also reachable through getTitle and setTitle; both routes change the same field.
     */
    public String title;
    private String pictureUrl;
    private String sourceId;
    private String vid;
    private String link;
    private boolean hasPart;
    private String channelId;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Named isHasPart, while ImageItem uses getHasPart for the same flag.
     */
    public boolean isHasPart() {
        return hasPart;
    }

    public void setHasPart(boolean hasPart) {
        this.hasPart = hasPart;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
