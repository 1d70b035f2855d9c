/*
 * Renders a sectioned list of album sub-types and keeps at most one chosen item per section
 * header, held in a map keyed by header. setSelectSubType toggles or switches the choice for a
 * header and refreshes only the affected rows. convert reads the same map to paint the chosen
 * row's background, so the map and the rows stay in step. clearSelectType empties every choice and
 * redraws the whole list.
 */
package com.pelviren.montu.home.album;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.AlbumSubTypeItem;
import com.pelviren.montu.entity.AlbumSubTypeSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumSubTypeSectionAdapter extends BaseSectionQuickAdapter<AlbumSubTypeSection, BaseViewHolder> {
    /**
     * Maps each header to its chosen item; a header that is absent from the map has no choice.
     */
    private Map<String, AlbumSubTypeItem> selectSubTypeMap = new HashMap<>();

    public AlbumSubTypeSectionAdapter(int layoutResId, int sectionHeadResId, List<AlbumSubTypeSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, AlbumSubTypeSection albumSubTypeSection) {
        baseViewHolder.setText(R.id.tv_header, albumSubTypeSection.header);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, AlbumSubTypeSection albumSubTypeSection) {
        AlbumSubTypeItem currItem = albumSubTypeSection.t;
        baseViewHolder.setText(R.id.tv_content, currItem.name);

        // The lookup uses the item's own header, and the match is by name rather than by position.
        AlbumSubTypeItem selectItem = selectSubTypeMap.get(currItem.header);
        if (selectItem != null && selectItem.name.equals(currItem.name)) {
            baseViewHolder.setBackgroundRes(R.id.rl_content, R.color.colorPressed);
        } else {
            baseViewHolder.setBackgroundRes(R.id.rl_content, android.R.color.transparent);
        }

        if ("新款".equals(currItem.name)) {
            baseViewHolder.setTextColor(R.id.tv_content, Color.RED);
        } else {
            baseViewHolder.setTextColor(R.id.tv_content, Color.BLACK);
        }
    }

    /**
     * Tapping the chosen item again removes it, and tapping another item under the same header
     * replaces it and redraws the old row too. For example, with position 3 chosen, tapping 5
     * leaves 5 in the map and refreshes rows 3 and 5.
     */
    public void setSelectSubType(String header, AlbumSubTypeItem item) {
        AlbumSubTypeItem selectItem = selectSubTypeMap.get(header);
        if (selectItem == null || selectItem.position == -1) {
            selectSubTypeMap.put(header, item);
            notifyItemChanged(item.position);
        } else { // 已经选择过对应的Item
            if (selectItem.position == item.position) { // 取消选择
                selectSubTypeMap.remove(header);
            } else { // 切换选择
                selectSubTypeMap.put(header, item);
                notifyItemChanged(selectItem.position);
            }
            notifyItemChanged(item.position);
        }

    }

    public void clearSelectType() {
        selectSubTypeMap.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live map, so callers see later changes and any change they make skips the
     * redraw.
     */
    public Map<String, AlbumSubTypeItem> getSelectMap() {
        return selectSubTypeMap;
    }
}
