/*
 * Backs the sheet's option grid: it draws header and item rows and tracks which items are checked.
 * Selection is kept in two places that must agree: checkedMap, which is split by type and keyed by
 * adapter position, and each item's isChecked flag, which convert uses to paint the icon
 * background. checkItem sends a tap to single choice for grid items or multiple choice for color
 * items. The getters and calcPrice turn the current choice into request values and a price.
 */
package com.pelviren.montu.home.album;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.CheckedColorEntity;
import com.pelviren.montu.entity.GridFilterTypeItem;
import com.pelviren.montu.entity.GridFilterTypeItemSection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GridFilterSectionAdapter extends BaseSectionQuickAdapter<GridFilterTypeItemSection, BaseViewHolder> {

    public interface Listener {
        void checkedColorCountChanged(int num, float price);
    }
    private Listener listener;

    /**
     * Maps each type to a map from adapter position to item. Positions count header rows too, so
     * they stay valid only while the data list is not reordered.
     */
    private Map<String, Map<Integer, GridFilterTypeItem>> checkedMap = new HashMap<>();

    /**
     * @param layoutResId       The layout resource id of each item.
     * @param sectionHeadResId  The section head layout id for each item
     * @param data              The section items
     */
    public GridFilterSectionAdapter(int layoutResId, int sectionHeadResId, List<GridFilterTypeItemSection> data) {
        super(layoutResId, sectionHeadResId, data);
        // Both inner maps must exist before any tap, because the handlers and getters call get on
        // them without null checks.
        initCheckedMap();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    // 每一种类型的选项都用一个Map来存储，map的key为告诉Item的position，item为Item实体
    private void initCheckedMap() {
        checkedMap.put("grid", new HashMap<Integer, GridFilterTypeItem>());
        checkedMap.put("color", new HashMap<Integer, GridFilterTypeItem>());
    }

    @Override
    protected void convertHead(BaseViewHolder baseViewHolder, GridFilterTypeItemSection gridFilterTypeItemSection) {
        baseViewHolder.setText(R.id.tv_title, gridFilterTypeItemSection.header);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, GridFilterTypeItemSection gridFilterTypeItemSection) {
        baseViewHolder.setText(R.id.tv_content, gridFilterTypeItemSection.t.text);

        ImageView ivIcon = baseViewHolder.getView(R.id.iv_icon);
        // Each bind starts a fresh image load into the recycled view, which replaces any load
        // still pending for that view.
        Glide.with(mContext)
                .load(gridFilterTypeItemSection.t.thumbUrl)
                .into(ivIcon);

        if (gridFilterTypeItemSection.t.isChecked) {
            ivIcon.setBackgroundResource(R.color.colorPressed);
        } else {
            ivIcon.setBackgroundResource(android.R.color.white);
        }
    }

    public void checkItem(int position) {
        // Callers pass only item rows, and the item's type string picks single or multiple choice.
        GridFilterTypeItem currCheckedItem = mData.get(position).t;
        if ("grid" == currCheckedItem.type) {
            handleSingleCheckGrid(position, currCheckedItem);
        } else if ("color" == currCheckedItem.type) {
            handleMultiCheckColor(position, currCheckedItem);
        }
    }

    private void handleMultiCheckColor(int position, GridFilterTypeItem currCheckedItem) {
        // Toggles the tapped color, then reports the new count and price to the listener on both
        // paths.
        Map<Integer, GridFilterTypeItem> colorCheckedMap = checkedMap.get("color");
        if (colorCheckedMap.get(position) != null) { // 当前Item处于已选择状态
            colorCheckedMap.remove(position);
            currCheckedItem.isChecked = false;
            notifyItemChanged(position);
        } else {
            colorCheckedMap.put(position, currCheckedItem);
            currCheckedItem.isChecked = true;
            notifyItemChanged(position);
        }

        if (listener != null) {
            float price = calcPrice();
            listener.checkedColorCountChanged(colorCheckedMap.size(), price);
        }
    }

    public float calcPrice() {
        Map<Integer, GridFilterTypeItem> colorCheckedMap = checkedMap.get("color");
        // The price is 10 per checked color and ignores each item's own price, so 3 colors give
        // 30.0 and none give 0.0.
        float price = colorCheckedMap.size()*10;
        return price;
    }

    private float calcPrice2(Map<Integer, GridFilterTypeItem> colorCheckedMap) {
        float price = 0;
        for (Map.Entry<Integer, GridFilterTypeItem> entry : colorCheckedMap.entrySet()) {
            GridFilterTypeItem colorCheckedItem = entry.getValue();
            price += colorCheckedItem.price;
        }
        return price;
    }

    /**
     * Keeps at most one grid entry. Tapping the checked item clears it, and tapping another
     * removes the old entry, clears its flag and checks the new one.
     */
    private void handleSingleCheckGrid(int position, GridFilterTypeItem currCheckedItem) {
        Map<Integer, GridFilterTypeItem> gridCheckedMap = checkedMap.get("grid");
        if (gridCheckedMap.get(position) != null) { // 当前Item处于已选择状态
            gridCheckedMap.remove(position);
            currCheckedItem.isChecked = false;
            notifyItemChanged(position);
        } else {
            int lastCheckedItemPosition = -1;
            // Since there is at most one entry, the first one found is the only one.
            for (Map.Entry<Integer, GridFilterTypeItem> entry : gridCheckedMap.entrySet()) {
                lastCheckedItemPosition = entry.getKey();
                break;
            }
            if (lastCheckedItemPosition == -1) { // 尚未选择
                gridCheckedMap.put(position, currCheckedItem);
                currCheckedItem.isChecked = true;
                notifyItemChanged(position);
            } else {
                gridCheckedMap.remove(lastCheckedItemPosition);
                GridFilterTypeItemSection lastCheckedItem = mData.get(lastCheckedItemPosition);
                lastCheckedItem.t.isChecked = false;

                gridCheckedMap.put(position, currCheckedItem);
                currCheckedItem.isChecked = true;
                // Two rows change here, so the whole list is redrawn.
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the id of the single checked grid item, or null when none is checked.
     */
    public String getCheckedGridId() {
        Map<Integer, GridFilterTypeItem> gridCheckedMap = checkedMap.get("grid");
        int lastCheckedPosition = -1;
        for(Map.Entry<Integer, GridFilterTypeItem> entry: gridCheckedMap.entrySet()) {
            lastCheckedPosition = entry.getKey();
            break;
        }
        return lastCheckedPosition == -1 ? null : gridCheckedMap.get(lastCheckedPosition).id;
    }

    /**
     * Joins the checked colors' ids and names with commas in HashMap iteration order, which need
     * not follow screen order. Both strings share that order because they come from one loop. For
     * example, ids 4 and 7 give "4,7" or "7,4", and no colors give two empty strings.
     */
    public CheckedColorEntity getCheckedColorEntity() {
        Map<Integer, GridFilterTypeItem> colorCheckedMap = checkedMap.get("color");
        StringBuilder sbColorIds = new StringBuilder();
        StringBuilder sbColorNames = new StringBuilder();
        for(Map.Entry<Integer, GridFilterTypeItem> entry: colorCheckedMap.entrySet()) {
            sbColorIds.append(entry.getValue().id+",");
            sbColorNames.append(entry.getValue().text+",");
        }
        String colorIds = sbColorIds.toString();
        // Drops the one trailing comma that the loop leaves.
        if (colorIds.endsWith(",")) {
            colorIds = colorIds.substring(0, colorIds.length()-1);
        }
        String colorNames = sbColorNames.toString();
        if (colorNames.endsWith(",")) {
            colorNames = colorNames.substring(0, colorNames.length()-1);
        }
        return new CheckedColorEntity(colorIds, colorNames);
    }
}
