/*
 * Shows a paged, pull-to-refresh list of picture demands in two tabs, "list" and "over", and lets
 * a logged-in user sign up for a demand, comment on one or release a new one. Choosing a tab or
 * pulling down resets page to 1 and calls mobileDemandList, while loading more asks for the
 * current page. Each answer is written into the demandInfos list, which the adapter and its click
 * listener share, and initAdapter then redraws it. Row taps and EventBus messages both land in
 * showActionSheet, which sends a sign-up or a comment request, and a sign-up then refreshes the
 * list. The event bus is registered in onCreate and unregistered in onDestroy.
 */
package com.pelviren.montu.function;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baoyz.actionsheet.ActionSheet;
import com.pelviren.montu.R;
import com.pelviren.montu.api.FunctionService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.DemandEntity;
import com.pelviren.montu.entity.DemandInfo;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.msg.ShowCommentMsg;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.view.LoginRegisterDlgFragment;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PicMissionListActivity extends BaseActivity implements OnRefreshListener,OnLoadMoreListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_all)
    TextView tvAll;
    @BindView(R.id.tv_over)
    TextView tvOver;
    @BindView(R.id.swipe_target)
    RecyclerView swipeTarget;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Holds the rows shown; the adapter and the click listener keep this same list, so it is
     * cleared and filled in place rather than replaced.
     */
    private List<DemandInfo> demandInfos = new ArrayList<>();
    private PicMissionListAdapter adapter;

    /**
     * Next page to request: 1 after a refresh, and one more after each answer that has content;
     * e.g. a refresh whose answer has items sets it to 2, so the next load-more asks for page 2.
     */
    private int page = 1;
    /**
     * Current tab, "list" or "over"; it is sent with every list request and handed to the adapter,
     * which uses it to choose how rows look.
     */
    String status = "list";
    /** The list request running now; a newer one cancels it. */
    private Call<DemandEntity> currentCall;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_mission);
        // Views must be bound before initToolBar and setupRecyclerView use them.
        ButterKnife.bind(this);
        initToolBar();
        setupRecyclerView();
        registerEventBus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void initToolBar() {
        toolbar.setTitle("来图定制");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);//设置有图标按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示图标
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                tvOver.setSelected(false);
                status = "list";
                // The status is set before the refresh starts, so the new request and the adapter
                // both use the new tab. A request still running for the other tab gives way.
                restoreRefresh();
                swipeToLoadLayout.setRefreshing(true);
            }
        });
        tvOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                tvAll.setSelected(false);
                status = "over";
                restoreRefresh();
                swipeToLoadLayout.setRefreshing(true);
            }
        });
        // Selects the "list" tab just as a user tap would, which puts the layout into refreshing
        // and so starts the first load.
        tvAll.performClick();
    }
    public void setupRecyclerView() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // One vertical column, so the list shows one demand per row.
        StaggeredGridLayoutManager layout = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        swipeTarget.addItemDecoration(new DividerGridItemDecoration());
        swipeTarget.setLayoutManager(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_demand_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Releasing a demand needs a logged-in user.
        if (item.getItemId() == R.id.item_release) {
            User user = CacheUtil.getUser(this);
            if (user != null) {
                startActivity(new Intent(this, ReleaseDemandActivity.class));
                return true;
            } else {
                // The login dialog is given the release screen as its target; returning false
                // reports the item as not consumed.
                com.pelviren.montu.entity.MenuItem menuItem = new com.pelviren.montu.entity.MenuItem(ReleaseDemandActivity.class);
                LoginRegisterDlgFragment dlgFragment = LoginRegisterDlgFragment.newInstance(menuItem);
                dlgFragment.show(getSupportFragmentManager(), "");
                return false;
            }


        }else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page; onResponse then drops the old rows.
        page = 1;
        mobileDemandList();
    }

    @Override
    public void onLoadMore() {
        // Load-more asks for whatever page the last answer left in page, so no page is skipped or
        // asked for twice.
        mobileDemandList();
    }
    /**
     * Requests one page of the current tab and merges it into demandInfos. Starting a new request
     * cancels the earlier one, so only the newest answer changes the list and page.
     */
    private void mobileDemandList() {
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        Call<DemandEntity> demandEntityCall = functionService.mobileDemandList(page,status);
        // The old call's callback still runs, through onFailure with isCanceled true.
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
                // Being in the refresh state marks this answer as a refresh, so the old rows are
                // dropped and this page replaces them; otherwise the page is appended as a
                // load-more.
                if(swipeToLoadLayout.isRefreshing()){
                    page = 1;
                    demandInfos.clear();
                }
                DemandEntity demandEntity = response.body();
                // A null content leaves page unchanged, so the next load-more retries the same
                // page. An empty content list still advances page.
                if (demandEntity != null && demandEntity.content != null) {
                    page++;
                    demandInfos.addAll(demandEntity.content);
                }
                // Creates the adapter on the first answer and only redraws it after that; either
                // way the current tab is passed to it.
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
                // A real failure keeps the rows and page as they were and only stops the
                // indicator.
                restoreRefresh();
            }
        });
    }
    /**
     * Stops whichever indicator is on, with refreshing taking precedence, so one call ends either
     * a refresh or a load-more. It does nothing when the layout field is null.
     */
    public void restoreRefresh(){
        if(swipeToLoadLayout != null){
            if(swipeToLoadLayout.isRefreshing()){
                swipeToLoadLayout.setRefreshing(false);
            }else if(swipeToLoadLayout .isLoadingMore()){
                swipeToLoadLayout.setLoadingMore(false);
            }
        }
    }
    /**
     * The adapter is built around demandInfos itself, so later answers need only
     * notifyDataSetChanged. Status is set before setAdapter because binding rows reads it.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new PicMissionListAdapter(demandInfos);
            swipeTarget.addOnItemTouchListener(new PicMissionListAdapter.DemandClickListener(demandInfos) {
                @Override
                void showActionSheet(ShowCommentMsg commentMsg) {
                    PicMissionListActivity.this.showActionSheet(commentMsg);
                }
            });
            adapter.setStatus(status);
            swipeTarget.setAdapter(adapter);
        }else {
            adapter.setStatus(status);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerEventBus in onCreate, so this screen stops getting ShowCommentMsg
        // events once destroyed.
        unRegisterEventBus();
    }
    /**
     * Receives EventBus messages on the main thread as well as the taps forwarded by the row
     * listener. Without a cached user it only shows the login dialog. State 0 offers the comment
     * sheet, and any other state signs up for the demand.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showActionSheet(final ShowCommentMsg commentMsg) {
        User user = CacheUtil.getUser(this);
        if(user == null){
            LoginRegisterDlgFragment loginRegisterDlgFragment = LoginRegisterDlgFragment.newInstance(null);
            loginRegisterDlgFragment.show(getSupportFragmentManager(),"000");

        }else {

            if(commentMsg.state == 0){
                // The index of the chosen button picks the comment text from this same array; e.g.
                // index 2 sends commentsArray[2].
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

                                mobileAddComment(commentMsg.demandInfo, commentsArray[index]);
                            }
                        }).show();
            }else {
                showSign(commentMsg.demandInfo);
            }
        }
    }
    /**
     * Sends the sign-up for demandInfo under the cached user's uid, with a progress dialog that is
     * closed on either outcome. The caller has already checked that a user is cached. After
     * success or failure the list is refreshed, so the row shows the demand's new status.
     */
    private void showSign(final DemandInfo demandInfo) {
        DialogUtil.showProgressDialog(this, "正在报名");
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        User user = CacheUtil.getUser(this);
        Call<BaseEntity> call = functionService.mobileSaveReply(user.uid, demandInfo.getId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                DialogUtil.dismissProgressDialog();
                BaseEntity baseEntity = response.body();
                if(baseEntity != null){
                    ToastUtils.showBottomToast(baseEntity.message);
                }
                swipeToLoadLayout.setRefreshing(true);
            }
            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                ToastUtils.showMiddleToast(getString(R.string.network_error));
                swipeToLoadLayout.setRefreshing(true);

            }
        });
    }

    /**
     * Posts a comment on the demand in the cached user's uid and login name. The server's message
     * is shown only for an HTTP 200 answer with a body.
     */
    private void mobileAddComment(final DemandInfo demandInfo,String comment){
        FunctionService functionService = RetrofitUtil.getRetrofit().create(FunctionService.class);
        User user = CacheUtil.getUser(this);
        Call<BaseEntity> call = functionService.mobileAddComment(user.uid,demandInfo.getId(),user.loginName,comment);
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                if(response.code() == 200){
                    BaseEntity baseEntity = response.body();

                  if(baseEntity != null){
                      ToastUtils.showMiddleToast(baseEntity.message);
                  }
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {

            }
        });
    }

}
