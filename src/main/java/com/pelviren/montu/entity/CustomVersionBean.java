/*
 * Holds a custom build's display name, APK name and logo drawable resource.
 */
package com.pelviren.montu.entity;

public class CustomVersionBean {
    public String name;
    public String apkName;
    public int logoResId;
}
