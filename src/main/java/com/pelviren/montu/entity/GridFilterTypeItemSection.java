/*
 * Wraps a GridFilterTypeItem for a sectioned filter list, as either a titled header row or an item
 * row.
 */
package com.pelviren.montu.entity;

import com.chad.library.adapter.base.entity.SectionEntity;

public class GridFilterTypeItemSection extends SectionEntity<GridFilterTypeItem> {
    public GridFilterTypeItemSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public GridFilterTypeItemSection(GridFilterTypeItem gridFilterTypeItem) {
        super(gridFilterTypeItem);
    }
}
