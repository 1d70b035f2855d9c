/*
 * Holds a title image URL together with the brand list items shown beneath it.
 */
package com.pelviren.montu.entity;

import java.util.List;

public class BrandMultiDataWrap {
    public String titleImageUrl;
    public List<BrandMultipleItem> data;
}
