/*
 * Case list response. Each case carries an id, a name, cover and share links, a category string, a
 * creation time and a note, all kept as strings.
 */
package com.pelviren.montu.entity;

import java.util.List;

/**
 * 设计案例数据格式 (mobileBrandCases).
 */
public class BrandCaseData {
    /**
     * Field names double as JSON keys, so renaming one without a SerializedName breaks parsing.
     */
    private List<Case> caseList;

    public List<Case> getCaseList() {
        return caseList;
    }

    public static class Case {
        private String id;
        private String name;
        private String share_url;
        private String cover_url;
        private String cata;
        /**
         * Kept as a raw string; it is not parsed into a date here.
         */
        private String creata_time;
        private String note;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getShare_url() {
            return share_url;
        }

        public String getCover_url() {
            return cover_url;
        }

        public String getCata() {
            return cata;
        }

        public String getCreata_time() {
            return creata_time;
        }

        public String getNote() {
            return note;
        }
    }
}
