/*
 * Models one page of the special-offer list as a bare list of Album entries. Each Album keeps the
 * list price and the bargain price as text, alongside int counts for bargain purchases and
 * inventory. It is Serializable so a whole entry can travel as an Intent extra.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 特价专区数据格式 (mobileOffers): one page of discounted albums.
 */
public class SaleAlbumListData {
    private List<Album> content;

    public List<Album> getContent() {
        return content;
    }

    /**
     * Passed to SalePriceDetailActivity as an extra, so it is Serializable.
     */
    public static class Album implements Serializable {
        private int id;
        private String name;
        private String thumb_url;
        private String file_url;
        private String company;
        private String keywords;
        private String price;
        private String bargain_price;
        /**
         * bargain_buy_times and inventory are primitive ints, so a key missing from the response
         * leaves 0, and 0 cannot tell a missing value from a real zero.
         */
        private int bargain_buy_times;
        private int inventory;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public String getCompany() {
            return company;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getPrice() {
            return price;
        }

        public String getBargain_price() {
            return bargain_price;
        }

        public int getBargain_buy_times() {
            return bargain_buy_times;
        }

        public int getInventory() {
            return inventory;
        }
    }
}
