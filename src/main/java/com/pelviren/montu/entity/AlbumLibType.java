/*
 * Holds one album library category: its display title, category id, icon drawable and card
 * background colour resource.
 */
package com.pelviren.montu.entity;

import android.support.annotation.DrawableRes;

public class AlbumLibType {
    public String title;
    public String cid;

    public int imageResId;//图像资源id

    public int bgColorResId;//背景色资源id

    /**
     * CategoryFragment reads imageResId as the icon and bgColorResId as the card colour.
     */
    public AlbumLibType(String title, String cid, @DrawableRes int imageResId, @DrawableRes int bgColorResId) {
        this.title = title;
        this.cid = cid;
        this.imageResId = imageResId;
        this.bgColorResId = bgColorResId;
    }
}
