package com.pelviren.montu.entity;

/**
 * 套餐短信验证码 (mobileSendPackageCode): the consult and the order send the typed code back, and the
 * server checks it.
 */
public class BrandCodeData {
    private String code;

    public String getCode() {
        return code;
    }
}
