/*
 * Holds a response that carries one demand together with its status code.
 */
package com.pelviren.montu.entity;

/**
 * 单个需求数据格式
 */

public class SingleDemandEntity {
    public int status;
    public DemandInfo content;
}
