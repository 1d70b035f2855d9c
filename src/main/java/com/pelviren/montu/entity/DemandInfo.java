/*
 * One demand as the server sends it. It is Serializable so it can be passed in an Intent or
 * Bundle. setStatus is the only setter, so status is the one field that can be changed on the
 * client, for example after an action, while every other field stays as received.
 */
package com.pelviren.montu.entity;

import java.io.Serializable;

/**
 * 单个需求。status: 1 待接单 2 制作中 3 已完成 4 已删除。
 */
public class DemandInfo implements Serializable {
    private int id;
    private int uid;
    private int status;
    /**
     * An int code as sent; its values are not given by the shown code.
     */
    private int reply_status;
    /**
     * An int flag, not a boolean, as sent.
     */
    private int is_urgent;
    /**
     * A string, so it must be parsed before any arithmetic.
     */
    private String price;
    private String name;
    private String note;
    private String created_time;
    private String over_time;
    private String username;
    private String file_url;
    private String thumb_url;
    private String rar_url;
    private String share_url;
    private String contain;
    private String return_reason;
    private int click_times;

    public int getId() {
        return id;
    }

    public int getUid() {
        return uid;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The only mutator; copies passed through a Bundle are separate objects, so a change here does
     * not reach the sender's copy.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public int getReply_status() {
        return reply_status;
    }

    public int getIs_urgent() {
        return is_urgent;
    }

    public String getPrice() {
        return price;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getCreated_time() {
        return created_time;
    }

    public String getOver_time() {
        return over_time;
    }

    public String getUsername() {
        return username;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getThumb_url() {
        return thumb_url;
    }

    public String getRar_url() {
        return rar_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getContain() {
        return contain;
    }

    public String getReturn_reason() {
        return return_reason;
    }

    public int getClick_times() {
        return click_times;
    }
}
