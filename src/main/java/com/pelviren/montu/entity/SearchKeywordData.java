/*
 * Models the search-suggestion response as a bare list of KeywordItem entries, each carrying only
 * the suggested name.
 */
package com.pelviren.montu.entity;

import java.util.List;

/**
 * 搜索联想词 (searchKeyword)
 */
public class SearchKeywordData {
    private List<KeywordItem> content;

    public List<KeywordItem> getContent() {
        return content;
    }

    public static class KeywordItem {
        private String name;

        public String getName() {
            return name;
        }
    }
}
