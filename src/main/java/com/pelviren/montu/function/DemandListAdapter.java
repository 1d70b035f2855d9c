/*
 * Fills one list row per DemandInfo through BaseQuickAdapter, which calls convert for each row it
 * shows. Rows are reused, so convert sets every view's state explicitly instead of relying on what
 * is already there.
 */
package com.pelviren.montu.function;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.DemandInfo;

import java.util.List;

public class DemandListAdapter extends BaseQuickAdapter<DemandInfo, BaseViewHolder> {

    public DemandListAdapter(List<DemandInfo> data) {
        super(R.layout.iem_recycler_demand_operate, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, DemandInfo demandInfo) {
        helper.setText(R.id.tv_title, demandInfo.getName());
        helper.setText(R.id.tv_upload_time, demandInfo.getCreated_time());
        helper.setText(R.id.tv_expire_time, demandInfo.getOver_time());
        // Adds the currency suffix after a space, e.g. a price of 20 shows as "20 门图币".
        helper.setText(R.id.tv_price, demandInfo.getPrice() + " 门图币");
        helper.setText(R.id.tv_memo, demandInfo.getNote());
        // Concatenating with "" turns the int count into text, so the text overload of setText is
        // used rather than one that takes an int.
        helper.setText(R.id.tv_click_times, "" + demandInfo.getClick_times());
        // Both branches set visibility, so a reused row never keeps the urgent mark from an
        // earlier item.
        if (demandInfo.getIs_urgent() == 0) {
            helper.getView(R.id.iv_urgent).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_urgent).setVisibility(View.VISIBLE);
        }

        ImageView imageView= helper.getView(R.id.iv_demand);
        Glide.with(imageView.getContext()).load(demandInfo.getThumb_url()).into(imageView);


        TextView tvStatusDescription = helper.getView(R.id.tv_status_description);//状态描述
        // In the end both the status container and the description text are hidden for every row.
        helper.getView(R.id.rl_status_description).setVisibility(View.GONE);
        tvStatusDescription.setVisibility(View.VISIBLE);

        tvStatusDescription.setVisibility(View.GONE);
    }
}
