package com.pelviren.montu.entity;

/**
 * 套餐短信验证码 (mobileSendPackageCode): the code sent to the phone, checked on the client.
 */
public class BrandCodeData {
    private String code;

    public String getCode() {
        return code;
    }
}
