/*
 * Backs a single-choice drop-down list: each row inflates item_drop_down and shows one string. The
 * row whose index equals checkItemPosition is tinted colorPrimary, and the other rows use
 * drop_down_unselected. setCheckItem moves the mark and redraws the list, and the first row starts
 * out checked.
 */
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
 * Single-choice list for a DropDownMenu tab; the checked row is drawn in the primary colour.
 */
public class ListDropDownAdapter extends BaseAdapter {
    private Context context;
    protected List<String> list;
    /**
     * Defaults to 0; a value outside the list, such as -1, leaves every row drawn as unselected.
     */
    protected int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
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
        // The position doubles as the id, so an id follows the row's place in the list rather than
        // its text.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their old colour, so the colour is set on every bind, not only on
        // inflation; skipping it would leave a stale highlight.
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
