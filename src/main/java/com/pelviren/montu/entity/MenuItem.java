/*
 * Holds one settings-style menu row: its icon, title, optional subtitle, arrow and message flags,
 * and the Activity class to open. The short constructors delegate to the five-argument one and
 * fill the defaults: a null subtitle, no arrow and a null action.
 */
package com.pelviren.montu.entity;

import android.app.Activity;
import android.support.annotation.DrawableRes;

public class MenuItem {
    @DrawableRes
    public int resId;
    public String title;
    public boolean showArrow;
    public String subTitle;
    public Class<? extends Activity> action;
    public boolean showMsg;

    private boolean subTitleBelowTitle;

    /**
     * subTitleBelowTitle stays false here. Only the six-argument constructor sets it.
     */
    public MenuItem(int resId, String title, String subTitle, boolean showArrow, Class<? extends Activity> action) {
        this.resId = resId;
        this.title = title;
        this.subTitle = subTitle;
        this.showArrow = showArrow;
        this.action = action;
    }

    /**
     * This form leaves action null, so the row has no Activity to open.
     */
    public MenuItem(int resId, String title, String subTitle, boolean showArrow) {
        this.resId = resId;
        this.title = title;
        this.subTitle = subTitle;
        this.showArrow = showArrow;
    }

    public MenuItem(@DrawableRes int resId, String title, String subTitle, Class<? extends Activity> action) {
        this(resId, title, subTitle, false, action);
    }

    public MenuItem(@DrawableRes int resId, String title, boolean showArrow, Class<? extends Activity> action) {
        this(resId, title, null, showArrow, action);
    }

    public MenuItem(@DrawableRes int resId, String title, boolean showArrow) {
        this(resId, title, null, showArrow, null);
    }

    public MenuItem(@DrawableRes int resId, String title) {
        this(resId, title, null, false, null);
    }

    public MenuItem(int resId, String title, String subTitle, boolean showArrow, Class<? extends Activity> action, boolean subTitleBelowTitle) {
        this.resId = resId;
        this.title = title;
        this.subTitle = subTitle;
        this.showArrow = showArrow;
        this.action = action;
        this.subTitleBelowTitle = subTitleBelowTitle;
    }

    /**
     * Only action is set here. resId is 0 and title and subTitle are null, so this row carries
     * nothing to display.
     */
    public MenuItem(Class<? extends Activity> action) {
        this.action = action;
    }
}
