/*
 * Binds each DemandInfo to a row of a one-column list: its text fields, an urgent badge, a
 * thumbnail, and an action button whose label comes from the demand's status, its reply status and
 * the screen's tab. The tab string must be set through setStatus before rows are bound, because
 * convert reads it. Taps are handled by the nested DemandClickListener rather than the adapter. It
 * holds the same list, opens the detail screen on a row tap, and passes a take-order tap on a
 * demand with status 1 to the screen as a sign-up.
 */
package com.pelviren.montu.function;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.msg.ShowCommentMsg;
import com.pelviren.montu.util.AlignedTextUtils;
import com.pelviren.montu.util.StringUtils;

import java.util.List;

public class PicMissionListAdapter extends BaseQuickAdapter<DemandInfo, BaseViewHolder> {

    /**
     * Tab of the list, "list" or "over"; it is null until setStatus is called, and convert calls
     * equals on it.
     */
    private String status;
    public PicMissionListAdapter(List<DemandInfo> data) {
        super(R.layout.iem_recycler_mission, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, DemandInfo demandInfo) {


        helper.setText(R.id.tv_title, demandInfo.getName());
        helper.setText(R.id.tv_upload_time, demandInfo.getCreated_time());
        helper.setText(R.id.tv_price, demandInfo.getPrice());
        helper.setText(R.id.tv_memo, demandInfo.getNote());
        helper.setText(R.id.tv_username, StringUtils.formatNameEncrypt(demandInfo.getUsername()));
        helper.setText(R.id.tv_upload_time_label, AlignedTextUtils.formatText("发布时间"));
        helper.setText(R.id.tv_price_label, AlignedTextUtils.formatText("价　　格"));
        helper.setText(R.id.tv_memo_label, AlignedTextUtils.formatText("说　　明"));

        helper.setText(R.id.tv_click_times,"浏览次数( "+demandInfo.getClick_times()+" )");

        // Any nonzero is_urgent shows the badge; both branches set the visibility because rows are
        // reused.
        if( demandInfo.getIs_urgent() == 0){
            helper.getView(R.id.iv_urgent).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.iv_urgent).setVisibility(View.VISIBLE);
        }

        ImageView imageView = helper.getView(R.id.iv_demand);
        // The list's own context ties these loads to its screen, so they stop with it.
        Glide.with(mContext).load(demandInfo.getThumb_url()).into(imageView);


        TextView tvSnap = helper.getView(R.id.tv_snap);
        // Background and white text are reset first, because a reused row may still carry the
        // transparent, red look of a finished demand.
        tvSnap.setBackgroundResource(R.drawable.selector_common_button);
        tvSnap.setTextColor(Color.WHITE);
        // The label follows the demand status: 1 can be taken (抢单), 2 is in production (制作中), and
        // any other value counts as done (已完成).
        if (demandInfo.getStatus() == 1) {
            tvSnap.setText("抢    单");

        } else if (demandInfo.getStatus() == 2) {
            tvSnap.setText("制作中");
            tvSnap.setTextColor(Color.RED);
            tvSnap.setBackgroundColor(Color.TRANSPARENT);
        } else {
            tvSnap.setText("已完成");
            tvSnap.setTextColor(Color.RED);
            tvSnap.setBackgroundColor(Color.TRANSPARENT);
        }

        // A reply status of 1 or 4 replaces the status label with uploaded; e.g. status 1 with
        // reply status 4 shows 已上传, not 抢单.
        if (demandInfo.getReply_status() == 1 || demandInfo.getReply_status() == 4) {
            tvSnap.setText("已上传");
            tvSnap.setTextColor(Color.RED);
            tvSnap.setBackgroundColor(Color.TRANSPARENT);
        }
        // In the "over" tab the release time is hidden and the label is replaced once more,
        // whatever was set above: status 4 reads as returned overdue, and anything else reads as a
        // successful deal.
        if(status.equals("list")){
            helper.getView(R.id.ll_container_release_time).setVisibility(View.VISIBLE);
        }else {
            helper.getView(R.id.ll_container_release_time).setVisibility(View.GONE);
            if(demandInfo.getStatus() == 4){
                tvSnap.setText("超期退回");
            }else {
                tvSnap.setText("交易成功");
            }
        }
        // Lets taps on the button reach the listener's onItemChildClick.
        helper.addOnClickListener(R.id.tv_snap);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Taps on a list of this adapter, registered only when a screen first creates the adapter, so
     * clicks are not handled twice. The screen's showActionSheet takes the take-order taps.
     */
    abstract static class DemandClickListener extends OnItemClickListener {
        private final List<DemandInfo> demandInfos;

        DemandClickListener(List<DemandInfo> demandInfos) {
            this.demandInfos = demandInfos;
        }

        abstract void showActionSheet(ShowCommentMsg commentMsg);

        @Override
        public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
            // Row tap: opens the detail screen with the tapped demand, found by its position in
            // the shared list, as the "demand" extra.
            Intent intent = new Intent(view.getContext(), DemandDetailActivity.class);
            intent.putExtra("demand", demandInfos.get(i));
            view.getContext().startActivity(intent);
        }

        @Override
        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            int viewId = view.getId();
            DemandInfo demandInfo = demandInfos.get(position);
            if (viewId == R.id.tv_snap) {
                // Only a demand in status 1, the one labelled for taking, sends a message. Its
                // state of 1 makes the screen sign up instead of offering a comment.
                if (demandInfo.getStatus() == 1) {
                    showActionSheet(new ShowCommentMsg(demandInfo, 1));
                }

            }
        }
    }
}
