/*
 * Holds one home-screen shortcut: its title, icon, background colour and the class to open.
 */
package com.pelviren.montu.entity;

public class HomeFunction {
    public int iconResId;
    public String title;

    public Class targetClass;

    public int iconBgColorResId;

    /**
     * The first argument is the icon and the last is its background colour, so swapping them still
     * compiles but shows the wrong resources.
     */
    public HomeFunction(int iconResId, String title, Class targetClass, int iconBgColorResId) {
        this.title = title;
        this.iconResId = iconResId;
        this.targetClass = targetClass;
        this.iconBgColorResId = iconBgColorResId;
    }

    /**
     * This form leaves iconResId at 0, meaning no icon resource is set.
     */
    public HomeFunction(String title, Class targetClass, int iconBgColorResId) {
        this.title = title;
        this.targetClass = targetClass;
        this.iconBgColorResId = iconBgColorResId;
    }
}
