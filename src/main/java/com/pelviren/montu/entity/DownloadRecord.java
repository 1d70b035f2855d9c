/*
 * Holds one date's download history, with single products and whole album products kept in
 * separate lists.
 */
package com.pelviren.montu.entity;

import java.util.List;

public class DownloadRecord {
    public String date;
    public DownloadRecordValue value;

    public static class DownloadRecordValue {
        public List<AlbumCoverListData.AlbumCoverBean> products;
        public List<AlbumCoverListData.AlbumCoverBean> productAlums;
    }
}
