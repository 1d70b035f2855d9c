/*
 * Backs a ListView of purchase records. Each row inflates item_buy_record once and reuses it
 * through convertView. It fills the note, date, payment type and amount, with "门图币" appended, from
 * the BuyRecord at that position.
 */
package com.pelviren.montu.more;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelviren.montu.R;
import com.pelviren.montu.entity.BuyRecord;

import java.util.List;

/**
 * 收支记录的一行：说明、日期、支付方式、金额
 */
public class BuyRecordAdapter extends BaseAdapter {
    private List<BuyRecord> buyRecords;

    /**
     * The list is kept by reference, not copied, so later changes the caller makes to it appear
     * once the adapter is notified.
     */
    public BuyRecordAdapter(List<BuyRecord> buyRecords) {
        this.buyRecords = buyRecords;
    }

    @Override
    public int getCount() {
        return buyRecords.size();
    }

    @Override
    public BuyRecord getItem(int position) {
        return buyRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row position, not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With attachToRoot false, the parent's layout params still apply, and the ListView
            // adds the row itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_record, parent, false);
        }
        BuyRecord record = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_note)).setText(record.note);
        ((TextView) convertView.findViewById(R.id.tv_date)).setText(record.date);
        ((TextView) convertView.findViewById(R.id.tv_pay_type)).setText(record.pay_type);
        ((TextView) convertView.findViewById(R.id.tv_money)).setText(record.money + "门图币");
        return convertView;
    }
}
