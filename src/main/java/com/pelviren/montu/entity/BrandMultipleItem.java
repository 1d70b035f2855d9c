/*
 * Row model for a multi-type list: itemType selects the row layout through MultiItemEntity, and
 * spanSize is how many columns of the grid the row fills.
 */
package com.pelviren.montu.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 品牌包装首页的列表项: 1 heading text, 2 case image, 3 about image; spanSize of the 3-column grid.
 */
public class BrandMultipleItem implements MultiItemEntity {
    private int itemType;
    private int spanSize;
    private String content;

    public BrandMultipleItem(int itemType, int spanSize, String content) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.content = content;
    }

    public BrandMultipleItem(int itemType, String content) {
        // Defaults to a span of 1, one column of the grid.
        this(itemType, 1, content);
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getSpanSize() {
        return spanSize;
    }

    public String getContent() {
        return content;
    }
}
