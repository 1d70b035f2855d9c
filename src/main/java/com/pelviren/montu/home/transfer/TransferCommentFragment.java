/*
 * Lists the comments on one transfer item and lets a logged-in user post a comment or reply to
 * one. The item id comes from the fragment arguments. loadCommentData fetches the list, passes the
 * count to the host activity and fills the adapter. The adapter is built on the first load and
 * only has its data replaced on later loads. Posting goes from showAddCommentDialog to
 * addTransferComment, and a successful post calls loadCommentData again, which refreshes both the
 * rows and the tab count.
 */
package com.pelviren.montu.home.transfer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.SpannableStringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.TransferService;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.entity.DemandReplyEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.UserUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransferCommentFragment extends BaseFragment {

    @BindView(R.id.rv_comments)
    RecyclerView rvComments;
    /**
     * Null until the first successful load; its non-null state decides between building the
     * adapter and swapping in new data.
     */
    private BaseQuickAdapter<DemandReplyEntity.ContentBean.CommentBean, BaseViewHolder> adapter;
    private TransferService transferService;
    private String transferId;

    /**
     * The args must carry "KEY_TRANSFER_ITEM_ID", which initData reads.
     */
    public static BaseFragment getInstance(String title, Bundle args) {
        TransferCommentFragment sf = new TransferCommentFragment();
        sf.setArguments(args);
        sf.title = title;
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_transfer_comment, container, false);
        // Views must be bound before initView, because initView configures rvComments.
        ButterKnife.bind(this, contentView);

        initView();
        initData();
        return contentView;
    }

    private void initView() {
        rvComments.setLayoutManager(new LinearLayoutManager(activity));
        rvComments.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    }

    private void initData() {
        transferService = RetrofitUtil.getRetrofit().create(TransferService.class);
        // The key must match the one TransferDetailActivity puts into the bundle; the id is also
        // sent with each new comment.
        transferId = getArguments().getString("KEY_TRANSFER_ITEM_ID");
        loadCommentData();
    }

    private void loadCommentData() {
        transferService.getCommentList(transferId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<DemandReplyEntity>(activity) {
                    @Override
                    public void onNext(DemandReplyEntity demandReplyEntity) {
                        // A null response or content returns quietly, leaving the current list and
                        // tab count unchanged.
                        if (demandReplyEntity == null)
                            return;
                        DemandReplyEntity.ContentBean content = demandReplyEntity.getContent();
                        if (content == null)
                            return;
                        setCommentCount(content.getComment_count());
                        initAdapter(content.getComment());
                    }
                });
    }

    private void initAdapter(List<DemandReplyEntity.ContentBean.CommentBean> commentBeanList) {
        if (adapter == null) {
            // The adapter is built with the first list received; later lists arrive through
            // setNewData instead.
            adapter = new BaseQuickAdapter<DemandReplyEntity.ContentBean.CommentBean, BaseViewHolder>(R.layout.item_transfer_comment, commentBeanList) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, DemandReplyEntity.ContentBean.CommentBean commentBean) {

                    int blueColor = getResources().getColor(android.R.color.holo_blue_dark);
                    // Builds the name line with the commenter in blue and, when rname is
                    // non-empty, the reply marker and the replied-to name after it; username "A"
                    // with rname "B" shows as "A回复B".
                    SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder()
                            .append(commentBean.getUsername()).setForegroundColor(blueColor);
                    if (!TextUtils.isEmpty(commentBean.getRname()))
                        builder.append("回复").append(commentBean.getRname()).setForegroundColor(blueColor);
                    baseViewHolder.setText(R.id.tv_comment_name, builder.create())
                            .setText(R.id.tv_comment, commentBean.getNote())
                            .setText(R.id.tv_comment_time, commentBean.getCreated_time());

                    // Registers the reply button as a child view, so taps on it reach the
                    // item-child listener added below.
                    baseViewHolder.addOnClickListener(R.id.tv_reply);
                }
            };
            rvComments.setAdapter(adapter);
            // When the list is empty the adapter shows this view with the "暂无评论" message.
            adapter.setEmptyView(getEmptyView("暂无评论", rvComments));
            // The listener is added only when the adapter is created, so reloading does not stack
            // more listeners.
            rvComments.addOnItemTouchListener(new OnItemChildClickListener() {
                @Override
                public void SimpleOnItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    // The position indexes the adapter's current data, which holds the newest list
                    // after a reload.
                    DemandReplyEntity.ContentBean.CommentBean commentBean = (DemandReplyEntity.ContentBean.CommentBean) baseQuickAdapter.getData().get(i);
                    switch (view.getId()) {
                        case R.id.tv_reply:
                            // 回复同样要先登录 (addTransferComment 读取 uid)
                            if (UserUtil.getUser(activity, activity.getSupportFragmentManager()) == null)
                                break;
                            // Passing the clicked comment's id makes addTransferComment send
                            // comment_id, so the post becomes a reply to that comment.
                            showAddCommentDialog(commentBean.getId());
                            break;
                    }
                }
            });
        } else {
            adapter.setNewData(commentBeanList);
        }
    }

    private void setCommentCount(int comment_count) {
        // The count is only shown when the host is TransferDetailActivity; any other host ignores
        // it.
        if (activity instanceof TransferDetailActivity) {
            ((TransferDetailActivity) activity).updateCommentCount(comment_count + "");
        }
    }

    /**
     * A top-level comment, so a null comment id is passed; without a logged-in user only a toast
     * is shown.
     */
    @OnClick(R.id.tv_publish)
    public void onClick() {
        User user = UserUtil.getUser(activity, activity.getSupportFragmentManager());
        if (user == null) {
            ToastUtils.showShortSafe("请先登录");
        } else {
            showAddCommentDialog(null);
        }
    }

    private void showAddCommentDialog(String commentId) {
        final EditText et = new EditText(activity);
        et.setBackgroundResource(R.drawable.shape_login_bg);
        // 4dp converted to pixels serves as the field padding, and it also gives the dialog view
        // 16dp side margins and 4dp top and bottom margins.
        int padding = ConvertUtils.dp2px(4);
        et.setPadding(padding, padding, padding, padding);
        new AlertDialog.Builder(activity)
                .setTitle("我要留言")
                .setView(et, padding * 4, padding, padding * 4, padding)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The text is sent exactly as typed; an empty field still produces a
                        // request.
                        String note = et.getText().toString();
                        addTransferComment(note, commentId);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void addTransferComment(String note, String commentId) {
        // Both ways into the dialog check the login first, and the uid and login name here come
        // from the cached user.
        User user = CacheUtil.getUser(activity);
        Map<String, String> fieldMap = new HashMap<>();
        fieldMap.put("note", note);
        fieldMap.put("id", transferId);
        fieldMap.put("uid", user.uid);
        fieldMap.put("username", user.loginName);
        // comment_id is added only for replies; top-level comments carry a null id and leave the
        // key out.
        if (!TextUtils.isEmpty(commentId))
            fieldMap.put("comment_id", commentId);

        transferService.addTransferComment(fieldMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<BaseEntity>(activity) {
                    @Override
                    public void onNext(BaseEntity baseEntity) {
                        ToastUtils.showShortSafe(baseEntity.message);
                        // On success the list is reloaded, which also updates the comment count in
                        // the tab title.
                        if (baseEntity.status == 1) {
                            //刷新列表
                            loadCommentData();
                        }
                    }
                });
    }
}
