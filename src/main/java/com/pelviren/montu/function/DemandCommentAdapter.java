/*
 * Shows a demand's comments in a RecyclerView: each row inflates item_demand_comment, and the
 * ViewHolder fills three text views with the commenter, the note and the time. The adapter keeps
 * the caller's list by reference, so changes to that list appear only after the caller notifies
 * the adapter. CommentAdapter subclasses it and reuses ViewHolder.set for its header row, which is
 * why the holder takes plain strings rather than a comment object.
 */
package com.pelviren.montu.function;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelviren.montu.R;
import com.pelviren.montu.entity.DemandReplyEntity;

import java.util.List;

/**
 * 需求的评价列表：评价人、内容、时间
 */
public class DemandCommentAdapter extends RecyclerView.Adapter<DemandCommentAdapter.ViewHolder> {
    protected List<DemandReplyEntity.ContentBean.CommentBean> comments;

    public DemandCommentAdapter(List<DemandReplyEntity.ContentBean.CommentBean> comments) {
        this.comments = comments;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demand_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DemandReplyEntity.ContentBean.CommentBean comment = comments.get(position);
        holder.set(comment.getUsername(), comment.getNote(), comment.getCreated_time());
    }

    @Override
    public int getItemCount() {
        // A null list would throw here, so the constructor must be given a list, which may be
        // empty when there are no comments.
        return comments.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvUsername;
        TextView tvNote;
        TextView tvTime;

        /**
         * Looks up the three text views once per holder, so each bind only sets text.
         */
        ViewHolder(View itemView) {
            super(itemView);
            tvUsername = itemView.findViewById(R.id.tv_username);
            tvNote = itemView.findViewById(R.id.tv_note);
            tvTime = itemView.findViewById(R.id.tv_time);
        }

        void set(String username, String note, String time) {
            tvUsername.setText(username);
            tvNote.setText(note);
            tvTime.setText(time);
        }
    }
}
