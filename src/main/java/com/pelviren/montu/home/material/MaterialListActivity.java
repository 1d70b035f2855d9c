/*
 * Lists raw-material suppliers as a paged three-column image grid, filtered by a type tab and by
 * labels picked in a right-side drawer. Every list load goes through loadData, which builds its
 * query from materialType, currPage and the drawer selections and hands the answer to initAdapter.
 * isRefresh and currPage are shared state that decide whether an answer replaces the grid or is
 * appended to it. Switching tab clears the drawer selections, reloads the labels for the new type
 * with RxJava and restarts from page 1. Tapping a cover opens MaterialDetailActivity with the
 * supplier id, and onDestroy drops both pending requests.
 */
package com.pelviren.montu.home.material;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.AlbumSubTypeItem;
import com.pelviren.montu.entity.AlbumSubTypeSection;
import com.pelviren.montu.entity.AlbumType;
import com.pelviren.montu.entity.MaterialListData;
import com.pelviren.montu.entity.TabEntity;
import com.pelviren.montu.func.AlbumLabelTransFunc;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.home.album.AlbumSubTypeSectionAdapter;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 原材料商的列表
 */
public class MaterialListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.rv_labels)
    RecyclerView rvLabels;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tl_album_types)
    CommonTabLayout tlAlbumTypes;
    @BindView(R.id.rv_album_covers)
    RecyclerView rvAlbumCovers;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Created on the first list answer and reused after that; until it exists, the load-more
     * handling in setRefresh skips it.
     */
    private BaseQuickAdapter<MaterialListData.MaterialInfo, BaseViewHolder> materialAdapter;
    /**
     * Holds the drawer's label sections and the current selections that getRequestParams reads. It
     * is null until the first label answer arrives.
     */
    private AlbumSubTypeSectionAdapter subTypeSectionAdapter;

    /**
     * Type id of the selected tab, sent as the cid parameter.
     */
    private String materialType;
    /**
     * One-based page number sent as page. It is reset to 1 on refresh, raised on load-more and
     * lowered again when that load fails.
     */
    private int currPage;
    private AlbumService albumService;

    /**
     * True when the next answer should replace the grid, false when it should be appended.
     */
    private boolean isRefresh = true;
    /**
     * Also marks the end of the data: a page shorter than this means there are no more pages.
     */
    private static final int ROWS = 20; //每页个数
    /**
     * The list request and the label request in flight. A newer one cancels the one before it.
     */
    private Call<MaterialListData> listCall;
    private Subscription labelSubscription;


    /**
     * initData must run after initView, because setRefresh uses the swipe layout and the first
     * answer sets the adapter on the grid configured there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list_activty);

        ButterKnife.bind(this);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Answers that arrive after the screen is gone are dropped.
        if (listCall != null) {
            listCall.cancel();
        }
        if (labelSubscription != null) {
            labelSubscription.unsubscribe();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_material_list, menu);
        return true;
    }

    /**
     * Every item is reported as handled, but only the label item does anything: it opens the
     * filter drawer on the right.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.label://打开筛选栏
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            default:
                break;
        }

        return true;
    }

    private void setListener() {
        rvAlbumCovers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int i) {
                // The item is read from the adapter's data by position. Its id is sent under
                // key_material_info_id, the key that MaterialDetailActivity reads.
                MaterialListData.MaterialInfo materialInfo = (MaterialListData.MaterialInfo) adapter.getData().get(i);

                //进入详情页面
                Intent intent = new Intent(getApplicationContext(), MaterialDetailActivity.class);
                intent.putExtra("key_material_info_id", materialInfo.getId());
                startActivity(intent);
            }
        });
    }

    /**
     * The service must exist before initTabLayout, whose label request uses it. initTabLayout also
     * sets materialType before setRefresh(true) sends the first list request.
     */
    private void initData() {
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        initTabLayout();
        setRefresh(true);
    }

    // 初始化CommonTabLayout的页面
    private void initTabLayout() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        // The list must hold at least one type, because the first entry is read below as the
        // default.
        final List<AlbumType> albumTypeList = StaticDataServer.getMaterialTypes();

        for (int i = 0; i < albumTypeList.size(); i++) {
            AlbumType albumType = albumTypeList.get(i);

            tabEntities.add(new TabEntity(albumType.title, 0, 0));
        }
        tlAlbumTypes.setTabData(tabEntities);
        tlAlbumTypes.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                //切换类型之后，清空已选的筛选条件
                materialType = albumTypeList.get(position).type;
                // The old type's selections are cleared here, before the new list request reads
                // them in getRequestParams.
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }

                //获取筛选分类
                updateSubTypeInfo(position);

                //设置刷新
                setRefresh(true);
            }//切换之后触发

            @Override
            public void onTabReselect(int position) {

            }
        });

        //默认选中第一个类型，并且更新值
        tlAlbumTypes.setCurrentTab(0);
        // The type and labels for the first tab are set here; initData sends the list request for
        // it afterwards.
        materialType = albumTypeList.get(0).type;
        updateSubTypeInfo(0);
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle("原材料商");
        // The cover grid has three columns. The drawer scrim is transparent so the grid behind the
        // open drawer is not darkened, and the labels use a three-column staggered grid.
        rvAlbumCovers.setLayoutManager(new GridLayoutManager(this, 3));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        rvLabels.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager
                .VERTICAL));
    }

    @Override
    public void onRefresh() {//刷新
        // Called by the swipe gesture, whose own spinner is already showing, so this only resets
        // the paging state and loads page 1.
        isRefresh = true;
        currPage = 1;
        loadData();
    }

    //请求网络数据
    private void loadData() {

        Map<String, String> requestParams = getRequestParams();

        // An earlier request still running would answer under the new tab, page or filter.
        if (listCall != null) {
            listCall.cancel();
        }
        Call<MaterialListData> call = albumService.getMaterialCoverList(requestParams);
        listCall = call;
        call.enqueue(new Callback<MaterialListData>() {
            @Override
            public void onResponse(Call<MaterialListData> call, Response<MaterialListData> response) {
                MaterialListData body = response.body();
                if (body == null) {
                    // An error status has no body; it takes the failure path.
                    onFailure(call, new HttpException(response));
                    return;
                }
                initAdapter(body.getContent());
            }

            @Override
            public void onFailure(Call<MaterialListData> call, Throwable t) {
                // A cancelled call was replaced by a newer one or the screen was closed, so it
                // must not touch the paging state or the spinner.
                if (call.isCanceled()) {
                    return;
                }
                if (!isRefresh) {
                    // The next load-more asks for the failed page again.
                    currPage--;
                }
                // Stops the spinner and completes any load-more in progress, so the user can try
                // again.
                setRefresh(false);
                t.printStackTrace();
            }
        });
    }

    /**
     * On the first answer the adapter is created with that list, registered for load-more and
     * given an empty view; a refresh then replaces the data. On load-more, a page of 20 keeps
     * load-more open, while 7 items or null ends it, so no further page is requested.
     */
    private void initAdapter(List<MaterialListData.MaterialInfo> materialInfoList) {
        if (materialAdapter == null) {
            materialAdapter = new BaseQuickAdapter<MaterialListData.MaterialInfo, BaseViewHolder>(R.layout.item_section_content, materialInfoList) {
                @Override
                protected void convert(BaseViewHolder helper, MaterialListData.MaterialInfo materialInfo) {
                    ImageView iv = helper.getView(R.id.iv);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    Glide.with(getApplicationContext()).load(materialInfo.getFile_url()).into(iv);
                }
            };
            materialAdapter.setOnLoadMoreListener(this);
            materialAdapter.setEmptyView(getEmptyView(getString(R.string.no_data), rvAlbumCovers));
            rvAlbumCovers.setAdapter(materialAdapter);
        }

        if (isRefresh) {
            materialAdapter.setNewData(materialInfoList);
        } else {
            if (materialInfoList != null) {
                materialAdapter.addData(materialInfoList);
            }
            if (materialInfoList == null || materialInfoList.size() < ROWS) //全部加载结束
            {
                materialAdapter.loadMoreEnd();
            }
        }
        // Always ends by stopping the spinner and completing load-more.
        setRefresh(false);
    }

    @Override
    public void onLoadMoreRequested() { //加载更多
        // Example: after page 1 has loaded, the first scroll to the end requests page 2 in append
        // mode.
        isRefresh = false;
        currPage++;
        loadData();
    }

    /**
     * Public entry point. With true it shows the spinner and loads page 1 fresh. With false it
     * only stops the spinner and completes load-more, without loading anything.
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(true);
            currPage = 1;
            loadData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            if (materialAdapter != null && materialAdapter.isLoading()) { //如果还在加载，那么就重置，否则下拉刷新将导致上拉加载框消失
                materialAdapter.loadMoreComplete();
            }
        }
    }

    @OnClick({R.id.btn_reset, R.id.btn_search})
    public void onClick(View view) {
        // Reset clears all selections and reloads. Search keeps the selections, scrolls to the top
        // and reloads, so the new query carries the picked labels.
        switch (view.getId()) {
            case R.id.btn_reset:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // The adapter is still null when no label answer has arrived.
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                setRefresh(true);
                break;
            case R.id.btn_search:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                rvAlbumCovers.smoothScrollToPosition(0);
                setRefresh(true);
                break;
            default:
                break;
        }
    }


    //更新图库的筛选分类信息
    private void updateSubTypeInfo(int position) {
        // The label request is keyed by the materialType field, so both callers assign it before
        // calling here.
        loadAlbumSubTypeData(materialType);
    }


    //加载图库分类信息
    private void loadAlbumSubTypeData(String albumType) {
        // Unsubscribing the earlier request stops a slower answer for a previous tab from
        // replacing the current tab's labels.
        if (labelSubscription != null) {
            labelSubscription.unsubscribe();
        }
        // The response is mapped into sections with AlbumLabelTransFunc. It is fetched on the IO
        // scheduler and delivered on the main thread, where the adapter may be touched.
        labelSubscription = albumService.getMagazineLabel(albumType)
                .map(new AlbumLabelTransFunc())
                .subscribeOn(Schedulers.io())  //在IO线程加载数据
                .observeOn(AndroidSchedulers.mainThread())//回到主线程处理
                .subscribe(new Subscriber<List<AlbumSubTypeSection>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the drawer keeps its previous labels and a network error toast
                        // is shown.
                        e.printStackTrace();
                        ToastUtils.showMiddleToast(getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(List<AlbumSubTypeSection> albumSubTypeSections) {
                        initAlbumSubTypeAdapter(albumSubTypeSections);
                    }
                });
    }

    //只新建一次，之后更新数据
    private void initAlbumSubTypeAdapter(List<AlbumSubTypeSection> data) {
        // The decoration, empty view and click listener are added only here, so repeated answers
        // do not stack dividers or listeners.
        if (subTypeSectionAdapter == null) {
            subTypeSectionAdapter = new AlbumSubTypeSectionAdapter(R.layout.item_sub_type_section_content, R
                    .layout.item_sub_type_section_header, data);
            rvLabels.setAdapter(subTypeSectionAdapter);
            rvLabels.addItemDecoration(new DividerGridItemDecoration(this));
            View emptyView = getEmptyView(getResources().getString(R.string.filter_empty_view), rvLabels);
            subTypeSectionAdapter.setEmptyView(emptyView);

            rvLabels.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int i) {

                    AlbumSubTypeSection item = (AlbumSubTypeSection) adapter.getItem(i);
                    // Header rows are ignored. For other rows the tapped index is stored and the
                    // selection is handed to setSelectSubType.
                    if (!item.isHeader) {
                        //如果是子类型
                        item.t.position = i; //记住为第几个元素
                        subTypeSectionAdapter.setSelectSubType(item.t.header, item.t);
                    }
                }
            });

        } else {
            subTypeSectionAdapter.setNewData(data);
        }
    }

    /**
     * Example: type 5 on page 2, with a picked label whose param is color, whose value is empty
     * and whose name is red, gives cid=5, page=2, color=red. An empty materialType leaves out cid,
     * a label with an empty param is skipped, and a non-empty value takes precedence over the
     * name.
     */
    private Map<String, String> getRequestParams() { //获取map参数
        Map<String, String> requestParams = new HashMap<>();
        if (!TextUtils.isEmpty(materialType)) { // 材料的类型参数
            requestParams.put("cid", materialType);
        }

        // 负责加载第几页
        requestParams.put("page", "" + currPage);

        if (subTypeSectionAdapter != null) {
            //获得所有Type列表
            Map<String, AlbumSubTypeItem> selectMap = subTypeSectionAdapter.getSelectMap();
            //遍历
            if (selectMap != null) {
                for (Map.Entry<String, AlbumSubTypeItem> entry : selectMap.entrySet()) {
                    AlbumSubTypeItem item = entry.getValue();
                    String param = item.param;
                    if (!TextUtils.isEmpty(param)) {
                        if (!TextUtils.isEmpty(item.value)) {
                            requestParams.put(param, item.value);
                        } else {
                            requestParams.put(param, item.name);
                        }
                    }

                }
            }
        }
        return requestParams;
    }
}
