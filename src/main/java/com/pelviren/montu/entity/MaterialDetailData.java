/*
 * Models one supplier's detail response: the top-level object wraps a Content holding the
 * supplier's profile, a share link, the pages of its album and the finished styles made from its
 * material. Content and its nested types have only getters and no setters, so their values come
 * only from deserializing the response. FullStyle sits at the top level rather than inside
 * Content, yet Content's materials list is typed with it, so the two classes have to change
 * together when the response shape changes.
 */
package com.pelviren.montu.entity;

import java.util.List;

/**
 * Response of mobileMagazine: one supplier with its album pages and finished styles.
 */
public class MaterialDetailData {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private MaterialInfo magazine;
        private String share_url;
        private List<MaterialDetail> detail;
        /**
         * The response key is materials, but each element is a FullStyle with the same file_url
         * and thumb_url pair that MaterialDetail uses.
         */
        private List<FullStyle> materials;

        public MaterialInfo getMagazine() {
            return magazine;
        }

        public String getShare_url() {
            return share_url;
        }

        public List<MaterialDetail> getDetail() {
            return detail;
        }

        public List<FullStyle> getMaterials() {
            return materials;
        }

        public static class MaterialInfo {
            private String name;
            private String file_url;
            private String shop_url;
            private String business;
            private String supplyArea;
            private String tel;
            /**
             * viewCount arrives as text, like every other field here, so a caller that needs a
             * number must parse it and handle a null or non-numeric value.
             */
            private String viewCount;

            public String getName() {
                return name;
            }

            public String getFile_url() {
                return file_url;
            }

            public String getShop_url() {
                return shop_url;
            }

            public String getBusiness() {
                return business;
            }

            public String getSupplyArea() {
                return supplyArea;
            }

            public String getTel() {
                return tel;
            }

            public String getViewCount() {
                return viewCount;
            }
        }

        /**
         * One page of the supplier's album.
         */
        public static class MaterialDetail {
            private String file_url;
            private String thumb_url;

            public String getFile_url() {
                return file_url;
            }

            public String getThumb_url() {
                return thumb_url;
            }
        }
    }

    /**
     * One finished style made with the supplier's material.
     */
    public static class FullStyle {
        private String file_url;
        private String thumb_url;

        public String getFile_url() {
            return file_url;
        }

        public String getThumb_url() {
            return thumb_url;
        }
    }
}
