/*
 * Signals a successful login; isLogin starts as true.
 */
package com.pelviren.montu.msg;

/**
 * 登录成功
 */
public class LoginMsg {
    public boolean isLogin = true;

    public LoginMsg() {
    }

}
