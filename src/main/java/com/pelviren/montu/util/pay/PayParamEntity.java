/*
 * Holds the fields of one payment request as public members, filled by a static factory that takes
 * the price, subject, body and order number and sets the timeout and product code to fixed
 * strings.
 */
package com.pelviren.montu.util.pay;

public class PayParamEntity {
    public float total_amount;
    public String subject;
    public String body;
    public String out_trade_no;
    public String timeout_express;
    public String product_code;

    public static PayParamEntity createPayParamEntity(float price, String subject, String body, String out_trade_no) {
        PayParamEntity paramEntity = new PayParamEntity();
        paramEntity.total_amount = price;
        paramEntity.subject = subject;
        paramEntity.body = body;
        paramEntity.out_trade_no = out_trade_no;
        paramEntity.timeout_express = "30m";
        paramEntity.product_code = "QUICK_MSECURITY_PAY";
        return paramEntity;
    }

}
