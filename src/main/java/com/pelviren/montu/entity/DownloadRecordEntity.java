/*
 * Holds the per-date download records parsed from a response.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

import java.util.List;

public class DownloadRecordEntity extends BaseEntity {
    public List<DownloadRecord> content;
}
