/*
 * Holds one album type as a display title, a type code and a priority.
 */
package com.pelviren.montu.entity;

public class AlbumType {
    public int priority;

    public String title;
    public String type;

    public AlbumType(String title, String type, int priority) {
        this.title = title;
        this.type = type;
        this.priority = priority;
    }
}
