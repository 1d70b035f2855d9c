/*
 * Feeds a grid of top-up amounts. Each cell shows one Float amount as a whole number followed by
 * "门图币", and the cell view is reused whenever the grid passes one back.
 */
package com.pelviren.montu.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelviren.montu.R;

import java.util.List;

/**
 * 充值金额格子，getItem 返回金额 Float
 */
public class MtwCoinsAdapter extends BaseAdapter {
    private List<Float> coins;

    public MtwCoinsAdapter(List<Float> coins) {
        this.coins = coins;
    }

    @Override
    public int getCount() {
        return coins.size();
    }

    @Override
    public Float getItem(int position) {
        // Returns the exact Float, while the cell text uses intValue, which truncates: 50.9 shows
        // as "50门图币" but getItem still yields 50.9.
        return coins.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mtw_coin, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_coin)).setText(getItem(position).intValue() + "门图币");
        return convertView;
    }
}
