/*
 * Lazily loaded fragment that shows a paged three-column grid of thumbnails for the selected type
 * tab, with a right-hand drawer of label filters. Picking a tab sets materialType and loads that
 * tab's label sections. These come from AlbumService, or from a fixed local list for the third
 * tab, and then page 1 is reloaded. getRequestParams turns the tab, currPage and the selected
 * labels into query fields. loadData cancels any earlier call and enqueues a new one, and
 * initAdapter then either replaces the grid or appends to it. isRefresh and currPage are shared
 * state: they decide which page is asked for and whether its answer replaces or extends the list.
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
import com.pelviren.montu.entity.MaterialShareListData;
import com.pelviren.montu.entity.TabEntity;
import com.pelviren.montu.func.AlbumLabelTransFunc;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.home.album.AlbumSubTypeSectionAdapter;
import com.pelviren.montu.home.share.MaterialShareDetailActivity;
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
 * Answers both the swipe-to-refresh gesture and the adapter's load-more request, and both end in
 * loadData.
 */
public class MaterialShareListFragment extends LazyBaseFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tl_album_types)
    CommonTabLayout tlAlbumTypes;

    @BindView(R.id.rv_album_covers)
    RecyclerView rvAlbumCovers;

    @BindView(R.id.rv_labels)
    RecyclerView rvLabels;

    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    private AlbumService albumService;
    private BaseQuickAdapter<MaterialShareListData.Content.Albums, BaseViewHolder> materialAdapter;
    private AlbumSubTypeSectionAdapter subTypeSectionAdapter;

    private String materialType;
    /**
     * Sent as "page". setRefresh(true) and onRefresh reset it to 1, each load-more adds one, and a
     * failed load-more takes one back.
     */
    private int currPage;
    /**
     * True means the next answer replaces the grid, false means it is appended.
     */
    private boolean isRefresh = true;
    /**
     * Only used to detect the last page; it is not sent with the request.
     */
    private static final int ROWS = 20;
    /**
     * The list request and the label request in flight. A newer one cancels the one before it.
     */
    private Call<MaterialShareListData> listCall;
    private Subscription labelSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_material_share_list, container, false);
        ButterKnife.bind(this, contentView);

        // 初始化 Menu
        setHasOptionsMenu(true);
        isPrepared = true;
        // Layout managers and the refresh listener must exist before initData, because initData's
        // setRefresh(true) touches swipeRefreshLayout and starts the first load.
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
        inflater.inflate(R.menu.menu_material_share, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.label:
                drawerLayout.openDrawer(Gravity.RIGHT);
                break;

            default:
                break;
        }

        // Returns true for every item, handled or not.
        return true;
    }

    private void setListener() {
        rvAlbumCovers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The whole loaded list travels with the tapped index i, so the detail screen
                // receives every album loaded so far, not just the tapped one.
                ArrayList<MaterialShareListData.Content.Albums> materialInfoList = (ArrayList)baseQuickAdapter.getData();
                Intent intent = new Intent(getActivity(), MaterialShareDetailActivity.class);
                intent.putExtra("IS_FROM_MATERIAL",true);
                intent.putExtra("key_material_share_info",materialInfoList);
                intent.putExtra("KEY_MATERIAL_SHARE_POSITION",i);

                startActivity(intent);
            }
        });
    }


    private void initData() {
        // Created before initTabLayout, because initTabLayout reaches loadAlbumSubTypeData, which
        // uses albumService.
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        initTabLayout();
        setRefresh(true);
    }

    private void initTabLayout() {
        final ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        final List<AlbumType> albumTypeList = StaticDataServer.getMaterialShareTypes();

        for (int i = 0; i < albumTypeList.size(); i++) {
            AlbumType albumType = albumTypeList.get(i);
            tabEntities.add(new TabEntity(albumType.title, 0, 0));
        }

        tlAlbumTypes.setTabData(tabEntities);
        tlAlbumTypes.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The tab index maps to the same index in getMaterialShareTypes(), whose type
                // becomes catalogId in the next request.
                materialType = albumTypeList.get(position).type;
                rvAlbumCovers.smoothScrollToPosition(0);
                if (subTypeSectionAdapter != null) {
                    // Clearing the selection first keeps the previous tab's labels out of the
                    // request made just below, since getRequestParams reads the selection map at
                    // once.
                    subTypeSectionAdapter.clearSelectType();
                }
                updateSubTypeInfo(position);
                setRefresh(true);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // The first tab's state is set here directly, so initData's following setRefresh(true)
        // sends the first list request for tab 0.
        tlAlbumTypes.setCurrentTab(0);
        materialType = albumTypeList.get(0).type;
        updateSubTypeInfo(0);
    }

    private void initView() {
        rvAlbumCovers.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        // A transparent scrim leaves the grid behind the drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        rvLabels.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        rvLabels.addItemDecoration(new DividerGridItemDecoration(getActivity()));
    }

    @Override
    public void onRefresh() {
        // Same effect as setRefresh(true), except setRefreshing(true) is skipped because the swipe
        // gesture already shows the spinner.
        isRefresh = true;
        currPage = 1;
        loadData();
    }

    @Override
    public void loadData() {
        // The fields are read at call time, so the current tab, page and label selection all apply
        // to this request.
        Map<String, String> fieldMap = getRequestParams();
        // An earlier request still running would answer under the new tab, page or filter.
        if (listCall != null) {
            listCall.cancel();
        }
        Call<MaterialShareListData> call = albumService.getMaterialShareListData(fieldMap);
        // Kept so that the next loadData or onDestroyView can cancel it.
        listCall = call;
        call.enqueue(new Callback<MaterialShareListData>() {
            @Override
            public void onResponse(Call<MaterialShareListData> call, Response<MaterialShareListData> response) {
                // A null body, such as from an error status, takes the failure path.
                MaterialShareListData data = response.body();

                if (data != null) {
                    // initAdapter decides from isRefresh whether these albums replace or extend
                    // the grid.
                    initAdapter(data.getContent().getAlbums());
                } else {
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<MaterialShareListData> call, Throwable t) {
                // A call cancelled by a newer loadData or by onDestroyView returns here, before it
                // can touch currPage or the views.
                if (call.isCanceled()) {
                    return;
                }
                if (!isRefresh) {
                    // The next load-more asks for the failed page again.
                    currPage--;
                }
                // Stops the swipe spinner and ends the load-more state, so the user can pull again
                // or load more again.
                setRefresh(false);
                t.printStackTrace();
            }
        });
    }

    private void initAdapter(List<MaterialShareListData.Content.Albums> materialInfoList) {
        if (materialAdapter == null) {
            // Built once, on the first answer. Later answers go through setNewData or addData, and
            // the load-more listener and empty view are set only this once.
            materialAdapter = new BaseQuickAdapter<MaterialShareListData.Content.Albums, BaseViewHolder>(R.layout.item_section_content, materialInfoList) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, MaterialShareListData.Content.Albums materialInfo) {
                    ImageView iv = baseViewHolder.getView(R.id.iv);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    // Loads through the application context, so the image request is not tied to
                    // the hosting activity.
                    Glide.with(getActivity().getApplicationContext()).load(materialInfo.getThumb_url()).into(iv);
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

            // For example, a load-more answer of 12 items (fewer than 20) or a null list calls
            // loadMoreEnd and stops further load-more requests. Exactly 20 items leaves it open,
            // so one more request is made.
            if ((materialInfoList == null) || (materialInfoList.size() < ROWS)) {
                materialAdapter.loadMoreEnd();
            }
        }

        setRefresh(false);
    }

    @Override
    public void onLoadMoreRequested() {
        // Switches to append mode and asks for the next page. If this fails, onFailure takes
        // currPage back.
        isRefresh = false;
        currPage++;
        loadData();
    }

    /**
     * Has two roles: true starts a page-1 reload with the spinner shown, and false stops both the
     * spinner and any load-more in progress. Every answer, good or failed, ends in
     * setRefresh(false).
     */
    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(true);
            currPage = 1;
            loadData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            // loadMoreComplete is called only while the adapter is loading more, so a plain
            // refresh leaves the load-more state alone.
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
                // The adapter is still null when no label answer has arrived.
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                setRefresh(true);
                break;

            case R.id.btn_search:
                // Search reloads page 1 with whatever labels are selected in the drawer. Reset
                // clears them first and then reloads.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                rvAlbumCovers.smoothScrollToPosition(0);
                setRefresh(true);
                break;

            default:
                return;
        }
    }

    private void updateSubTypeInfo(int position) {
        // The third tab (index 2) uses the fixed local sections. Every other tab fetches its
        // labels from the server, using the tab's type as cid.
        if (position != 2) {
            final AlbumType albumType = StaticDataServer.getMaterialShareTypes().get(position);
            loadAlbumSubTypeData(albumType.type);
        } else {
            initAlbumSubTypeAdapter(getRoomSubTypeSection());
        }
    }

    private void loadAlbumSubTypeData(String cid) {
        // Dropping the previous subscription keeps a slower answer for an earlier tab from
        // replacing the current tab's labels.
        if (labelSubscription != null) {
            labelSubscription.unsubscribe();
        }
        // Fetched on the io scheduler, turned into sections by AlbumLabelTransFunc, and delivered
        // on the main thread, where the adapter is touched.
        labelSubscription = albumService.getMaterialLabel(cid, null)
                .map(new AlbumLabelTransFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<AlbumSubTypeSection>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the drawer keeps its previous labels, or its
                        // empty view.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<AlbumSubTypeSection> albumSubTypeSections) {
                        initAlbumSubTypeAdapter(albumSubTypeSections);
                    }
                });
    }

    private void initAlbumSubTypeAdapter(List<AlbumSubTypeSection> data) {
        // Created on the first label data. The tap listener and empty view are attached only then,
        // and later data goes through setNewData.
        if (subTypeSectionAdapter == null) {
            subTypeSectionAdapter = new AlbumSubTypeSectionAdapter(R.layout.item_sub_type_section_content, R.layout.item_sub_type_section_header, data);
            rvLabels.setAdapter(subTypeSectionAdapter);
            rvLabels.addItemDecoration(new DividerGridItemDecoration(getActivity()));
            View emptyView = getEmptyView(getResources().getString(R.string.filter_empty_view), rvLabels);
            subTypeSectionAdapter.setEmptyView(emptyView);

            rvLabels.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    AlbumSubTypeSection albumSubTypeSection = (AlbumSubTypeSection)baseQuickAdapter.getItem(i);
                    // Header rows are ignored. A tapped item records its adapter position and is
                    // handed to the adapter together with its header, and getSelectMap later feeds
                    // that selection into the request.
                    if (!albumSubTypeSection.isHeader) {
                        albumSubTypeSection.t.position =i;
                        subTypeSectionAdapter.setSelectSubType(albumSubTypeSection.t.header,  albumSubTypeSection.t);
                    }
                }
            });

        } else {
            subTypeSectionAdapter.setNewData(data);
        }
    }

    /**
     * Builds the query from the tab type, the page and each selected label. Because HashMap.put
     * replaces an existing key, a selected label whose param is "catalogId" overrides the tab's
     * catalogId.
     */
    private Map<String, String> getRequestParams() {
        Map<String, String> requestParams = new HashMap<>();

        if (!TextUtils.isEmpty(materialType)) {
            requestParams.put("catalogId", materialType);
        }

        // Always present, as a decimal string.
        requestParams.put("page", "" + currPage);

        if (subTypeSectionAdapter != null) {
            Map<String, AlbumSubTypeItem> selectMap = subTypeSectionAdapter.getSelectMap();

            if (selectMap != null) {
                for (Map.Entry<String, AlbumSubTypeItem> entry : selectMap.entrySet()) {
                    AlbumSubTypeItem item = entry.getValue();
                    String param = item.param;
                    // Labels with an empty param are skipped. Otherwise value is preferred over
                    // name: an item with value "5" sends 5, and an item with an empty value sends
                    // its name.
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


    /**
     * Fixed label list for the third tab: one header followed by four items. All four carry
     * "catalogId" and the values 5 to 8, which getRequestParams sends in place of the item names.
     */
    public List<AlbumSubTypeSection> getRoomSubTypeSection() {
        List<AlbumSubTypeSection> result = new ArrayList<>();
        result.add(new AlbumSubTypeSection(true,"类别"));



        AlbumSubTypeItem slidingDoorRoom = new AlbumSubTypeItem("移门场景", null, "catalogId");
        slidingDoorRoom.value ="5";
        result.add(new AlbumSubTypeSection(slidingDoorRoom));
        AlbumSubTypeItem hollowDoorRoom = new AlbumSubTypeItem("中空门场景", null, "catalogId");
        hollowDoorRoom.value ="6";
        result.add(new AlbumSubTypeSection(hollowDoorRoom));
        AlbumSubTypeItem woodenDoorRoom = new AlbumSubTypeItem("木门场景", null, "catalogId");
        woodenDoorRoom.value ="7";
        result.add(new AlbumSubTypeSection(woodenDoorRoom));
        AlbumSubTypeItem otherRoom = new AlbumSubTypeItem("其他场景", null, "catalogId");
        otherRoom.value ="8";
        result.add(new AlbumSubTypeSection(otherRoom));

        return result;
    }
}
