/*
 * Flattens album sub-type condition data into one list for a sectioned view: each condition with a
 * non-empty value list adds a header entry built from its key, followed by one item entry per
 * value. Conditions with a null or empty value list are dropped entirely, so they leave no empty
 * header behind.
 */
package com.pelviren.montu.func;

import com.pelviren.montu.entity.AlbumSubTypeData;
import com.pelviren.montu.entity.AlbumSubTypeItem;
import com.pelviren.montu.entity.AlbumSubTypeSection;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

/**
 * 相册二级子标题转换器
 */
public class AlbumLabelTransFunc implements Func1<AlbumSubTypeData, List<AlbumSubTypeSection>> {

    @Override
    public List<AlbumSubTypeSection> call(AlbumSubTypeData albumSubTypeData) {
        return getSubTypeSectionList(albumSubTypeData);
    }

    private List<AlbumSubTypeSection> getSubTypeSectionList(AlbumSubTypeData albumSubTypeData) {
        List<AlbumSubTypeSection> result = new ArrayList<>();

        for (AlbumSubTypeData.ConditionBean conditionBean : albumSubTypeData.getCondition()) {
            // 一级标签类别
            if (conditionBean.getValue() != null && conditionBean.getValue().size() != 0) {
                AlbumSubTypeSection section = new AlbumSubTypeSection(true, conditionBean.getKey());
                result.add(section);

                // 二级标签内容
                for(AlbumSubTypeData.ConditionBean.ValueBean value : conditionBean.getValue()) {
                    // Each item copies its parent condition's key and param alongside the value
                    // name, so the item alone identifies its group.
                    AlbumSubTypeItem item = new AlbumSubTypeItem(value.getName(),
                            conditionBean.getKey(), conditionBean.getParam());
                    result.add(new AlbumSubTypeSection(item));
                }
            }
        }

        return result;
    }
}
