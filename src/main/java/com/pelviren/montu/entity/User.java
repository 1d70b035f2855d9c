/*
 * Holds the signed-in user's account data: VIP level, phone, points, login name, uid, balance and
 * password.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

public class User extends BaseEntity {
    public int vip;
    public String phone;
    /**
     * Points and money are floats, while vip and add_integral are whole numbers.
     */
    public float integral;

    public String loginName;
    public int is_filiale;
    public int add_integral;

    public String uid;

    public float money;

    public String password;
}
