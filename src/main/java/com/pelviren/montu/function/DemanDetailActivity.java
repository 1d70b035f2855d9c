/*
 * Shows one demand passed in the launching intent under the key "demand": its name becomes the
 * collapsing toolbar title, its file URL is loaded into the header image and its id is used to
 * fetch comments and replies. mobileCommentList refills commentBeanList, keeps the first reply and
 * then hands both to initAdapter, which creates or updates a CommentAdapter. While the activity is
 * started, a LoginMsg event either opens the login dialog or sends a reply through showSign, and
 * any answer to that reloads the comments.
 */
package com.pelviren.montu.function;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.DemandReplyEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.msg.LoginMsg;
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

public class DemanDetailActivity extends BaseActivity {


    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    /**
     * Looked up in initView rather than bound, and that must happen before initData, which sets
     * the demand's name as its title.
     */
    CollapsingToolbarLayout mCollapsingToolbarLayout;
    DemandInfo demandInfo;

    CommentAdapter adapter;


    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Shared with the adapter, so each successful load clears and refills it in place.
     */
    List<DemandReplyEntity.ContentBean.CommentBean> commentBeanList = new ArrayList<>();
    /**
     * First reply of the latest load. An answer with no replies leaves the earlier value in place.
     */
    DemandReplyEntity.ContentBean.ReplyBean replyBean;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail);
        ButterKnife.bind(this);
        // initView must run first: initData uses the toolbar layout and the recycler's layout
        // manager that it sets up.
        initView();
        initData();

    }

    private void initView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mCollapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // A single space keeps the title blank until initData sets the demand's name.
        mCollapsingToolbarLayout.setTitle(" ");
        mCollapsingToolbarLayout.setExpandedTitleColor(Color.WHITE);
        mCollapsingToolbarLayout.setCollapsedTitleTextColor(Color.parseColor("#666666"));
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    public void initData() {
        // Without a "demand" extra the activity shows only its empty layout and makes no request.
        demandInfo = (DemandInfo) getIntent().getSerializableExtra("demand");
        if (demandInfo != null) {
            mCollapsingToolbarLayout.setTitle(demandInfo.getName());
            //去请求评论数据
            Glide.with(this).load(demandInfo.getFile_url()).into(imageView);
            mobileCommentList(demandInfo.getId());
        }
    }


    private void mobileCommentList(int id) {
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        Call<DemandReplyEntity> call = functionService.mobileCommentList(id);
        call.enqueue(new Callback<DemandReplyEntity>() {
            @Override
            public void onResponse(Call<DemandReplyEntity> call, Response<DemandReplyEntity> response) {
                // Closes the progress dialog that showSign opens when this load follows a reply.
                // Both callbacks do this so the dialog never stays up.
                DialogUtil.dismissProgressDialog();
                if (!response.isSuccessful()) {
                    ToastUtils.showMiddleToast("服务器异常");
                    return;
                }
                DemandReplyEntity body = response.body();
                // Only status 1 refills the list the adapter shows and rebuilds the adapter.
                if (body.status == 1) {
                    commentBeanList.clear();
                    DemandReplyEntity.ContentBean content = body.getContent();
                    List<DemandReplyEntity.ContentBean.CommentBean> comment = content.getComment();
                    List<DemandReplyEntity.ContentBean.ReplyBean> reply = content.getReply();
                    if (comment != null) {
                        commentBeanList.addAll(comment);
                    }
                    // An empty or missing reply list keeps the previous replyBean rather than
                    // clearing it.
                    if (reply != null && reply.size() > 0) {
                        replyBean = reply.get(0);
                    }
                    initAdapter();
                }
            }

            @Override
            public void onFailure(Call<DemandReplyEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
            }
        });


    }

    /**
     * The first call creates the adapter over commentBeanList. Later calls hand it the current
     * reply and demand again and redraw, since the list itself was already refilled in place.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new CommentAdapter(commentBeanList);
            adapter.setReplyBean(replyBean);
            adapter.setDemandInfo(demandInfo);
            recycler.setAdapter(adapter);
        } else {
            adapter.setReplyBean(replyBean);
            adapter.setDemandInfo(demandInfo);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // LoginMsg events are handled only between onStart and onStop.
        registerEventBus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unRegisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLoginMsg(LoginMsg loginMsg) {
        final User user = CacheUtil.getUser(this);
        if (user == null) {
            LoginRegisterDlgFragment loginRegisterDlgFragment = LoginRegisterDlgFragment.newInstance(null);
            loginRegisterDlgFragment.show(getSupportFragmentManager(), "000");
        } else {
            showSign();
        }
    }

    /**
     * Sends the reply for this demand under the cached user's uid. Any HTTP answer reloads the
     * comments without reading the body, while a network failure shows only a toast.
     */
    private void showSign() {
        DialogUtil.showProgressDialog(this, "正在报名");
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        final User user = CacheUtil.getUser(this);
        Call<BaseEntity> call = functionService.mobileSaveReply(user.uid, demandInfo.getId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                DialogUtil.dismissProgressDialog();
                mobileCommentList(demandInfo.getId());
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                ToastUtils.showMiddleToast(getString(R.string.network_error));
            }
        });
    }


}
