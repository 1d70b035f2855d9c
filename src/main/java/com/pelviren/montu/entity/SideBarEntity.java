/*
 * Holds one sidebar index entry: the entry's label and its absolute position in the list.
 */
package com.pelviren.montu.entity;

public class SideBarEntity {
    public SideBarEntity(int index, String text) {
        this.index = index;
        this.text = text;
    }

    public int index;//转为数组内绝对位置
    public String text;//"#"说明为头文件
}
