/*
 * Holds the payment order fields a recharge response returns, all kept as strings in content.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

/**
 * 支付宝充值数据格式
 */

public class PayInfoEntity extends BaseEntity {
    public PayInfo content;

    public static class PayInfo {
        public String out_trade_no;
        public String subject;
        public String body;
        public String total_amount;
        public String notify_url;
        public String product_code;
        public String app_id;
        public String private_key;
    }
}
