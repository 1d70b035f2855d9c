/*
 * Holds one album image as file and thumbnail URLs with an optional title. It is Serializable so
 * it can be passed between screens.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;

public class AlbumItem implements Serializable {
    public String fileUrl;
    public String thumbUrl;
    public String title;

    /**
     * The two-argument form leaves title null.
     */
    public AlbumItem(String fileUrl, String thumbUrl) {
        this.fileUrl = fileUrl;
        this.thumbUrl = thumbUrl;
    }

    public AlbumItem(String fileUrl, String thumbUrl, String title) {
        this.fileUrl = fileUrl;
        this.thumbUrl = thumbUrl;
        this.title = title;
    }
}
