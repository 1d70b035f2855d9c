/*
 * Holds one purchase or top-up record as parsed from response fields.
 */
package com.pelviren.montu.entity;

public class BuyRecord {
    public String id;
    public String pay_type;
    public String date;
    public String note;
    public int type;
    public float money;
}
