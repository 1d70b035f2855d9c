/*
 * Tag list response whose content is a plain list of tag strings, null if the server omits it.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

import java.util.List;

/**
 * 需求标签列表
 */
public class DemandTagResult extends BaseEntity {
    private List<String> content;

    public List<String> getContent() {
        return content;
    }
}
