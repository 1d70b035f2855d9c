/*
 * Renders each DemandInfo as a reply-list row with text fields, an urgent badge and an image
 * loaded through Glide. Whether the reason views show depends on the type string set through
 * setType, which has to be called before rows are bound because convert calls equals on it.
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

public class ReplyListAdapter extends BaseQuickAdapter<DemandInfo, BaseViewHolder> {
    /**
     * List mode: "pass" and "accepted" hide the reason views, and any other value shows them.
     */
    private String type;

    public ReplyListAdapter(List<DemandInfo> data) {
        super(R.layout.iem_recycler_reply_operate, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DemandInfo item) {
        helper.setText(R.id.tv_title, item.getName());
        helper.setText(R.id.tv_upload_time, item.getCreated_time());
        helper.setText(R.id.tv_format, item.getContain());
        helper.setText(R.id.tv_memo, item.getNote());
        // Appending "" turns a null reason into the text "null" instead of passing null.
        helper.setText(R.id.tv_reason, item.getReturn_reason() + "");


        // Only an is_urgent of 0 hides the badge; any other value shows it.
        if (item.getIs_urgent() == 0) {
            helper.getView(R.id.iv_urgent).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.iv_urgent).setVisibility(View.VISIBLE);
        }
        ImageView imageView = helper.getView(R.id.iv_demand);
        Glide.with(imageView.getContext()).load(item.getFile_url()).into(imageView);
        TextView tvStatusDescription = helper.getView(R.id.tv_status_description);

        // Both the status container and its text end up hidden for every row.
        helper.getView(R.id.rl_status_description).setVisibility(View.GONE);
        tvStatusDescription.setVisibility(View.VISIBLE);
        tvStatusDescription.setVisibility(View.GONE);
        if (type.equals("pass") || type.equals("accepted")) {
            helper.getView(R.id.tv_reason_label).setVisibility(View.GONE);
            helper.getView(R.id.tv_reason).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_reason_label).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_reason).setVisibility(View.VISIBLE);
        }
    }


    public void setType(String type) {
        this.type = type;
    }
}
