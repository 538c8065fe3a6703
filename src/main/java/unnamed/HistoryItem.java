/*
 * Holds one history entry bound by Jackson from string JSON keys such as index, vid, pic, link,
 * itemname, position, hasPart and publishTime. playedPosition, isDelete and fromPage carry no
 * JsonProperty key and are set through their setters. link, hasPart, publishTime and fromPage are
 * public fields, so they can be changed directly as well as through their accessors.
 */
package unnamed;

import org.codehaus.jackson.annotate.JsonProperty;

public class HistoryItem {
    @JsonProperty("index")
    private String index;
    /**
     * Two separate time keys: "receivedtime" and "receivedDatetime" bind to different fields.
     * Neither is derived from the other.
     */
    @JsonProperty("receivedtime")
    private String receivedtime;
    @JsonProperty("receivedDatetime")
    private String receivedDatetime;
    @JsonProperty("vid")
    private String vid;

    @JsonProperty("from")
    private String from;

    @JsonProperty("type")
    private String type;

    @JsonProperty("pic")
    private String pic;

    @JsonProperty("link")
    public String link;

    @JsonProperty("itemname")
    private String itemname;

    @JsonProperty("position")
    private String position;

    @JsonProperty("hasPart")
    public String hasPart;

    @JsonProperty("publishTime")
    public String publishTime;

    /**
     * Stored as an int, unlike the string fields bound from JSON. It is changed only through
     * setPlayedPosition.
     */
    private int playedPosition;

    /**
     * A flag the caller sets with setDelete. It starts as false.
     */
    private boolean isDelete;

    /**
     * Public and unannotated. Callers may set it directly or through setFromPage.
     */
    public String fromPage;

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getHasPart() {
        return hasPart;
    }

    public void setHasPart(String hasPart) {
        this.hasPart = hasPart;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public String getReceivedtime() {
        return receivedtime;
    }

    public void setReceivedtime(String receivedtime) {
        this.receivedtime = receivedtime;
    }

    public String getReceivedDatetime() {
        return receivedDatetime;
    }

    public void setReceivedDatetime(String receivedDatetime) {
        this.receivedDatetime = receivedDatetime;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public boolean isDelete() {
        return isDelete;
    }

    /**
     * The bean property name here is "delete", not "isDelete", because of the is/set accessor
     * pair.
     */
    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public int getPlayedPosition() {
        return playedPosition;
    }

    public void setPlayedPosition(int playedPosition) {
        this.playedPosition = playedPosition;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
