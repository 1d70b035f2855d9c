/*
 * Filter-label response: a list of conditions, each with a key, a param and the value names
 * offered under it. The fields are private with getters only and are filled by deserialization.
 */
package com.pelviren.montu.entity;

import java.util.List;

/**
 * 相册筛选标签 (catalogLabels/{cid}, catalogHollow): one condition per label group.
 */
public class AlbumSubTypeData {
    private List<ConditionBean> condition;

    public List<ConditionBean> getCondition() {
        return condition;
    }

    public static class ConditionBean {
        private String key;
        private String param;
        /**
         * May be null when the server sends no values for the group.
         */
        private List<ValueBean> value;

        public String getKey() {
            return key;
        }

        public String getParam() {
            return param;
        }

        public List<ValueBean> getValue() {
            return value;
        }

        public static class ValueBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
