/*
 * Lists second-hand equipment posts for one of two categories, chosen by tabs, a page at a time,
 * with pull-to-refresh and load-more at the end of the list. Every load goes through loadData,
 * which fetches page currPage of category currType and passes the result to initAdapter. The
 * shared isRefresh flag decides whether that page replaces the list or is appended to it. When a
 * request ends, either way, setRefresh(false) stops both the pull spinner and the load-more
 * footer. Tapping a row opens TransferDetailActivity for it, and the menu's publish item opens
 * PublishTransferActivity once a user is logged in.
 */
package com.pelviren.montu.home.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.TransferService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.TabEntity;
import com.pelviren.montu.entity.TransferListData;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.UserUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TransferListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Page size. A load-more page with fewer items than this is taken as the last one, and the
     * footer is switched to its end state.
     */
    private static final int ROWS = 30;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_transform_items)
    RecyclerView rvTransformItems;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tl_transfer_type)
    CommonTabLayout tlTransferType;
    private TransferService transferService;
    /**
     * True while the next answer should replace the list (first load, tab switch, pull), and false
     * while it should be appended (load-more).
     */
    private boolean isRefresh = true;
    private int currType = 1;// 1.求购专区 2.转让专区
    /**
     * The 1-based page number of the request in flight. Every refresh resets it to 1, and each
     * load-more raises it by one.
     */
    private int currPage;
    /**
     * Created on the first answer rather than in initView, and reused after that.
     */
    private TransferListAdapter transferListAdapter;
    /**
     * The request running now; a new one unsubscribes it, so an earlier tab's or page's answer is
     * dropped.
     */
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_list);
        ButterKnife.bind(this);
        initView();
        initData();
        setListener();
    }

    private void setListener() {
        rvTransformItems.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position is looked up in the adapter's own data, so it points at the item as
                // shown, even across appended pages.
                TransferListData.TransferItem transferItem = (TransferListData.TransferItem) baseQuickAdapter.getData().get(i);
                Intent intent = new Intent(getApplicationContext(), TransferDetailActivity.class);
                // The whole item is passed as an extra, so the detail screen can show it without a
                // fetch.
                intent.putExtra("KEY_TRANSFER_ITEM", transferItem);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transfer_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.publish:
                // A null user means nobody is logged in, so publishing is refused with a toast
                // asking the user to log in first.
                User user = UserUtil.getUser(TransferListActivity.this, getSupportFragmentManager());
                if (user == null) {
                    ToastUtils.showShortSafe("请先登录");
                } else {
                    Intent intent = new Intent(this, PublishTransferActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // Returns true for every item, so the menu event always counts as handled.
        return true;
    }

    private void initData() {
        transferService = RetrofitUtil.getRetrofit().create(TransferService.class);
        // The service must exist before this first load, because setRefresh(true) calls loadData
        // straight away.
        setRefresh(true);
        initTabLayout();
    }

    private void initTabLayout() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("求购专区", 0, 0));
        tabEntities.add(new TabEntity("转让专区", 0, 0));
        tlTransferType.setTabData(tabEntities);
        tlTransferType.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab positions are 0-based and types are 1-based: tab 0 gives type 1 and tab 1
                // gives type 2.
                currType = position + 1;
                setRefresh(true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        tlTransferType.setCurrentTab(0);
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle("二手设备");
        rvTransformItems.setLayoutManager(new LinearLayoutManager(this));
        rvTransformItems.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    @Override
    public void onRefresh() {
        // For a pull gesture the layout already shows its own spinner, so unlike setRefresh(true)
        // this path doesn't call setRefreshing.
        isRefresh = true;
        currPage = 1;
        loadData();
    }

    private void loadData() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // The request runs on the io scheduler, and its callbacks come back on the main thread,
        // where they touch the views.
        subscription = transferService.getTransferList(currPage, currType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TransferListData>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {
                        // Runs after onNext, so the spinner and the load-more footer stop only
                        // once the page is in the list.
                        setRefresh(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (!isRefresh) {
                            currPage--; // 加载更多失败, 下次重新请求这一页
                        }
                        setRefresh(false);
                        ToastUtils.showShortSafe(R.string.network_error);
                    }

                    @Override
                    public void onNext(TransferListData transferListData) {
                        if (!TextUtils.isEmpty(transferListData.getList_count())) {
                            // The count becomes a badge on the current category's tab; the index
                            // currType - 1 is that tab's position.
                            tlTransferType.showMsg(currType - 1, Integer.parseInt(transferListData.getList_count()));
                            tlTransferType.setMsgMargin(currType - 1, ConvertUtils.dp2px(1), ConvertUtils.dp2px(4));
                        }
                        initAdapter(transferListData.getContent());
                    }
                });
    }

    private void initAdapter(List<TransferListData.TransferItem> transferItems) {
        if (transferListAdapter == null) {
            // On the first answer the adapter is built with these items, then hooked up for
            // load-more and given an empty view.
            transferListAdapter = new TransferListAdapter(transferItems);
            transferListAdapter.setOnLoadMoreListener(this);
            transferListAdapter.setEmptyView(getEmptyView(getString(R.string.no_data), rvTransformItems));
            rvTransformItems.setAdapter(transferListAdapter);
        }
        // A refresh replaces the whole list with page 1.
        if (isRefresh) {
            transferListAdapter.setNewData(transferItems);
        } else {
            transferListAdapter.addData(transferItems);
            // Example: with ROWS at 30, a page of 12 items, or a null list, ends paging, while a
            // full page of 30 leaves load-more on.
            if (transferItems == null || transferItems.size() < ROWS) {
                transferListAdapter.loadMoreEnd();
            }
        }
    }

    /**
     * Has two roles: true starts a full reload from page 1 with the spinner shown, and false is
     * the clean-up every finished request calls.
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(true);
            currPage = 1;
            loadData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // Only a load-more that is still running needs finishing; otherwise the footer is left
            // as it is.
            if (transferListAdapter != null && transferListAdapter.isLoading()) {
                transferListAdapter.loadMoreComplete();
            }
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Clearing isRefresh first makes initAdapter append this page, and lets onError step
        // currPage back if the request fails.
        isRefresh = false;
        currPage++;
        loadData();
    }
}
