/*
 * Lists the current user's download records as dated sections in a single-column RecyclerView with
 * pull-to-refresh and load-more. Both gestures run loadData, which requests the full record list
 * for the cached user's uid with a null second argument and replaces whatever was shown.
 * processContent and processProduct flatten the response into a header section for each date,
 * followed by that date's album and product entries, and the result goes to the section adapter.
 * On failure the indicator stops, the progress dialog is dismissed and a toast is chosen by
 * exception type.
 */
package com.pelviren.montu.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.JsonParseException;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.AlbumCoverListData;
import com.pelviren.montu.entity.DownloadRecord;
import com.pelviren.montu.entity.DownloadRecordEntity;
import com.pelviren.montu.entity.DownloadRecordSection;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.swipeToLoadLayout) SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target) RecyclerView swipeTarget;
    /**
     * Flat, ordered section list shared with the adapter, which receives this same instance when
     * it is created and on every update.
     */
    List<DownloadRecordSection> downloadRecordList = new ArrayList<>();
    DownloadRecordAdapter adapter;
    @BindView(R.id.toolbar) Toolbar toolbar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fresh_recycler);
        ButterKnife.bind(this);
        initToolBar();
        setupRecyclerView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Posted to the layout's queue so refreshing starts after the view is attached; it repeats
        // on every start of the activity.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public void setupRecyclerView() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        // A staggered grid with one span lays the sections out as a plain vertical list.
        swipeTarget.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL));
    }

    public void initToolBar() {
        toolbar.setTitle("下载记录");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadActivity.this.finish();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Load-more does not page: it fetches the same full list that a refresh does.
        loadData();
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    public void loadData() {
        User user = CacheUtil.getUser(this);
        AlbumService albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        Call<DownloadRecordEntity> call = albumService.mobileRecordList(user.uid, null);
        call.enqueue(new Callback<DownloadRecordEntity>() {
            @Override
            public void onResponse(Call<DownloadRecordEntity> call, Response<DownloadRecordEntity> response) {
                // The list is cleared before the body is checked, so an answer without a body
                // leaves an empty list on screen instead of the previous records.
                downloadRecordList.clear();
                DownloadRecordEntity body = response.body();
                if (body != null) {
                    List<DownloadRecord> content = body.content;
                    if(content!=null){
                        processContent(content);
                    }
                }
                initAdapter();
                restoreRefresh();
            }
            @Override
            public void onFailure(Call<DownloadRecordEntity> call, Throwable t) {
                restoreRefresh();
                DialogUtil.dismissProgressDialog();
                // A socket timeout, a Gson parse failure and any other error each show their own
                // message.
                if (t instanceof SocketTimeoutException) {
                    ToastUtils.showMiddleToast("网络连接超时!");
                } else if (t instanceof JsonParseException) {
                    ToastUtils.showMiddleToast("数据解析异常");
                } else {
                    ToastUtils.showMiddleToast("服务器异常");
                }
            }
        });
    }

    /**
     * Example: one record dated D with two albums and one product becomes four sections: header D,
     * album, album, product. A record with a null value still yields its header.
     */
    private void processContent(List<DownloadRecord> content) {
        if (content != null) {
            List<DownloadRecordSection> sections = new ArrayList<>();
            for (DownloadRecord data : content) {
                sections.add(new DownloadRecordSection(true, data.date));
                DownloadRecord.DownloadRecordValue value = data.value;
                if(value!=null){
                    processProduct(value.productAlums, sections, true);
                    processProduct(value.products, sections, false);
                }
            }
            downloadRecordList.addAll(sections);
        }
    }

    private void processProduct(List<AlbumCoverListData.AlbumCoverBean> products, List<DownloadRecordSection> sections, boolean isAlbums) {
        if (products != null && products.size() != 0) {
            for (AlbumCoverListData.AlbumCoverBean product : products) {
                DownloadRecordSection section = new DownloadRecordSection(product);
                // The flag tells the adapter which id to send on import: aid for albums, id for
                // products.
                section.isAlbum = isAlbums;
                sections.add(section);
            }
        }
    }

    public void restoreRefresh() {
        if (swipeToLoadLayout != null) {
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            } else if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }
    }

    /**
     * The adapter is created once; later calls pass the same list to setNewData so the view
     * redraws the refreshed contents.
     */
    public void initAdapter() {
        if(adapter == null){
            adapter = new DownloadRecordAdapter(R.layout.item_section_download_content, R.layout.item_section_download_head, downloadRecordList);
            swipeTarget.setAdapter(adapter);
        }else{
            adapter.setNewData(downloadRecordList);
        }
    }
}
