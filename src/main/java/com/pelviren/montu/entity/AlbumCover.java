/*
 * Holds a single album cover image as thumbnail and full-file URLs, together with the product
 * record it came from.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;

public class AlbumCover implements Serializable {
    public String thumbUrl;
    public String fileUrl;

    public AlbumCoverListData.AlbumCoverBean albumCoverBean;
}
