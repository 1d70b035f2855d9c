/*
 * Shows a demand's detail screen as three tabs: detail, submitted contributions and comments, for
 * the DemandInfo passed in the "demand" intent extra. initView builds the fragments and starts
 * mobileCommentList. The response from mobileCommentList fills the comment list, passes the first
 * reply to the detail and contribution fragments, and retitles the comment tab with its count.
 * ShowCommentMsg events arrive only between onStart and onStop. Each one opens a login dialog, a
 * comment action sheet leading to mobileAddComment, or a take-order confirmation leading to
 * showSign. Both of those calls refresh the screen through mobileCommentList.
 */
package com.pelviren.montu.function;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.flyco.tablayout.SlidingTabLayout;
import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.DemandReplyEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.msg.ShowCommentMsg;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.view.LoginRegisterDlgFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DemandDetailActivity extends BaseActivity {
    /**
     * Read from the intent in initView; showSign may change its status after registering.
     */
    DemandInfo demandInfo;//跳转到详情页时传递的需求信息
    ViewPager vp;
    DemandDetailFragment demandDetailFragment;
    DemandContributionFragment contributionFragment;
    DemandCommentFragment demandCommentFragment;
    MyPagerAdapter mAdapter;

    /**
     * One list reused for every response: it is cleared and refilled, then handed to the comment
     * fragment.
     */
    List<DemandReplyEntity.ContentBean.CommentBean> commentBeanList = new ArrayList<>();
    SlidingTabLayout tabLayout;
    /**
     * Holds the first reply from the latest successful response.
     */
    DemandReplyEntity.ContentBean.ReplyBean replyBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail_sec);
        ButterKnife.bind(this);
        initView();
    }

    /**
     * Its positions must match mTitles, because the adapter reads both by the same index.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Index 2 is rewritten with the comment count once comments arrive.
     */
    private String[] mTitles = {
            "详情",
            "已投稿件",
            "评价"
    };

    public void initView() {
//获取通过intent传过来的需求信息
        demandInfo = (DemandInfo) getIntent().getSerializableExtra("demand");
        // The request is sent before the fragments exist. The callback comes later on the main
        // thread, after initView has finished creating them.
        mobileCommentList(demandInfo.getId());
        demandDetailFragment = DemandDetailFragment.newInstance(demandInfo);
        mFragments.add(demandDetailFragment);
        contributionFragment = DemandContributionFragment.newInstance(demandInfo);
        mFragments.add(contributionFragment);
        demandCommentFragment = DemandCommentFragment.newInstance(demandInfo);
        mFragments.add(demandCommentFragment);

        vp = (ViewPager) findViewById(R.id.vp);
        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        vp.setAdapter(mAdapter);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tl_2);
        // The first tab titles come from the adapter's getPageTitle, which returns the initial
        // mTitles.
        tabLayout.setViewPager(vp);
    }

    private void mobileCommentList(int id) {
        FunctionService apiService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        Call<DemandReplyEntity> call = apiService.mobileCommentList(id);
        call.enqueue(new Callback<DemandReplyEntity>() {
            @Override
            public void onResponse(Call<DemandReplyEntity> call, Response<DemandReplyEntity> response) {
                // Dismissed on every outcome, so a progress dialog left open by an earlier step is
                // closed here.
                DialogUtil.dismissProgressDialog();
                if (!response.isSuccessful()) {
                    ToastUtils.showMiddleToast("服务器异常");
                    return;
                } else {
                    // Cleared before the status check, so a response with a status other than 1
                    // leaves the list empty.
                    commentBeanList.clear();
//                      拿到json内容,转成java对象
                    DemandReplyEntity body = response.body();
                    if (body.status == 1) {//json数据的status表示服务器返回处理结果,1成功
                        DemandReplyEntity.ContentBean content = body.getContent();
                        List<DemandReplyEntity.ContentBean.CommentBean> comment = content.getComment();
                        List<DemandReplyEntity.ContentBean.ReplyBean> reply = content.getReply();
                        if (comment != null) {
                            // For example, a comment count of 3 gives the tab title "评价(3)".
                            mTitles[2] = "评价(" + content.getComment_count() + ")";
                            commentBeanList.addAll(comment);
                            demandCommentFragment.setComments(commentBeanList);
                        }

                        // Only the first reply is used. A null or empty reply list leaves the
                        // fragments with whatever reply they already had.
                        if (reply != null && reply.size() > 0) {
                            replyBean = reply.get(0);
                            contributionFragment.setReply(replyBean);//contributionFragment 已投稿件
                            demandDetailFragment.setReply(replyBean);//demandDetailFragment  详情
                        }
//更新标题及tab
                        tabLayout.setViewPager(vp, mTitles);
                    }

                }
            }

            @Override
            public void onFailure(Call<DemandReplyEntity> call, Throwable t) {
                // A failed request only closes the progress dialog; the tabs keep their current
                // content.
                DialogUtil.dismissProgressDialog();
            }
        });
    }

    /**
     * MAIN thread mode delivers the event on the main thread, so dialogs can be shown from here
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showActionSheet(final ShowCommentMsg commentMsg) {
        User user = CacheUtil.getUser(this);
        // Without a cached user, only the login/register dialog appears, and the event is not
        // acted on further.
        if (user == null) {
            LoginRegisterDlgFragment fragment = LoginRegisterDlgFragment.newInstance(null);
            fragment.show(getSupportFragmentManager(), "000");
        } else {
            // State 0 offers the preset comment texts from R.array.comments; any other state asks
            // the user to confirm taking the order.
            if (commentMsg.state == 0) {
                final String[] commentsArray = getResources().getStringArray(R.array.comments);
                ActionSheet.createBuilder(this, getSupportFragmentManager())
                        .setCancelButtonTitle("取消")
                        .setOtherButtonTitles(commentsArray)
                        .setCancelableOnTouchOutside(true)
                        .setListener(new ActionSheet.ActionSheetListener() {
                            @Override
                            public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            }

                            @Override
                            public void onOtherButtonClick(ActionSheet actionSheet, int index) {
//                                       已登录,用户选择了评论，调用接口评论
                                mobileAddComment(commentMsg.demandInfo, commentsArray[index]);
                            }
                        }).show();
            } else {
                // The message includes the demand's over_time deadline. Only the positive button
                // goes on to showSign.
                new AlertDialog.Builder(this).setTitle(R.string.notice).setMessage("接单后需要在" + commentMsg.demandInfo.getOver_time() + "前完成，否则扣除5信用分，同时扣除50门图币，是否确认接单？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showSign(commentMsg.demandInfo);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

            }

        }
    }

    /**
     * Serves the fragments and titles by position; getCount follows mFragments only, so mTitles
     * must be at least as long.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }
    }

    /**
     * Sends the user's uid, the demand id, the login name and the chosen text.
     */
    private void mobileAddComment(final DemandInfo demandInfo, String comment) {
        FunctionService apiService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        User user = CacheUtil.getUser(this);
        Call<BaseEntity> call = apiService.mobileAddComment(user.uid, demandInfo.getId(), user.loginName, comment);
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                // Only HTTP 200 with a body is handled; other codes and failures give no feedback.
                if (response.code() == 200) {
                    BaseEntity body = response.body();
                    if(body!=null){
                        ToastUtils.showMiddleToast(body.message);
                        // Reloads the list so the new comment and the updated count appear.
                        mobileCommentList(demandInfo.getId());
                    }
                }
            }
            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {

            }
        });
    }

    private void showSign(final DemandInfo demandInfoLocal) {
        // The progress dialog is closed in both callbacks.
        DialogUtil.showProgressDialog(this, "正在报名");
        FunctionService apiService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        User user = CacheUtil.getUser(this);
        Call<BaseEntity> call = apiService.mobileSaveReply(user.uid, demandInfo.getId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                DialogUtil.dismissProgressDialog();
                BaseEntity body = response.body();
                if (body != null) {
                    ToastUtils.showBottomToast(body.message);
                }
                // The demand's status becomes 2 only when there is a body and its message does not
                // contain "保证"; otherwise the status stays as it was.
                if (body != null && !body.message.contains("保证")) {
                    demandInfo.setStatus(2);
                }
                // Runs even when the body is null, so the detail tab re-checks its state against
                // whatever status the demand now has.
                demandDetailFragment.judgePower();
                mobileCommentList(demandInfo.getId());
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                ToastUtils.showMiddleToast(getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered from onStart and unregistered from onStop, so ShowCommentMsg posted while the
        // activity is stopped is not handled here.
        registerEventBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterEventBus();
    }

    /**
     * Takes a View so it can be used as a click handler; it only finishes the activity.
     */
    public void back(View view) {
        finish();
    }
}
