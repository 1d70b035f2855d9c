/*
 * Holds one selectable option in a filter grid. Its type is either TYPE_GRID or TYPE_COLOR, and it
 * also carries a checked flag and a price.
 */
package com.pelviren.montu.entity;

public class GridFilterTypeItem{
    public static final String TYPE_GRID = "grid";
    public static final String TYPE_COLOR = "color";

    public String id;
    public String text;
    public String type;
    public String thumbUrl;

    public boolean isChecked;

    public float price;

    /**
     * isChecked starts false and price starts at 0 until they are assigned.
     */
    public GridFilterTypeItem(String id, String text, String thumbUrl, String type) {
        this.id = id;
        this.text = text;
        this.thumbUrl = thumbUrl;
        this.type = type;
    }
}
