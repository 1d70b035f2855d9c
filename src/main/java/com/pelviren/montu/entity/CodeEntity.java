/*
 * Holds a response body that carries only a code string.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

/**
 * 响应数据只有一个状态码
 */

public class CodeEntity extends BaseEntity {
    public String code;
}
