/*
 * Adds one leading row to the comment list. Row 0 shows the demand's name and note together with
 * the contributor line, and every later row is handed to the parent adapter with its position
 * shifted down by one.
 */
package com.pelviren.montu.function;

import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.DemandReplyEntity;

import java.util.List;

/**
 * 旧详情页的列表：首行是需求说明及投稿人，其后是评价
 */
public class CommentAdapter extends DemandCommentAdapter {
    private DemandReplyEntity.ContentBean.ReplyBean replyBean;
    private DemandInfo demandInfo;

    public CommentAdapter(List<DemandReplyEntity.ContentBean.CommentBean> comments) {
        super(comments);
    }

    public void setReplyBean(DemandReplyEntity.ContentBean.ReplyBean replyBean) {
        this.replyBean = replyBean;
    }

    public void setDemandInfo(DemandInfo demandInfo) {
        this.demandInfo = demandInfo;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (position == 0) {
            String contributor = replyBean == null ? "暂无投稿" : "投稿人: " + replyBean.getUsername();
            // demandInfo is used without a null check, so setDemandInfo must be called before the
            // list binds row 0; a null replyBean only switches the third text to "暂无投稿".
            holder.set(demandInfo.getName(), demandInfo.getNote(), contributor);
        } else {
            super.onBindViewHolder(holder, position - 1);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is counted here: for example, 3 comments give 4 rows, and row 2 binds
        // comment index 1.
        return super.getItemCount() + 1;
    }
}
