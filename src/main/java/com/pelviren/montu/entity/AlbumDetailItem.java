/*
 * Holds one album detail row as a title with either text content (plus an optional unit) or a list
 * of bound magazines.
 */
package com.pelviren.montu.entity;

import java.util.List;

public class AlbumDetailItem {
    public String title;
    public String unit;
    public String content;

    public List<MaterialListData.MaterialInfo> bindMagazines;

    /**
     * The unit is left null here.
     */
    public AlbumDetailItem(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public AlbumDetailItem(String title, String content, String unit) {
        this.title = title;
        this.content = content;
        this.unit = unit;
    }

    /**
     * This form leaves content and unit null, so readers have to check which of the two shapes
     * they were given.
     */
    public AlbumDetailItem(String title,List<MaterialListData.MaterialInfo> bindMagazines) {
        this.title = title;
        this.bindMagazines=bindMagazines;
    }
}
