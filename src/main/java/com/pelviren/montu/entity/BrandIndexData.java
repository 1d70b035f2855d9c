/*
 * Brand home response: content holds a title, a list of case image strings and an about string,
 * read through getters.
 */
package com.pelviren.montu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 品牌包装首页数据格式 (mobileBrandIndex): header image, case images and the about image.
 */
public class BrandIndexData {
    private Content content;

    public Content getContent() {
        return content;
    }

    public static class Content {
        private String title;
        /**
         * case is a Java keyword, so the field is named caseX and mapped back to the JSON key by
         * SerializedName.
         */
        @SerializedName("case")
        private List<String> caseX;
        private String about;

        public String getTitle() {
            return title;
        }

        public List<String> getCaseX() {
            return caseX;
        }

        public String getAbout() {
            return about;
        }
    }
}
