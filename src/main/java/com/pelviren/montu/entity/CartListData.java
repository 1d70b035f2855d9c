/*
 * Cart list response. content can be null; CartFragment treats null as an empty cart.
 */
package com.pelviren.montu.entity;

import com.pelviren.montu.base.BaseEntity;

import java.util.List;

/**
 * 购物车列表 (cartList)
 */
public class CartListData extends BaseEntity {
    public List<CartItem> content;

    public static class CartItem {
        public String id;//购物车条目 id
        public String name;
        public String thumb_url;
        /**
         * A string as sent; CartFragment parses it with str2float when totalling.
         */
        public String price;
        public String note;
    }
}
