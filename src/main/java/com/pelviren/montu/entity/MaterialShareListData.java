/*
 * Models one page of the material-share list: the response wraps a Content whose albums list holds
 * the entries. Each Albums entry carries its images, share link, labels, price text and the
 * suppliers bound to it, reusing MaterialListData.MaterialInfo for those suppliers. Because Albums
 * is Serializable, every field type it holds, including the elements of the supplier list, must
 * also be Serializable, or passing it in an Intent fails at runtime.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Response of mobileMaterials: one page of material-share albums.
 */
public class MaterialShareListData {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private List<Albums> albums;

        public List<Albums> getAlbums() {
            return albums;
        }

        /**
         * One album. Serializable because the loaded list goes to the detail screen as an extra.
         */
        public static class Albums implements Serializable {
            private String id;
            private String name;
            private String thumb_url;
            private String file_url;
            private String share_url;
            /**
             * label_list is one String rather than a list, so any separate labels have to be split
             * out by whoever reads it.
             */
            private String label_list;
            private List<MaterialListData.MaterialInfo> bindMagazines;
            /**
             * buy_times and price are kept as text, so numeric use needs parsing.
             */
            private String buy_times;
            private String note;
            private String contain;
            private String price;

            public String getId() {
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

            public String getShare_url() {
                return share_url;
            }

            public String getLabel_list() {
                return label_list;
            }

            public List<MaterialListData.MaterialInfo> getBindMagazines() {
                return bindMagazines;
            }

            public String getBuy_times() {
                return buy_times;
            }

            public String getNote() {
                return note;
            }

            public String getContain() {
                return contain;
            }

            public String getPrice() {
                return price;
            }
        }

        /**
         * A label of the share list.
         */
        public static class Tags {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
