/*
 * Account response; content holds the login name, the money balance and the integral and vip
 * values as sent.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

/**
 * 账户信息：用户名与门图币余额
 */
public class AccountInfo extends BaseEntity {
    public Account content;

    public static class Account {
        public String loginName;
        public float money;
        public float integral;
        public int vip;
    }
}
