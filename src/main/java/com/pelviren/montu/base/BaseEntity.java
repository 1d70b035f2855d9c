/*
 * Response classes extend this to share the status and message fields; it is Serializable so
 * responses can travel in a Bundle.
 */
package com.pelviren.montu.base;

import java.io.Serializable;

/**
 * 接口返回的公共部分: status 1 成功, 0 失败; message 服务器提示
 */
public class BaseEntity implements Serializable {
    public int status;
    public String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
