/*
 * Pages through discounted albums from AlbumService, 20 per page, into a two-column grid with
 * pull-to-refresh and load-more. isRefresh and currPage are shared state. A refresh resets to page
 * 1 and replaces the data, while load-more advances the page and appends. Each response goes to
 * initAdapter, which creates the adapter on the first data, then replaces or appends and ends
 * load-more when a page is short. A failed load-more rolls the page back so the next attempt asks
 * for the same page. Tapping a cover opens SalePriceDetailActivity with that Album.
 */
package com.pelviren.montu.home.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.SaleAlbumListData;
import com.pelviren.montu.util.RetrofitUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalePriceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.rv_album_covers)
    RecyclerView rvAlbumCovers;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * A load-more page with fewer items than this, say 13, is taken as the last page.
     */
    private static final int ROWS = 20; // 每页的数据项数量

    private boolean isRefresh = true; // 是否强行刷新，isRefresh控制是增加数据还是替换数据
    /**
     * Starts at 0 but is set to 1 before the first request.
     */
    private int currPage; // 当前页码

    private BaseQuickAdapter<SaleAlbumListData.Album, BaseViewHolder> salePriceAdapter;

    private AlbumService albumService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sale_price_list);

        ButterKnife.bind(this);
        initView();
        // Must follow initView, because setRefresh uses swipeRefreshLayout and loadData.
        initData();
        setListener();
    }

    private void setListener() {
        rvAlbumCovers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // i is the tapped position in the adapter's current data list.
                SaleAlbumListData.Album saleAlbum = (SaleAlbumListData.Album) baseQuickAdapter.getData().get(i);

                Intent intent = new Intent(getApplicationContext(), SalePriceDetailActivity.class);
                // The detail screen reads the album back under this same key.
                intent.putExtra("key_material_share_info", saleAlbum);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);

        // Shows the spinner, sets page 1 and starts the first request.
        setRefresh(true); // 重新刷新
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle("特价专区");
        rvAlbumCovers.setLayoutManager(new GridLayoutManager(this, 2));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    // 下拉刷新
    @Override
    public void onRefresh() {
        isRefresh = true;
        currPage = 1;
        loadData();
    }

    private void loadData() {
        // The page number is sent as a string.
        Call<SaleAlbumListData> call = albumService.getSaleAlbumListData("" + currPage);
        call.enqueue(new Callback<SaleAlbumListData>() {
            @Override
            public void onResponse(Call<SaleAlbumListData> call, Response<SaleAlbumListData> response) {
                SaleAlbumListData data = response.body();
                if (data != null) {
                    initAdapter(data.getContent());
                } else {
                    // For example, if page 3 fails, currPage drops back to 2 and the next
                    // load-more asks for 3 again. A failed refresh stays on page 1.
                    if (!isRefresh) { // 加载更多失败, 下次重新请求这一页
                        currPage--;
                    }
                    // The adapter can still be null here if the very first load failed, which is
                    // why setRefresh(false) checks for it.
                    setRefresh(false);
                }
            }

            @Override
            public void onFailure(Call<SaleAlbumListData> call, Throwable t) {
                if (!isRefresh) {
                    currPage--;
                }
                setRefresh(false);
                t.printStackTrace();
            }
        });
    }

    private void initAdapter(List<SaleAlbumListData.Album> saleAlbums) {
        // The adapter is only created on the first successful response, and the empty view is
        // attached along with it.
        if (salePriceAdapter == null) {
            salePriceAdapter = new SalePriceListAdapter(saleAlbums);
            salePriceAdapter.setOnLoadMoreListener(this);
            salePriceAdapter.setEmptyView(getEmptyView(getString(R.string.no_data), rvAlbumCovers));
            rvAlbumCovers.setAdapter(salePriceAdapter);
        }
        if (isRefresh) { // 刷新
            salePriceAdapter.setNewData(saleAlbums);
        } else { // 加载更多
            salePriceAdapter.addData(saleAlbums);
            // A full page of 20 leaves load-more open, while 13 items or a null list close it.
            if (saleAlbums == null || saleAlbums.size() < ROWS) { // 结束
                salePriceAdapter.loadMoreEnd();
            }
        }

        // Always clears the spinner and the load-more indicator once the data has been applied.
        setRefresh(false);
    }

    // 加载更多
    @Override
    public void onLoadMoreRequested() {
        isRefresh = false;
        // The page is advanced before the request and rolled back in loadData if the request
        // fails.
        currPage = currPage + 1;
        loadData();
    }

    /**
     * true starts a fresh page-1 load; false only clears the indicators. Both also set the
     * isRefresh field, so the false calls after a failed load-more leave isRefresh false.
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(true); // 设置刷新状态
            currPage = 1;
            loadData();
        } else {
            swipeRefreshLayout.setRefreshing(false); // 取消刷新状态
            if (salePriceAdapter != null && salePriceAdapter.isLoading()) {
                salePriceAdapter.loadMoreComplete(); // 加载完成
            }
        }
    }
}
