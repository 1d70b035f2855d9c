/*
 * Holds a demand list response: the demand entries plus counts for the listing, the user's own
 * demands, replies and finished items.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

import java.util.List;

/**
 * 需求列表数据格式
 */

public class DemandEntity extends BaseEntity {
    public int list_count;
    public int my_demands_count;
    public int my_reply_count;
    public int over_count;
    public List<DemandInfo> content;
}
