/*
 * Holds one sub-type filter option with its section header, display name and request parameter
 * name.
 */
package com.pelviren.montu.entity;

public class AlbumSubTypeItem {
    public int position=-1;//-1为全部
    public String header;
    public String name;
    public String param;
    /**
     * The constructor does not set value, so it stays null until a selection assigns it.
     */
    public String value;//传到参数内

    public AlbumSubTypeItem(String name, String header, String param) {
        this.name = name;
        this.header = header;
        this.param = param;
    }
}
