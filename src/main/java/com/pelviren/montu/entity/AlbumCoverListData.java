/*
 * Holds a product list as parsed from response data. Every field of AlbumCoverBean is a String,
 * even the prices and counts, so callers parse numbers themselves. The class and its nested bean
 * are both Serializable, so they can be passed in intents.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.List;

public class AlbumCoverListData implements Serializable {
    public List<AlbumCoverBean> productList;

    /**
     * Each field mirrors a snake_case response key, which suggests the bean is filled by
     * name-matching deserialization.
     */
    public static class AlbumCoverBean implements Serializable{
        public String id;
        public String aid;
        public String fid;
        public String name;
        public String price;
        public String vip_price;
        public String silver_price;
        public String photo_url;
        public String photo_url1;
        public String thumb_url;
        public String img_url;
        public String file_url;
        public String url;
        public String share_url;
        public String contain;
        public String count;
        public String page;
        public String rar_url;
        public String keywords;
        public String note;
        public String click_times;
        public String buy_times;
        public String style_list;
        public String inventory;
    }
}
