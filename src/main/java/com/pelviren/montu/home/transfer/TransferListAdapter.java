/*
 * Binds each second-hand post to a row of item_transfer_info. The thumbnail is loaded by Glide
 * into iv_photo, and the name, poster, price, time and note are set as text.
 */
package com.pelviren.montu.home.transfer;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.TransferListData;

import java.util.List;

public class TransferListAdapter extends BaseQuickAdapter<TransferListData.TransferItem, BaseViewHolder> {
    public TransferListAdapter(List<TransferListData.TransferItem> data) {
        super(R.layout.item_transfer_info, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, TransferListData.TransferItem transferItem) {
        ImageView ivImage = baseViewHolder.getView(R.id.iv_photo);
        Glide.with(mContext).load(transferItem.getThumb_url()).into(ivImage);
        baseViewHolder.setText(R.id.tv_title, transferItem.getName())
                .setText(R.id.tv_publish_name, transferItem.getUsername())
                .setText(R.id.tv_price, transferItem.getPrice() + "门图币")
                .setText(R.id.tv_publish_time, transferItem.getCreated_time())
                .setText(R.id.tv_note, transferItem.getNote());
    }
}
