/*
 * Message carrying the position of the tab to switch to.
 */
package com.pelviren.montu.msg;

/**
 * 点击了 Menu 菜单
 */
public class SwitchTabMsg {

    public int position;

    public SwitchTabMsg(int position) {
        this.position = position;

    }
}
