/*
 * Turns brand index data into a wrapper holding the title image URL and a flat list of typed items
 * in fixed order: a heading, one item per case URL, a second heading, then the about text.
 */
package com.pelviren.montu.func;

import com.pelviren.montu.entity.BrandIndexData;
import com.pelviren.montu.entity.BrandMultiDataWrap;
import com.pelviren.montu.entity.BrandMultipleItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * 品牌定制：信息转换器
 */
public class BrandHomeDataTransFunc implements Func1<BrandIndexData, BrandMultiDataWrap> {
    @Override
    public BrandMultiDataWrap call(BrandIndexData brandIndexData) {
        BrandMultiDataWrap brandMultiDataWrap = new BrandMultiDataWrap();
        brandMultiDataWrap.titleImageUrl = brandIndexData.getContent().getTitle();

        List<BrandMultipleItem> data = new ArrayList<>();
        data.add(new BrandMultipleItem(1, 3, "服务案例"));
        // Case items keep the order of the returned list; an empty case list leaves the first
        // heading directly followed by the second.
        for (String caseUrl : brandIndexData.getContent().getCaseX()) {
            data.add(new BrandMultipleItem(2, caseUrl));
        }

        data.add(new BrandMultipleItem(1, 3, "关于我们"));
        data.add(new BrandMultipleItem(3, 3, brandIndexData.getContent().getAbout()));

        brandMultiDataWrap.data = data;
        return brandMultiDataWrap;
    }
}
