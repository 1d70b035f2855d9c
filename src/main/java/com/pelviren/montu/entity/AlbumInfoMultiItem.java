/*
 * Holds one album info cell for a multi-type list. The itemType picks the layout, and spanSize
 * says how many grid columns the cell covers.
 */
package com.pelviren.montu.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AlbumInfoMultiItem implements MultiItemEntity {
    /**
     * The layout codes 1 to 3 are what getItemType hands the multi-type adapter.
     */
    public final static int TEXT = 1;//单纯文字
    public final static int TEXT_WITH_PIC = 2;//文字占左，图片占右
    public final static int LONG_TEXT = 3;//较长文字，可能两列

    /**
     * ONE_SPAN and THREE_SPAN share the values 1 and 3 with TEXT and LONG_TEXT, but they mean
     * column counts, not layouts.
     */
    public final static int ONE_SPAN = 1;
    public final static int THREE_SPAN = 3;

    public int itemType;
    public int spanSize;

    public String title;
    public String unit;

    public String content;

    /**
     * The unit stays null unless the five-argument constructor is used.
     */
    public AlbumInfoMultiItem(int itemType,int spanSize, String title, String content) {
        this.itemType = itemType;
        this.spanSize=spanSize;
        this.title = title;
        this.content = content;
    }

    public AlbumInfoMultiItem(int itemType, int spanSize, String title, String content, String unit) {
        this.itemType = itemType;
        this.spanSize=spanSize;
        this.title = title;
        this.content = content;
        this.unit = unit;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
