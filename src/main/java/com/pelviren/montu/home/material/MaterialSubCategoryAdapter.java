package com.pelviren.montu.home.material;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelviren.montu.R;

import java.util.List;

/**
 * Single-choice grid of material labels for a DropDownMenu tab. Index 0 is "不限".
 */
public class MaterialSubCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<String> list;
    private int checkItemPosition = 0;

    public MaterialSubCategoryAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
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

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_drop_down, parent, false);
        }
        TextView tvText = (TextView) convertView.findViewById(R.id.tv_text);
        tvText.setText(list.get(position));
        tvText.setTextColor(ContextCompat.getColor(context,
                position == checkItemPosition ? R.color.colorPrimary : R.color.drop_down_unselected));
        return convertView;
    }
}
