package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

/**
 * 提交结果: status (0 = failure) and the server's message.
 */
public class MessageEntity extends BaseEntity {
    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
