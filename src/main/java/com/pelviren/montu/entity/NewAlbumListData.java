/*
 * Models the new-arrivals response as a list of date groups, where each Content pairs a date
 * string with the albums listed under it. Album is Serializable so a whole entry can travel as an
 * Intent extra. It keeps three separate price strings side by side, and its id and buy_times are
 * ints rather than the text most other album entities here use.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 新品专区数据格式 (mobileVipArea): albums grouped by date.
 */
public class NewAlbumListData {
    private List<Content> content;

    public List<Content> getContent() {
        return content;
    }

    public static class Content {
        private String date;
        private List<Album> data;

        public String getDate() {
            return date;
        }

        public List<Album> getData() {
            return data;
        }

        /**
         * Passed to NewAlbumDetailActivity as an extra, so it is Serializable.
         */
        public static class Album implements Serializable {
            /**
             * id and buy_times are primitive ints, so the response must send numbers for them, and
             * a missing value reads back as 0.
             */
            private int id;
            private String name;
            private String thumb_url;
            private String file_url;
            private String label_list;
            private String keywords;
            /**
             * price, vip_price and silver_price are all kept as text; the reader decides which one
             * to show.
             */
            private String price;
            private String vip_price;
            private String silver_price;
            private int buy_times;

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

            public String getLabel_list() {
                return label_list;
            }

            public String getKeywords() {
                return keywords;
            }

            public String getPrice() {
                return price;
            }

            public String getVip_price() {
                return vip_price;
            }

            public String getSilver_price() {
                return silver_price;
            }

            public int getBuy_times() {
                return buy_times;
            }
        }
    }
}
