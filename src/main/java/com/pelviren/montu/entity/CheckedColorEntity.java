/*
 * Holds the ids and names of the chosen colours, each kept as a single string.
 */
package com.pelviren.montu.entity;

public class CheckedColorEntity {
    public String colorIds;
    public String colorNames;

    public CheckedColorEntity(String colorIds, String colorNames) {
        this.colorIds = colorIds;
        this.colorNames = colorNames;
    }
}
