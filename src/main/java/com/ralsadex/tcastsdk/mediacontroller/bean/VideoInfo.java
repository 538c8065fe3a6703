/*
 * Holds a video's title, URL and size as a serializable bean.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

/**
 * A video to play on the TV.
 */
public class VideoInfo implements java.io.Serializable {
    private String title;
    private String url;
    /**
     * A long, so sizes above Integer.MAX_VALUE fit; it stays 0 when never set.
     */
    private long size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
