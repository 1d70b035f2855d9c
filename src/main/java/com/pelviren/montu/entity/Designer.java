package com.pelviren.montu.entity;

//设计师
public class Designer {
}
