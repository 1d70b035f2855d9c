/*
 * Album list response; each album uses the same cover bean type as the cover list.
 */
package com.pelviren.montu.entity;

import java.util.List;

/**
 * 打包相册里的全部相册 (getMobileAlbumsDetail)
 */
public class AlbumListData {
    public List<AlbumCoverListData.AlbumCoverBean> content;
}
