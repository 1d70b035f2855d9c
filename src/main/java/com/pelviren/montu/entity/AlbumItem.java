package com.pelviren.montu.entity;

import java.io.Serializable;

/**
 * One image with its file and thumbnail URLs.
 */
public class AlbumItem implements Serializable {
    public String fileUrl;
    public String thumbUrl;
    public String title;

    /**
     * The two-argument form leaves title null. thbumUrl is the thumbnail URL.
     */
    public AlbumItem(String fileUrl, String thbumUrl) {
        this.fileUrl = fileUrl;
        this.thumbUrl = thbumUrl;
    }

    public AlbumItem(String fileUrl, String thumbUrl, String title) {
        this.fileUrl = fileUrl;
        this.thumbUrl = thumbUrl;
        this.title = title;
    }
}
