/*
 * Holds one song's title, URL, artist, album and cover path as a plain serializable bean; every
 * field starts null and each setter stores its argument as given, with no checks.
 */
package com.ralsadex.tcastsdk.mediacontroller.bean;

/**
 * A song to play on the TV.
 */
public class AudioInfo implements java.io.Serializable {
    private String title;
    private String url;
    private String artist;
    private String album;
    /**
     * Kept as a plain string; nothing in this class checks or loads it.
     */
    private String coverPath;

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

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
}
