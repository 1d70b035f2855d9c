/*
 * Shows the details of one demand in a fragment and offers actions on it. newInstance puts the
 * DemandInfo into the arguments, and onCreate reads it back and creates the download helper.
 * onCreateView and onViewCreated bind the views and fill in the fixed fields. onResume then
 * chooses the status text and the action button from the demand status and the cached user. Later,
 * operate reads that button's label to choose between posting an event and opening the republish
 * screen, so the labels set in judgePower and the check in operate must stay in step.
 */
package com.pelviren.montu.function;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.DemandReplyEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.msg.ShowCommentMsg;
import com.pelviren.montu.util.AlignedTextUtils;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DownloadUtil;
import com.pelviren.montu.util.share.UMShareUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DemandDetailFragment extends Fragment {

    /**
     * Read from the arguments in onCreate and used by every later method, so the fragment must be
     * created through newInstance.
     */
    private DemandInfo demandInfo;
    /**
     * Set in onCreateView; onDestroyView uses it to clear the bound views.
     */
    Unbinder unbinder;


    private static final String KEY_DEMAND = "demand";

    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_release)
    TextView tvRelease;
    @BindView(R.id.tv_release_label)
    TextView tvReleaseLabel;
    @BindView(R.id.tv_detail_price)
    TextView tvDetailPrice;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_start)
    TextView tvStart;
    @BindView(R.id.tv_end)
    TextView tvEnd;
    @BindView(R.id.tv_scan)
    TextView tvScan;
    @BindView(R.id.tv_detail_price_label)
    TextView tvDetailPriceLabel;
    @BindView(R.id.tv_detail_label)
    TextView tvDetailLabel;
    @BindView(R.id.btn_download_accessory)
    Button btnDownloadAccessory;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.btn_operate)
    Button btnOperate;


    /**
     * Storing the demand in the arguments means it is still there when the system recreates the
     * fragment. Without arguments, getArguments() in onCreate returns null and the read fails.
     */
    public static DemandDetailFragment newInstance(DemandInfo demandInfo){
        Bundle args = new Bundle();
        DemandDetailFragment fragment = new DemandDetailFragment();
        args.putSerializable(KEY_DEMAND,demandInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws a NullPointerException if the fragment was created without arguments.
        demandInfo = (DemandInfo) getArguments().getSerializable(KEY_DEMAND);
        // Created here, before any view exists, because the download button's click handler relies
        // on it.
        downloadUtil=new DownloadUtil(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.frag_demand_detail,container,false);
        // This binding is the one that onDestroyView releases.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this,view);
        // initData writes into the bound views, so it must run after binding.
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the cached user is read again and the status text and button
        // are rebuilt each time the screen comes back.
        judgePower();
    }

    /**
     * 判断身份做不同的操作
     */
    public void judgePower(){
        // status  1 待接单 2 已接单 3 已完成 4 删除
        int status=demandInfo.getStatus();
        User user = CacheUtil.getUser(getContext());//为空，未登录状态
        // Built once and used by both branches; the part after the exclamation mark is shown in
        // red.
        Spanned sp = Html.fromHtml("已有设计师接单啦!<font color='red'>  制作中。。。</font>");
        if(user==null){//未登录时
            // Any status other than 1 to 4 leaves the text and button as they were.
            if(status==1){//待接单状态
                tvDesc.setText("还没有设计师抢单哦！！");
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setText("马上抢单");
            }else if(status==2){//已接单
                tvDesc.setText(sp);
                btnOperate.setVisibility(View.GONE);
            }else if(status==3){//已完成
                tvDesc.setText("交易完成");
                btnOperate.setVisibility(View.GONE);
            }else if(status==4){//删除
                tvDesc.setText("已被删除");
                btnOperate.setVisibility(View.GONE);
            }
        }else{
            if(status==1){//待接单状态
                tvDesc.setText("还没有设计师抢单哦！！");
                // user.uid is a string and is parsed here; a value that is not numeric throws
                // NumberFormatException. The owner of the demand gets no grab button.
                if(Integer.parseInt(user.uid)==demandInfo.getUid()){//如果是自己用户进来
                    btnOperate.setVisibility(View.GONE);
                }else{
                    btnOperate.setVisibility(View.VISIBLE);
                    btnOperate.setText("马上抢单");
                }
            }else if(status==2){//已接单
                tvDesc.setText(sp);
                btnOperate.setVisibility(View.GONE);
            }else if(status==3){//已完成
                tvDesc.setText("交易完成");
                btnOperate.setVisibility(View.GONE);
            }else if(status==4){//删除
                // For a deleted demand, any logged-in user sees the button. Its label does not
                // contain the text operate looks for, so a click opens the republish screen.
                tvDesc.setText("已被删除");
                btnOperate.setVisibility(View.VISIBLE);
                btnOperate.setText("重新发布");
            }
        }
        // Checked last, so for reply status 1 or 4 this text replaces whatever the status branches
        // chose. The button state is left as set.
        if(demandInfo.getReply_status()==1||demandInfo.getReply_status()==4){//已上传
            tvDesc.setText("设计师已上传，待确认");
        }
    }

    public void initData(){
        Glide.with(this).load(demandInfo.getFile_url()).into(iv);
        tvDetail.setText(demandInfo.getNote());
        tvTitle.setText(demandInfo.getName());
        // Appends the currency suffix with no space, e.g. a price of 50 shows as "50门图币".
        tvDetailPrice.setText(demandInfo.getPrice() + "门图币");
        tvStart.setText(demandInfo.getCreated_time());
        tvEnd.setText(demandInfo.getOver_time());
        tvScan.setText(demandInfo.getClick_times() + "次");
        // The label strings use full-width spaces, and AlignedTextUtils.formatText turns them into
        // the label text.
        tvReleaseLabel.setText(AlignedTextUtils.formatText("发　布　人:"));
        tvDetailLabel.setText(AlignedTextUtils.formatText("说　　明:"));
        tvRelease.setText("发　布　人:　" + demandInfo.getUsername());
        tvDetailPriceLabel.setText(AlignedTextUtils.formatText("价　　格:"));
        // TextUtils.isEmpty is true for null as well as "", so a demand with no attachment URL
        // hides the download button. Otherwise the button keeps its layout visibility.
        if(TextUtils.isEmpty(demandInfo.getRar_url())){//没有附件
            btnDownloadAccessory.setVisibility(View.GONE);
        }
    }

    private List<DemandReplyEntity.ContentBean.CommentBean> comments;
    /**
     * 设置评论
     * @param comments
     */
    public void setComments(List<DemandReplyEntity.ContentBean.CommentBean> comments) {
        this.comments = comments;
    }

    @OnClick(R.id.btn_operate)
    public void operate(Button btn){
        // Only the grab label set by judgePower contains "马上". That label posts a ShowCommentMsg
        // with the demand and 1 to the default EventBus; any other label opens
        // ReleaseDemandActivity with the demand under "demandInfo".
        if(btn.getText().toString().contains("马上")){
            EventBus.getDefault().post(new ShowCommentMsg(demandInfo, 1));
        }else{//重新发布
            Intent intent = new Intent(getActivity(), ReleaseDemandActivity.class);
            intent.putExtra("demandInfo",demandInfo);
            startActivity(intent);
        }
    }

    private DemandReplyEntity.ContentBean.ReplyBean reply;
    /**
     * 设置回复
     * @param reply
     */
    public void setReply(DemandReplyEntity.ContentBean.ReplyBean reply) {
        this.reply = reply;
    }


    @OnClick(R.id.iv)
    public void imageClick(){//查看大图
        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        // A single-item list that uses the full file URL for both AlbumItem fields. It is passed
        // as the "albumItems" extra to the full-screen image activity.
        albumItems.add(new AlbumItem(demandInfo.getFile_url(),demandInfo.getFile_url()));
        Intent intent = new Intent(getContext(), AlbumScaleActivity.class);
        intent.putExtra("albumItems",albumItems);
        startActivity(intent);
    }

    /**
     * Needs the view to be bound, because tvDesc is null after onDestroyView. The next onResume
     * replaces this text through judgePower.
     */
    public void setDesc(String desc){
        tvDesc.setText(desc);
    }




    @OnClick(R.id.fab_share)
    public void share(View view) {
        // Shares the demand's thumbnail, name and share URL under a fixed title string.
        new UMShareUtil(getActivity(), demandInfo.getThumb_url(), "滴滴打图", demandInfo.getName(), demandInfo.getShare_url(), null).share();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the view fields are null, so setDesc and judgePower must not run until
        // the view is created again.
        unbinder.unbind();
    }

    private DownloadUtil downloadUtil;

    @OnClick(R.id.btn_download_accessory)
    public void onViewClicked() {
        // Only reachable while the button is visible, which initData allows only when the
        // attachment URL is non-empty.
        downloadUtil.downloadApk(demandInfo.getRar_url());
    }
}
