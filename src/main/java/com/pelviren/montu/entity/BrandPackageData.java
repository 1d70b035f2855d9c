/*
 * Pricing response: content wraps a list of packages, each with an id, a name, a file link, a
 * price, a position and an introduction, all as strings.
 */
package com.pelviren.montu.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 收费标准数据格式 (mobileBrandPackages).
 */
public class BrandPackageData {
    private ContentBean content;

    public ContentBean getContent() {
        return content;
    }

    public static class ContentBean {
        /**
         * package is a Java keyword, so the field is named packageX and mapped to the JSON key by
         * SerializedName.
         */
        @SerializedName("package")
        private List<ChargingStandard> packageX;

        public List<ChargingStandard> getPackageX() {
            return packageX;
        }

        public static class ChargingStandard {
            private String id;
            private String name;
            private String file_url;
            /**
             * A string, so it must be parsed before any arithmetic.
             */
            private String price;
            private String position;
            private String introduction;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getFile_url() {
                return file_url;
            }

            public String getPrice() {
                return price;
            }

            public String getPosition() {
                return position;
            }

            public String getIntroduction() {
                return introduction;
            }
        }
    }
}
