/*
 * Carries the latest app version from the server: the status and message from BaseEntity, plus a
 * Version holding a version code, a version name and a URL.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

/**
 * 最新版本信息
 */
public class UpdateVersionData extends BaseEntity {
    public Version content;

    public static class Version {
        public int versionCode;
        public String versionName;
        public String url;
    }
}
