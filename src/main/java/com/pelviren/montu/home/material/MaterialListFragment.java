/*
 * Shows material covers in a three-column grid, filtered by a type tab bar and by labels chosen in
 * a right-hand drawer, loads them page by page from the album service and opens a detail screen on
 * tap. Selecting a tab sets materialType, clears the label selections, reloads the drawer's labels
 * through loadAlbumSubTypeData and reloads the list; the drawer's search and reset buttons also
 * reload it. Every reload goes through setRefresh(true) to loadData, whose answer reaches
 * initAdapter, which then calls setRefresh(false); scrolling to the end calls onLoadMoreRequested
 * for the next page. isRefresh and currPage are shared across these calls and decide whether an
 * answer replaces or extends the list. getRequestParams turns the current tab and label selections
 * into query parameters.
 */
package com.pelviren.montu.home.material;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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
import com.pelviren.montu.base.LazyBaseFragment;
import com.pelviren.montu.entity.AlbumSubTypeItem;
import com.pelviren.montu.entity.AlbumSubTypeSection;
import com.pelviren.montu.entity.AlbumType;
import com.pelviren.montu.entity.MaterialListData;
import com.pelviren.montu.entity.TabEntity;
import com.pelviren.montu.func.AlbumLabelTransFunc;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.home.album.AlbumSubTypeSectionAdapter;
import com.pelviren.montu.util.RetrofitUtil;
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
 * 类描述：原材料分类fragment
 */

public class MaterialListFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * A load-more page with fewer items than this ends paging; the value is not part of the
     * request.
     */
    private static final int ROWS = 20;
    @BindView(R.id.tl_album_types)
    CommonTabLayout tlAlbumTypes;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_album_covers)
    RecyclerView rvAlbumCovers;
    @BindView(R.id.rv_labels)
    RecyclerView rvLabels;


    /**
     * Adapter for the label drawer; it is null until the first label answer arrives, so every use
     * checks it first.
     */
    private AlbumSubTypeSectionAdapter subTypeSectionAdapter;
    private BaseQuickAdapter<MaterialListData.MaterialInfo, BaseViewHolder> materialAdapter;
    private AlbumService albumService;
    /**
     * True while the current answer should replace the list, false while it should be appended.
     */
    private boolean isRefresh = true;
    /**
     * One-based page number sent as page; every refresh sets it to 1.
     */
    private int currPage;
    /**
     * Type id of the selected tab, sent as cid; initTabLayout sets it from the first type before
     * the first load.
     */
    private String materialType;
    /**
     * The list request and the label request in flight. A newer one cancels the one before it.
     */
    private Call<MaterialListData> listCall;
    private Subscription labelSubscription;


    @Override
    public @Nullable View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_material_list, container, false);
        ButterKnife.bind(this, contentView);
        // Allows onCreateOptionsMenu to add the label menu item.
        setHasOptionsMenu(true);
        isPrepared = true;
        // The order matters: initView sets up the swipe layout and lists that the first refresh in
        // initData uses, and initData picks the initial tab and type before that refresh.
        initView();
        initData();
        setListener();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Answers that arrive after the view is gone are dropped.
        if (listCall != null) {
            listCall.cancel();
        }
        if (labelSubscription != null) {
            labelSubscription.unsubscribe();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_material_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The label item opens the right-hand drawer; the method returns true for every item.
        switch (item.getItemId()) {
            case R.id.label:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            default:
                break;
        }
        return true;
    }

    private void setListener() {
        // A tap on a cover opens MaterialDetailActivity with that item's id under
        // key_material_info_id.
        rvAlbumCovers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MaterialListData.MaterialInfo materialInfo = (MaterialListData.MaterialInfo) baseQuickAdapter.getData().get(i);
                Intent intent = new Intent(getActivity(), MaterialDetailActivity.class);
                intent.putExtra("key_material_info_id", materialInfo.getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The service must exist before initTabLayout and setRefresh, which both send requests
        // through it.
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        initTabLayout();
        setRefresh(true);
    }



    /**
     * Builds one tab per material type with no 不限 entry, so a tab's position equals its
     * albumTypeList index; reading index 0 needs at least one type.
     */
    private void initTabLayout() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        final List<AlbumType> albumTypeList = StaticDataServer.getMaterialTypes();
        for(int i = 0; i < albumTypeList.size(); i ++){
            AlbumType albumType = albumTypeList.get(i);
            tabEntities.add(new TabEntity(albumType.title, 0, 0));
        }
        tlAlbumTypes.setTabData(tabEntities);
        tlAlbumTypes.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Selections are cleared before the reload, so labels of the old type are not sent
                // with the new cid; the new labels load asynchronously and the list reload does
                // not wait for them.
                materialType = albumTypeList.get(position).type;
                if(subTypeSectionAdapter != null){
                    subTypeSectionAdapter.clearSelectType();
                }
                updateSubTypeInfo(position);
                setRefresh(true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // Starts on the first tab with its type and labels; the setRefresh in initData then loads
        // page 1 for that type.
        tlAlbumTypes.setCurrentTab(0);
        materialType = albumTypeList.get(0).type;
        updateSubTypeInfo(0);
    }



    private void initView() {
        rvAlbumCovers.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A transparent scrim colour leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
        // Labels fill three vertical staggered columns.
        rvLabels.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
    }


    @Override
    public void onRefresh() {
        isRefresh = true;
        currPage = 1;
        loadData();
    }

    @Override
    public void loadData() {
        Map<String, String> requestParams = getRequestParams();
        // An earlier request still running would answer under the new tab, page or filter.
        if (listCall != null) {
            listCall.cancel();
        }
        Call<MaterialListData> call = albumService.getMaterialCoverList(requestParams);
        // Kept so that the next loadData or onDestroyView can cancel it.
        listCall = call;
        call.enqueue(new Callback<MaterialListData>() {
            @Override
            public void onResponse(Call<MaterialListData> call, Response<MaterialListData> response) {
                MaterialListData data = response.body();
                if (data == null) {
                    // An error status has no body; it takes the failure path.
                    onFailure(call, new HttpException(response));
                    return;
                }
                initAdapter(data.getContent());
            }

            @Override
            public void onFailure(Call<MaterialListData> call, Throwable t) {
                // A cancelled request was replaced or the view is gone; changing currPage or the
                // views here would disturb the newer request.
                if (call.isCanceled()) {
                    return;
                }
                if (!isRefresh) {
                    // The next load-more asks for the failed page again.
                    currPage--;
                }
                // Stops the spinner and ends any pending load-more so that a later swipe or
                // load-more can start.
                setRefresh(false);
                t.printStackTrace();
            }
        });
    }

    /**
     * Creates the cover adapter once, on the first answer, then replaces or appends data according
     * to isRefresh.
     */
    private void initAdapter(List<MaterialListData.MaterialInfo> materialInfoList) {
        if(materialAdapter == null){
            materialAdapter = new BaseQuickAdapter<MaterialListData.MaterialInfo, BaseViewHolder>(R.layout.item_section_content,
                    materialInfoList) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, MaterialListData.MaterialInfo materialInfo) {
                    ImageView iv = baseViewHolder.getView(R.id.iv);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Each cell loads its cover from the item's file URL with the activity's
                    // application context.
                    Glide.with(getActivity().getApplicationContext()).load(materialInfo.getFile_url()).into(iv);
                }
            };
            materialAdapter.setOnLoadMoreListener(this);
            materialAdapter.setEmptyView(getEmptyView(getString(R.string.no_data), rvAlbumCovers));
            rvAlbumCovers.setAdapter(materialAdapter);
        }
        if(isRefresh){
            // A refresh replaces the list even with a null or short page; the end of the list is
            // only detected on load-more.
            materialAdapter.setNewData(materialInfoList);
        }else{
            if (materialInfoList != null) {
                materialAdapter.addData(materialInfoList);
            }
            // Example: page 4 returns 7 items, fewer than ROWS, so loadMoreEnd stops further
            // load-more calls; a null page ends paging too.
            if(materialInfoList == null || materialInfoList.size() < ROWS){
                materialAdapter.loadMoreEnd();
            }
        }
        setRefresh(false);
    }

    @Override
    public void onLoadMoreRequested() {
        isRefresh = false;
        currPage++;
        loadData();
    }

    /**
     * The single switch for the loading state: true restarts from page 1 and loads, false only
     * ends the spinner and any pending load-more.
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(true);
            currPage = 1;
            loadData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // loadMoreComplete runs only while a load-more is in progress, and the adapter is null
            // before the first answer.
            if (materialAdapter != null && materialAdapter.isLoading()) {
                materialAdapter.loadMoreComplete();
            }
        }
    }

    @OnClick({R.id.btn_reset, R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_reset:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Clears every label selection, then reloads page 1 with only the type filter. The
                // adapter is still null when no label answer has arrived.
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                setRefresh(true);
                break;
            case R.id.btn_search:
                drawerLayout.closeDrawer(Gravity.RIGHT);
                // Scrolls back to the top, then reloads page 1 with the label selections now in
                // the drawer.
                rvAlbumCovers.smoothScrollToPosition(0);
                setRefresh(true);
                break;
            default:
                break;
        }

    }


    /**
     * Loads labels for the current materialType, so callers set materialType before calling.
     */
    private void updateSubTypeInfo(int position) {
        loadAlbumSubTypeData(materialType);
    }



    private void loadAlbumSubTypeData(String cid){
        if (labelSubscription != null) {
            labelSubscription.unsubscribe();
        }
        // AlbumLabelTransFunc turns each answer into section rows; the request runs on the io
        // scheduler and the adapter is updated on the main thread. A new request unsubscribes the
        // previous one, so an older type's labels cannot arrive last.
        labelSubscription = albumService.getMagazineLabel(cid)
                .map(new AlbumLabelTransFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AlbumSubTypeSection>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AlbumSubTypeSection> albumSubTypeSections) {
                        initAlbumSubTypeAdapter(albumSubTypeSections);
                    }
                });
    }

    private void initAlbumSubTypeAdapter(List<AlbumSubTypeSection> data) {
        // The first answer builds the adapter, divider, empty view and click listener once; later
        // answers only swap the data, so the decoration and the listener are never added twice.
        if (subTypeSectionAdapter == null) {
            subTypeSectionAdapter = new AlbumSubTypeSectionAdapter(R.layout.item_sub_type_section_content, R.layout
                    .item_sub_type_section_header, data);
            rvLabels.setAdapter(subTypeSectionAdapter);
            rvLabels.addItemDecoration(new DividerGridItemDecoration(getActivity()));
            View emptyView = getEmptyView(getResources().getString(R.string.filter_empty_view), rvLabels);
            subTypeSectionAdapter.setEmptyView(emptyView);
            rvLabels.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(final BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                    AlbumSubTypeSection subTypeSection = (AlbumSubTypeSection) baseQuickAdapter.getItem(i);
                    // Header rows cannot be selected; an item stores its adapter index and is
                    // passed with its header to the adapter's selection.
                    if (!subTypeSection.isHeader) {
                        subTypeSection.t.position = i;
                        subTypeSectionAdapter.setSelectSubType(subTypeSection.t.header, subTypeSection.t);
                    }
                }
            });
        } else {
            subTypeSectionAdapter.setNewData(data);
        }
    }

    /**
     * Example: a selected item with param p, name n and an empty value adds p=n; with value v it
     * adds p=v instead. An item with an empty param is skipped.
     */
    private Map<String, String> getRequestParams() {
        Map<String, String> requestParams = new HashMap<>();
        if (!TextUtils.isEmpty(materialType)) {
            requestParams.put("cid", materialType);
        }
        requestParams.put("page", "" + currPage);
        if (subTypeSectionAdapter != null) {
            Map<String, AlbumSubTypeItem> selectMap = subTypeSectionAdapter.getSelectMap();
            if (selectMap != null) {
                // Two selections with the same param write the same key, and the later one in the
                // map's iteration order replaces the earlier.
                for (Map.Entry<String, AlbumSubTypeItem> entry : selectMap.entrySet()) {
                    AlbumSubTypeItem item = entry.getValue();
                    String param = item.param;
                    if (!TextUtils.isEmpty(param)) {
                        if (TextUtils.isEmpty(item.value)) {
                            requestParams.put(param, item.name);
                        } else {
                            requestParams.put(param, item.value);
                        }
                    }
                }
            }
        }
        return requestParams;
    }
}
