/*
 * Holds the home-screen response as a single Content object whose lists feed the sections of the
 * home page. The album-like sections all reuse AlbumCoverListData.AlbumCoverBean, while magazines,
 * demands and news have their own small nested types. Gson fills the fields by name, and the one
 * key that is a Java keyword is mapped through @SerializedName. A list stays null when its key is
 * absent from the response, so callers check before iterating.
 */
package com.pelviren.montu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页数据 (mobileIndex)
 */
public class HomeData {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        /**
         * These section lists are public fields read directly, unlike the private fields further
         * down, which are read through getters.
         */
        public List<AlbumCoverListData.AlbumCoverBean> products;
        public List<AlbumCoverListData.AlbumCoverBean> alums;
        public List<AlbumCoverListData.AlbumCoverBean> fullhouse;
        public List<AlbumCoverListData.AlbumCoverBean> books;
        public List<AlbumCoverListData.AlbumCoverBean> printPic;
        /**
         * "case" is a reserved word in Java, so the JSON key of that name is bound to caseX;
         * without the annotation Gson would look for a key named caseX and leave this list null.
         */
        @SerializedName("case")
        public List<AlbumCoverListData.AlbumCoverBean> caseX;
        public List<Brand> magazines;
        private List<String> banner;
        private List<String> banner_href;
        private List<Demand> demand;
        private List<New> news;

        public List<String> getBanner() {
            return banner;
        }

        public List<String> getBanner_href() {
            return banner_href;
        }

        public List<Demand> getDemand() {
            return demand;
        }

        public List<New> getNews() {
            return news;
        }

        public static class New {
            private String title;
            private String img_url;
            private String href;

            public String getTitle() {
                return title;
            }

            public String getImg_url() {
                return img_url;
            }

            public String getHref() {
                return href;
            }
        }

        public static class Demand {
            private String name;
            private String price;
            private String username;

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getUsername() {
                return username;
            }
        }

        public static class Brand {
            private String id;
            private String file_url;

            public String getId() {
                return id;
            }

            public String getFile_url() {
                return file_url;
            }
        }
    }
}
