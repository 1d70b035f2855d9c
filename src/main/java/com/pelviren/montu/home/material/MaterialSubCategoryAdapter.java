package com.pelviren.montu.home.material;

import android.content.Context;

import java.util.List;

/**
 * Single-choice grid of material labels for a DropDownMenu tab. Index 0 is "不限".
 */
public class MaterialSubCategoryAdapter extends ListDropDownAdapter {

    public MaterialSubCategoryAdapter(Context context, List<String> list) {
        super(context, list);
    }

    /**
     * The checked label, or null when the check lies outside the list.
     */
    public String getCheckedItem() {
        return checkItemPosition >= 0 && checkItemPosition < list.size() ? list.get(checkItemPosition) : null;
    }

    /**
     * A new label list starts with its first item checked.
     */
    public void setList(List<String> list) {
        this.list = list;
        checkItemPosition = 0;
        notifyDataSetChanged();
    }
}
