/*
 * Shows one demand's contribution tab. The demand comes in through the arguments, and a reply can
 * come later from the hosting activity. newInstance stores the DemandInfo in the arguments,
 * onCreate reads it back, and onViewCreated binds the views. onResume then calls refresh, which
 * fills the reply fields and images and ends in judgePower. judgePower turns the reply's numeric
 * status, the cached user and the demand's uid into a status message and decides whether the
 * operate button shows. setReply can arrive before or after the views are bound, so the bound
 * views decide whether it redraws at once or waits for onResume.
 */
package com.pelviren.montu.function;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.DemandReplyEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.msg.ShowCommentMsg;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.StringUtils;
import com.pelviren.montu.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 已投稿、待投稿
 */

public class DemandContributionFragment extends Fragment {
    /**
     * Bundle key for the serialized DemandInfo: newInstance writes it and onCreate reads it.
     */
    private static final String KEY_DEMAND = "demand";
    @BindView(R.id.iv_release)
    ImageView ivRelease;//发布时的图

    @BindView(R.id.iv_design)
    ImageView ivDesign;//设计图

    @BindView(R.id.tv_format_label)
    TextView tvFormatLabel;

    @BindView(R.id.tv_format)
    TextView tvFormat;//格式要求

    @BindView(R.id.tv_detail_label)
    TextView tvDetailLabel;

    @BindView(R.id.tv_detail)
    TextView tvDetail;//投稿说明

    @BindView(R.id.tv_start)
    TextView tvStart;//开始时间

    @BindView(R.id.tv_end)
    TextView tvEnd;//结束时间

    @BindView(R.id.tv_cotribute)
    TextView tvContribute;//投稿用户

    @BindView(R.id.tv_placeholder)
    TextView tvPlaceholder;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.btn_operate)
    Button btnOperate;

    /**
     * refresh loads its file URL into ivRelease, and judgePower compares its uid with the
     * logged-in user's uid.
     */
    private DemandInfo demandInfo;//由父页面传入的需求信息
    /**
     * Stays null until setReply; while null, judgePower hides the button and shows the
     * placeholder.
     */
    private DemandReplyEntity.ContentBean.ReplyBean reply;//投稿信息

    /**
     * Keeping the demand in the arguments bundle rather than only in a field lets the fragment
     * system hand it back when it recreates the fragment.
     */
    public static DemandContributionFragment newInstance( DemandInfo demandInfo) {
        Bundle args = new Bundle();
        DemandContributionFragment fragment = new DemandContributionFragment();
        args.putSerializable(KEY_DEMAND, demandInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the fragment having been made through newInstance; with no arguments set,
        // getArguments returns null and this line throws.
        demandInfo = (DemandInfo) getArguments().getSerializable(KEY_DEMAND);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_demand_contribution, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The @BindView fields are null until this call, and setReply relies on that to tell
        // whether the views exist yet.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows any reply that setReply stored before the views were bound.
        refresh();
        judgePower();
    }

    /**
     * Called from the hosting activity's network callback. Before the views are bound the reply is
     * only stored, and onResume shows it.
     */
    public void setReply(DemandReplyEntity.ContentBean.ReplyBean reply) {
        this.reply = reply;
        // tvContribute is used as the sign that binding has happened; before onViewCreated every
        // view field is null and refresh would fail on them.
        if (tvContribute != null) {
            refresh();
        }
    }

    private void refresh() {
        // Without a reply only the release image is loaded, and judgePower shows the placeholder.
        if (reply != null) {
//        作者   格式 说明
           String userName =  StringUtils.formatNameEncrypt(reply.getUsername());
            // The username is shown after StringUtils.formatNameEncrypt, not as received.
            tvContribute.setText(userName);
            // The remaining fields are copied straight from the reply without formatting.
            tvDetail.setText(reply.getNote());
            tvStart.setText(reply.getCreated_time());
            tvEnd.setText(reply.getPass_time());
            tvFormat.setText(reply.getContain());
//        设计图路径
            Glide.with(this).load(reply.getFile_url()).into(ivDesign);
        }
//       发布图路径
        Glide.with(this).load(demandInfo.getFile_url()).into(ivRelease);
        judgePower();
    }

    private void judgePower() {
        // Hidden first so that only the no-reply branch leaves the placeholder visible.
        tvPlaceholder.setVisibility(View.GONE);
        if (reply == null) {
            btnOperate.setVisibility(View.GONE);
            tvPlaceholder.setVisibility(View.VISIBLE);
        } else {
            // The reply carries its status as a string; a non-numeric value makes parseInt throw
            // NumberFormatException.
            int status = Integer.parseInt(reply.getStatus());
            User user = CacheUtil.getUser(getContext());
            // With no cached user, every listed status hides the button. Any status not listed
            // leaves tvDesc and the button as they were before.
            if (user == null) {
                if (status == 0) {
                    tvDesc.setText("已被抢单！制作中。。。");
                    btnOperate.setVisibility(View.GONE);
                } else if (status == 1) {
                    tvDesc.setText("已上传,待审核");
                    btnOperate.setVisibility(View.GONE);
                } else if (status == 3) {
                    tvDesc.setText("交易完成");
                    btnOperate.setVisibility(View.GONE);
                } else if (status == 4) {
                    tvDesc.setText("审核通过");
                    btnOperate.setVisibility(View.GONE);
                } else if (status == 5) {
                    tvDesc.setText("用户不满意,返回修改");
                    btnOperate.setVisibility(View.GONE);
                }else if (status == 6) {
                    tvDesc.setText("已删除");
                    btnOperate.setVisibility(View.GONE);
                }
            }else {
                if (status == 0) {
                    tvDesc.setText("已被抢单！制作中。。。");
                    btnOperate.setVisibility(View.GONE);
                } else if (status == 1) {
                    tvDesc.setText("已上传,待审核");
                    btnOperate.setVisibility(View.GONE);
                } else if (status == 3) {
                    tvDesc.setText("交易完成");
                    btnOperate.setVisibility(View.GONE);
                } else if (status == 4) {
                    tvDesc.setText("审核通过,等待下载。。。");
                    btnOperate.setVisibility(View.VISIBLE);
                    // The user's uid is a string, so it is parsed before comparing. For example,
                    // "12" becomes 12, and if the demand's uid is 12 the button reads download; a
                    // uid of 7 hides the button.
                    if (Integer.parseInt(user.uid) == demandInfo.getUid()) {//如果当前用户是需求发布者,显示立即下载按钮
                        btnOperate.setText("立即下载");
                    }else {//如果不是发布者,隐藏按钮
                        btnOperate.setVisibility(View.GONE);
                    }
                } else if (status == 5) {
                    tvDesc.setText("用户不满意,返回修改");
                    btnOperate.setVisibility(View.GONE);
                }else if (status == 6) {
                    tvDesc.setText("已删除");
                    btnOperate.setVisibility(View.GONE);
                }
            }

        }
    }

    @OnClick(R.id.btn_operate)
    public void operate(Button button) {
        // The action is chosen from the button's current text, so the label that judgePower sets
        // decides what a click does. The "我要评价" branch posts a ShowCommentMsg, which
        // DemandDetailActivity.showActionSheet receives.
        String tag = button.getText().toString();
        if(tag.contains("我要评价")){
            EventBus.getDefault().post(new ShowCommentMsg(demandInfo));
        }else  if(tag.contains("立即下载")){
            ToastUtils.showMiddleToast("请在电脑下载");
        }else if(tag.contains("待下载")){
        }
    }
}
