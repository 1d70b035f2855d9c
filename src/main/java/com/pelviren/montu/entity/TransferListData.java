/*
 * Models the second-hand listing response: list_count gives the count for the requested type as a
 * String, and content holds the TransferItem entries of the page. Every TransferItem field is a
 * String, including id, price, click_times and created_time, so any arithmetic or date handling
 * needs parsing by the reader. TransferItem is Serializable so a whole entry can be handed to
 * another screen as an Intent extra.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 二手设备列表 (mobileTaskList): list_count is the count of the requested type, sent as a String.
 */
public class TransferListData {
    /**
     * Parse this before comparing it with the size of content, and handle a null or non-numeric
     * value.
     */
    private String list_count;
    private List<TransferItem> content;

    public String getList_count() {
        return list_count;
    }

    public List<TransferItem> getContent() {
        return content;
    }

    /**
     * One item; Serializable because it is passed to TransferDetailActivity as an extra.
     */
    public static class TransferItem implements Serializable {
        private String id;
        private String name;
        private String username;
        private String price;
        private String created_time;
        private String note;
        private String thumb_url;
        private String file_url;
        private String phone;
        private String click_times;
        private String share_url;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUsername() {
            return username;
        }

        public String getPrice() {
            return price;
        }

        public String getCreated_time() {
            return created_time;
        }

        public String getNote() {
            return note;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public String getFile_url() {
            return file_url;
        }

        public String getPhone() {
            return phone;
        }

        public String getClick_times() {
            return click_times;
        }

        public String getShare_url() {
            return share_url;
        }
    }
}
