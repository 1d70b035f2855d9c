/*
 * Wraps a product bean for a sectioned download history list. The isAlbum flag marks whether the
 * row came from an album download rather than a single product.
 */
package com.pelviren.montu.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class DownloadRecordSection extends SectionEntity<AlbumCoverListData.AlbumCoverBean> {
    /**
     * isAlbum defaults to false, so callers set it themselves for album rows.
     */
    public boolean isAlbum;
    public DownloadRecordSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public DownloadRecordSection(AlbumCoverListData.AlbumCoverBean albumCoverBean) {
        super(albumCoverBean);
    }
}
