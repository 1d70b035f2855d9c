/*
 * Lists the user's own demands filtered by one of four status tabs, with pull-to-refresh,
 * load-more, tap to open a demand and long-press to delete one. A tab click sets status, marks
 * that tab selected and turns refreshing on; onRefresh then sets page to 1 and fetches. onCreate
 * clicks the reject tab so the first list loads that way. currentCall holds the latest list
 * request, and starting a new one cancels the previous one. demandInfos is shared by the adapter
 * and by the tap and long-press handlers, which index it by position.
 */
package com.pelviren.montu.more;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.DemandEntity;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.function.DemandDetailActivity;
import com.pelviren.montu.function.DemandListAdapter;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReleasedDemandActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    //筛选
    @BindView(R.id.tv_reject)
    TextView tvReject;
    @BindView(R.id.tv_delete)
    TextView tvDelete;
    @BindView(R.id.tv_list)
    TextView tvList;
    @BindView(R.id.tv_over)
    TextView tvOver;

    private DemandListAdapter adapter;

    private List<DemandInfo> demandInfos = new ArrayList<>();
    private int page;
    /**
     * Sent to the server as the filter; onClick replaces it with the tag of the chosen tab.
     */
    private String status = "reject";
    /** The list request running now; a newer one cancels it. */
    private Call<DemandEntity> currentCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_demand);
        ButterKnife.bind(this);
        initView();
        setListener();
        // The click runs onClick, which selects the tab and starts the first refresh with status
        // "reject".
        tvReject.performClick();
    }

    public void setListener() {
        tvReject.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        tvList.setOnClickListener(this);
        tvOver.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void initView() {
        initToolBar(toolbar);
        getSupportActionBar().setTitle("我的发布");
        setupRecyclerView();
    }

    @SuppressWarnings("ConstantConditions")
    public void setupRecyclerView() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // One span in vertical orientation gives a single column.
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(1,
                StaggeredGridLayoutManager.VERTICAL);
        swipeTarget.addItemDecoration(new DividerGridItemDecoration());
        swipeTarget.setLayoutManager(layout);
    }

    /**
     * Unlike the fragment's version, both indicators are checked independently, so a call stops
     * either or both.
     */
    public void restoreRefresh() {
        if (swipeToLoadLayout != null) {
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            }
            if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        mobileDemandList();
    }

    @Override
    public void onLoadMore() {
        mobileDemandList();
    }

    /**
     * The new call is built with the current status and page before the previous call is
     * cancelled.
     */
    private void mobileDemandList() {
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        User user = CacheUtil.getUser(this);
        Call<DemandEntity> demandEntityCall = functionService.mobileMyDemandList(user.uid, status, page);
        // Retrofit reports a cancelled call through onFailure, where isCanceled() is true; that
        // branch only stops load-more.
        if (currentCall != null) {
            currentCall.cancel();
        }
        currentCall = demandEntityCall;
        demandEntityCall.enqueue(new Callback<DemandEntity>() {
            @Override
            public void onResponse(Call<DemandEntity> call, Response<DemandEntity> response) {
                // An error answer keeps the list shown, as a failure does.
                if (response.body() == null) {
                    restoreRefresh();
                    return;
                }
                // If a refresh is running when the answer arrives, the list is replaced; otherwise
                // the records are appended to the ones already loaded.
                if (swipeToLoadLayout.isRefreshing()) {
                    page = 1;
                    demandInfos.clear();
                }
                DemandEntity body = response.body();
                if (body != null && body.content != null) {
                    // For example, a refresh asks for page 1; once it succeeds page is 2, so the
                    // next load-more asks for page 2.
                    page++;
                    demandInfos.addAll(body.content);
                }
                initAdapter();
                restoreRefresh();
            }

            @Override
            public void onFailure(Call<DemandEntity> call, Throwable t) {
                if (call.isCanceled()) {
                    // replaced by a newer request: only the load-more bar it may have left on stops
                    swipeToLoadLayout.setLoadingMore(false);
                    return;
                }
                restoreRefresh();
            }
        });
    }

    /**
     * The touch listener is added only in the branch that creates the adapter, so repeated
     * responses don't add it again.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new DemandListAdapter(demandInfos);
            swipeTarget.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                    clickItem(i);
                }

                @Override
                public void onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                    longClickItem(position);
                }
            });
            swipeTarget.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void longClickItem(final int position) {
        // Only the reject and list tabs allow deletion; a long press on any other tab does
        // nothing.
        if (status.equals("reject") || status.equals("list")) {
            // The item is looked up when the long press happens, so the id that is deleted is the
            // one shown at that moment.
            final DemandInfo demandInfo = demandInfos.get(position);
            new AlertDialog.Builder(this).setTitle("提醒").setMessage("是否要删除该发布?")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
                            User user = CacheUtil.getUser(ReleasedDemandActivity.this);
                            Call<BaseEntity> call = functionService.mobileDeleteDemand(demandInfo.getId(), user.uid);
                            call.enqueue(new Callback<BaseEntity>() {
                                @Override
                                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                                    BaseEntity baseEntity = response.body();
                                    // Only a body with status 1 counts as a successful deletion; a
                                    // null body or any other status shows the failure toast.
                                    if (baseEntity != null && baseEntity.status == 1) {
                                        ToastUtils.showShortSafe("删除成功");
                                        adapter.remove(position);
                                    } else {
                                        ToastUtils.showShortSafe("删除失败");
                                    }
                                }

                                @Override
                                public void onFailure(Call<BaseEntity> call, Throwable t) {
                                    t.printStackTrace();
                                    ToastUtils.showShortSafe("删除失败");
                                }
                            });
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        clearSelected();
        v.setSelected(true);
        switch (v.getId()) {
            case R.id.tv_reject:
                status = "reject";
                break;
            case R.id.tv_over:
                status = "over";
                break;
            case R.id.tv_list:
                status = "list";
                break;
            case R.id.tv_delete:
                status = "delete";
                break;
        }
        // a request still running for the previous tab gives way
        restoreRefresh();
        // Turning refreshing on is what starts the reload: onRefresh resets page and fetches with
        // the new status, and the response clears the list.
        swipeToLoadLayout.setRefreshing(true);
    }

    /**
     * Clearing all four tabs first makes sure onClick leaves exactly one of them selected.
     */
    private void clearSelected() {
        tvReject.setSelected(false);
        tvDelete.setSelected(false);
        tvList.setSelected(false);
        tvOver.setSelected(false);
    }

    /**
     * position indexes demandInfos directly. putExtra only compiles because DemandInfo is
     * Parcelable or Serializable.
     */
    private void clickItem(int position) {
        DemandInfo demandInfo = demandInfos.get(position);
        Intent intent = new Intent(this, DemandDetailActivity.class);
        intent.putExtra("demand", demandInfo);
        startActivity(intent);
    }
}
