/*
 * Holds the list of purchase records parsed from a response body.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

import java.util.List;

public class BuyRecordEntity extends BaseEntity {
    public List<BuyRecord> content;
}
