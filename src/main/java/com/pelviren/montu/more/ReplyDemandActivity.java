/*
 * Shows the signed-in user's replies to demands in a single-column list, filtered by one of four
 * status tabs and paged through a pull-to-refresh layout. Tapping a tab marks it selected, stores
 * its status string and switches the layout into refreshing. onRefresh and onLoadMore both go
 * through mobileDemandList, whose response handler reads the refreshing flag to decide between
 * replacing and appending rows. The fields page, status and demandInfos are shared by the click
 * handler, the request and the adapter. Tapping a row opens DemandDetailActivity with that row's
 * DemandInfo.
 */
package com.pelviren.montu.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.DemandEntity;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.function.DemandDetailActivity;
import com.pelviren.montu.function.ReplyListAdapter;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的投稿
 */
public class ReplyDemandActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener, View.OnClickListener {

    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_reject)
    TextView tvReject;
    @BindView(R.id.tv_verify)
    TextView tvVerify;
    @BindView(R.id.tv_pass)
    TextView tvPass;
    @BindView(R.id.tv_accept)
    TextView tvAccept;

    /**
     * Created lazily by initAdapter on the first response, so it stays null until a request has
     * returned.
     */
    private ReplyListAdapter adapter;
    /**
     * Next page number to request. onRefresh resets it to 1 and each response carrying content
     * advances it by one, so after a refresh that returns rows the next load-more asks for page 2.
     */
    private int page = 0;
    /**
     * Backing list for the adapter; it is only cleared and appended, never reassigned, so the
     * instance handed to the adapter stays the one that changes.
     */
    private List<DemandInfo> demandInfos = new ArrayList<>();
    /**
     * Status sent with each request and given to the adapter as its type; onClick sets it to
     * reject, verify, pass or accepted.
     */
    private String status = "reject";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_demand);
        ButterKnife.bind(this);
        initView();
        setListener();
        // Clicking the first tab runs onClick, which selects it and starts the initial load for
        // the reject status.
        tvReject.performClick();
    }

    public void setListener() {
        tvReject.setOnClickListener(this);
        tvVerify.setOnClickListener(this);
        tvPass.setOnClickListener(this);
        tvAccept.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Re-clicks the tab matching the current status so the same filter reloads from page 1; an
     * unknown status falls back to the reject tab.
     */
    private void refreshData() {
        switch (status) {
            case "reject":
                tvReject.performClick();
                break;
            case "verify":
                tvVerify.performClick();
                break;
            case "pass":
                tvPass.performClick();
                break;
            case "accepted":
                tvAccept.performClick();
                break;
            default:
                tvReject.performClick();
                break;
        }
    }

    //初始化控件
    public void initView() {

        initToolBar(toolbar);
        getSupportActionBar().setTitle("我的投稿");
        setupRecyclerView();
    }

    //设置 RecyclerView
    public void setupRecyclerView() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        // One span in vertical orientation gives a plain single-column list.
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);

        //添加自定义分割线
        swipeTarget.addItemDecoration(new DividerGridItemDecoration());
        swipeTarget.setLayoutManager(layout);
    }

    /**
     * Ends both the refresh and the load-more indicator; it runs on success and on failure, so a
     * failed request does not leave the spinner running.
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

    //刷新
    @Override
    public void onRefresh() {
        // Resetting here makes the request ask for the first page however far load-more had
        // advanced.
        page = 1;
        mobileDemandList();
    }

    //加载更多结果
    @Override
    public void onLoadMore() {
        // Uses the page left by the last response, without resetting it.
        mobileDemandList();
    }


    private void mobileDemandList() {
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        // Expects a User cached under the User key by CacheUtil; its uid scopes the list to that
        // account.
        User user = CacheUtil.getUser(this);
        Call<DemandEntity> demandEntityCall = functionService.mobileMyReplyList(user.uid, status, page);
        demandEntityCall.enqueue(new retrofit2.Callback<DemandEntity>() {
            @Override
            public void onResponse(Call<DemandEntity> call, Response<DemandEntity> response) {
                // Chooses between replace and append by the refresh state at response time. This
                // has to run before restoreRefresh below clears that state.
                if (swipeToLoadLayout.isRefreshing()) {
                    page = 1;
                    demandInfos.clear();
                }
                DemandEntity body = response.body();
                // A null body or null content leaves page unchanged, so the next load-more repeats
                // the same page number; the adapter is still refreshed and the indicators cleared.
                if (body != null && body.content != null) {
                    page++;
                    demandInfos.addAll(body.content);
                }
                initAdapter();
                restoreRefresh();
            }

            @Override
            public void onFailure(Call<DemandEntity> call, Throwable t) {
                restoreRefresh();
            }
        });
    }

    //初始化列表数据
    public void initAdapter() {

        // The item touch listener is added only here, once, so repeated responses don't stack
        // duplicate click handlers on the RecyclerView.
        if (adapter == null) {
            adapter = new ReplyListAdapter(demandInfos);
            adapter.setType(status);
            swipeTarget.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    clickItem(position);
                }
            });
            swipeTarget.setAdapter(adapter);
        } else {
            // The type is reapplied on each response because a tab click may have changed the
            // status since the adapter was built.
            adapter.setType(status);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Clearing all four tabs first leaves exactly the clicked one selected.
        clearSelected();
        v.setSelected(true);

        switch (v.getId()) {
            case R.id.tv_reject:
                status = "reject";
                break;
            case R.id.tv_verify:
                status = "verify";
                break;
            case R.id.tv_pass:
                status = "pass";
                break;
            case R.id.tv_accept:
                status = "accepted";
                break;
        }
        // No request is sent directly here; loading relies on the layout's refresh callback,
        // onRefresh, and the response handler uses this refreshing state to clear the old rows.
        swipeToLoadLayout.setRefreshing(true);
    }

    private void clearSelected() {
        tvReject.setSelected(false);
        tvVerify.setSelected(false);
        tvPass.setSelected(false);
        tvAccept.setSelected(false);
    }

    private void clickItem(int position) {

        // The position indexes demandInfos directly, which lines up with the adapter because both
        // were built from the same list.
        DemandInfo demandInfo = demandInfos.get(position);
        Intent intent = new Intent(this, DemandDetailActivity.class);
        intent.putExtra("demand", demandInfo);//绑定intent，到这条命令，程序跳转到另一个页面
        this.startActivity(intent);

    }
}
