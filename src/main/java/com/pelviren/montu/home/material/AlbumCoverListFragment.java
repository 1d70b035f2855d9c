/*
 * Shows a paged grid of album covers fetched over the network, with tabs for album type, an
 * end-side drawer of sub-type filters and a radio group that switches a grid category. Every
 * filter change ends in startRefresh, then onRefresh, then loadAlbumCovers, which builds its
 * parameters from shared fields: albumCoverData's cid and type, page, keyword, gridCateParam and
 * the sub-type adapter's selection. The answer goes to refreshData, which uses the page and
 * isRefresh values set just before the request to either replace the list or append a page.
 * Sub-type sections load through an RxJava chain on an IO thread and reach the drawer's adapter on
 * the main thread. Only the newest cover request and the newest sub-type load are kept; each new
 * one cancels the one before it.
 */
package com.pelviren.montu.home.material;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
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
import com.pelviren.montu.category.CategoryFragment;
import com.pelviren.montu.entity.AlbumCover;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.AlbumCoverListData;
import com.pelviren.montu.entity.AlbumLibType;
import com.pelviren.montu.entity.AlbumSubTypeData;
import com.pelviren.montu.entity.AlbumSubTypeItem;
import com.pelviren.montu.entity.AlbumSubTypeSection;
import com.pelviren.montu.entity.AlbumType;
import com.pelviren.montu.entity.TabEntity;
import com.pelviren.montu.func.AlbumLabelTransFunc;
import com.pelviren.montu.home.EmptyActivity;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.home.album.AlbumSubTypeSectionAdapter;
import com.pelviren.montu.home.album.PackageAlbumDetailActivity;
import com.pelviren.montu.home.album.SingleAlbumDetailActivity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumCoverListFragment extends LazyBaseFragment implements BaseQuickAdapter.RequestLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Page-size threshold: a refresh that returns fewer covers than this ends load-more, so 29
     * covers on page 1 means no page 2 is asked for, while exactly 30 keeps load-more open.
     */
    private static final int MAX_SIZE = 30;
    @BindView(R.id.tl_album_types)
    CommonTabLayout tlAlbumTypes;
    @BindView(R.id.rv_album_covers)
    RecyclerView rvAlbumCovers;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.rv_album_sub_types)
    RecyclerView rvAlbumSubTypes;
    @BindView(R.id.ll_grid_category)
    LinearLayout llGridCategory;
    @BindView(R.id.rg_grid_category)
    RadioGroup rgGridCategory;

    private AlbumService albumService;
    /**
     * Current selection (cid, type and titles) that drives the requests, tab matching and image
     * choice; it is also handed whole to the detail screens.
     */
    private AlbumCoverData albumCoverData;
    /**
     * One-based page number: onRefresh resets it to 1, onLoadMoreRequested raises it before the
     * request, and a failed load-more lowers it back.
     */
    private int page = 1;
    /**
     * Set just before each request and read by refreshData to choose between replacing and
     * appending.
     */
    private boolean isRefresh;
    /**
     * Sent as the keyword parameter only when non-empty; both drawer buttons set it to null.
     */
    private String keyword;
    private BaseQuickAdapter<AlbumCover, BaseViewHolder> albumCoverAdapter;
    private AlbumSubTypeSectionAdapter subTypeSectionAdapter;
    /**
     * Either "0" or "1", set by the radio group; it is sent as the style parameter and picks the
     * grid sub-type endpoint only when cid is a grid and type is a product.
     */
    private String gridCateParam = "0";
    /**
     * The cover request and the sub-type request in flight. A newer one cancels the one before it.
     */
    private Call<AlbumCoverListData> coverCall;
    private Subscription subTypeSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_album_cover_list, container, false);
        // Binding must come first, since initView, initData and setListener all use the bound
        // views.
        ButterKnife.bind(this, contentView);

        setHasOptionsMenu(true);
        isPrepared = true;

        // initView sets the layout managers and refresh listener, initData picks the default
        // selection and starts the first load, and setListener attaches the item-tap and radio
        // handlers.
        initView();
        initData();
        setListener();

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Answers that arrive after the view is gone are dropped.
        if (coverCall != null) {
            coverCall.cancel();
        }
        if (subTypeSubscription != null) {
            subTypeSubscription.unsubscribe();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.album_cover_list_menu2, menu);
    }

    /**
     * Filter opens the end drawer holding the sub-types, category opens a separate screen, and any
     * other item is left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.item_filter) {
            drawerLayout.openDrawer(Gravity.END);
        } else if(item.getItemId() == R.id.item_category) {
            goToCategory();
        }else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Starts EmptyActivity with the screen title and CategoryFragment's class name under these two
     * extra keys.
     */
    private void goToCategory() {
        String className = CategoryFragment.class.getName();
        String title = "分类";
        Intent intent = new Intent(getActivity(), EmptyActivity.class);
        intent.putExtra("key_activity_title", title);
        intent.putExtra("key_fragment_class_name", className);
        startActivity(intent);
    }

    /**
     * Defaults come from the first entry of each static list, so both lists must be non-empty or
     * get(0) throws. The refresh starts before the tabs are built, since the request only needs
     * cid and type, which are set above.
     */
    private void initData() {
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        albumCoverData = new AlbumCoverData();

        //默认使用第一个图库类型和第一个展板类型
        AlbumLibType gridAlbumLibType = StaticDataServer.getAlbumLibTypeList().get(0);
        albumCoverData.cid = gridAlbumLibType.cid;
        albumCoverData.title = gridAlbumLibType.title;

        AlbumType albumType = StaticDataServer.getAlbumTypeList().get(0);
        albumCoverData.type = albumType.type;
        albumCoverData.libTitle = gridAlbumLibType.title;

        startRefresh();

        initTabLayout();
        handleGridCategory();
    }


    /**
     * The grid-category radio group is shown only when the current library type is a grid.
     */
    private void handleGridCategory() {
        if(StaticDataServer.isGrid(albumCoverData.cid)) {
            llGridCategory.setVisibility(View.VISIBLE);
        } else {
            llGridCategory.setVisibility(View.GONE);
        }
    }

    /**
     * setRefreshing(true) only shows the spinner and does not call the refresh listener, so
     * onRefresh is called directly.
     */
    private void startRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void setListener() {
        rvAlbumCovers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                gotoDetail(i);
            }
        });

        rgGridCategory.setOnCheckedChangeListener(this);
    }

    /**
     * Chooses the detail screen by the album type's index in the static list, falling back to the
     * current tab when the type is not found. Indices 0 and 2 open the single-album screen, 1, 3
     * and 4 the package screen; any other index returns without starting anything. The whole
     * loaded list travels inside albumCoverData, with the tapped position beside it.
     */
    private void gotoDetail(int position) {
        int albumTypeIndex = StaticDataServer.getAlbumTypeIndex(albumCoverData.type);
        if (albumTypeIndex == -1) {
            albumTypeIndex = tlAlbumTypes.getCurrentTab();
        }

        Intent intent = new Intent();
        switch (albumTypeIndex) {
            case 0:
            case 2:
                intent.setClass(getActivity(), SingleAlbumDetailActivity.class);
                break;
            case 1:
            case 3:
            case 4:
                intent.setClass(getActivity(), PackageAlbumDetailActivity.class);
                break;
            default:
                return;
        }

        albumCoverData.albumCoverList = albumCoverAdapter.getData();
        intent.putExtra("albumCoverData", albumCoverData);
        intent.putExtra("albumCoverDataPosition", position);
        startActivity(intent);
    }

    /**
     * Builds one tab per album type and remembers the index whose type equals the current one;
     * each entry's type must be non-null for the equals call. If none matches, checkedIndex stays
     * -1, so no tab is preselected and no sub-types are loaded.
     */
    private void initTabLayout() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        int checkedIndex = -1;

        final List<AlbumType> albumTypeList = StaticDataServer.getAlbumTypeList();
        for (int i = 0; i < albumTypeList.size(); i++) {
            AlbumType albumType = albumTypeList.get(i);
            tabEntities.add(new TabEntity(albumType.title, 0, 0));

            if (albumType.type.equals(albumCoverData.type)) {
                checkedIndex = i;
            }
        }

        tlAlbumTypes.setTabData(tabEntities);
        tlAlbumTypes.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab sets the type first, so both the sub-type load and the cover
                // refresh that follow use the new type.
                albumCoverData.type = albumTypeList.get(position).type;

                updateSubTypeInfo(position);

                //对应的展板类型数据
                filterBySubType();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        if (checkedIndex != -1) {
            final int finalCheckedIndex = checkedIndex;
            // The tab is selected 50 ms later through the view's message queue, while the sub-type
            // load for the same index starts at once.
            tlAlbumTypes.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tlAlbumTypes.setCurrentTab(finalCheckedIndex);
                }
            }, 50L);

            updateSubTypeInfo(checkedIndex);
        }
    }

    /**
     * Only tabs 0 and 2 have sub-type filters, which are reloaded. Other tabs clear the selection
     * and the list; since onTabSelect runs this before refreshing, the refresh then goes out with
     * no sub-type parameters.
     */
    private void updateSubTypeInfo(int position) {
        if (position == 0 ||
                position == 2) {
            loadAlbumSubTypeData();
        } else {
            if (subTypeSectionAdapter != null) {
                subTypeSectionAdapter.clearSelectType();
                subTypeSectionAdapter.setNewData(null);
            }
        }
    }


    /**
     * The endpoint follows the same grid-and-product test as the cover request: that case asks by
     * gridCateParam, all others by cid. Unsubscribing the previous load keeps a slower earlier
     * answer from replacing the sections of the current tab or category.
     */
    private void loadAlbumSubTypeData() {
        Observable<AlbumSubTypeData> observable;

        if(StaticDataServer.isGrid(albumCoverData.cid) &&
                StaticDataServer.isProduct(albumCoverData.type)) {
               observable = albumService.getGridAlbumSubTypeData(gridCateParam );
        } else {
            observable = albumService.getAlbumSubTypeData(albumCoverData.cid );
        }

        if (subTypeSubscription != null) {
            subTypeSubscription.unsubscribe();
        }
        // The network work runs on an IO thread and the result is observed on the main thread,
        // because it goes straight into the RecyclerView adapter.
        subTypeSubscription = observable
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
                        ToastUtils.showMiddleToast(getString(R.string.network_error));
                        // the old sub-types and their selection belong to the previous tab
                        if (subTypeSectionAdapter != null) {
                            subTypeSectionAdapter.clearSelectType();
                            subTypeSectionAdapter.setNewData(null);
                        }
                    }

                    @Override
                    public void onNext(List<AlbumSubTypeSection> sectionList) {
                        // Each result replaces the sections shown in the drawer.
                        initAlbumSubTypeAdapter(sectionList);
                    }
                });
    }

    /**
     * The first result creates the adapter, its divider, empty view and tap listener; later
     * results only swap the data, so the decoration and listener are added once and never stacked.
     */
    private void initAlbumSubTypeAdapter(List<AlbumSubTypeSection> albumSubTypeSections) {
        if (subTypeSectionAdapter == null) {
            subTypeSectionAdapter = new AlbumSubTypeSectionAdapter(R.layout.item_sub_type_section_content, R.layout.item_sub_type_section_header,
                    albumSubTypeSections);
            rvAlbumSubTypes.setAdapter(subTypeSectionAdapter);
            rvAlbumSubTypes.addItemDecoration(new DividerGridItemDecoration(getActivity()));

            View emptyView = getEmptyView(getResources().getString(R.string.filter_empty_view), rvAlbumSubTypes);
            subTypeSectionAdapter.setEmptyView(emptyView);

            rvAlbumSubTypes.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    AlbumSubTypeSection albumSubTypeSection = (AlbumSubTypeSection) baseQuickAdapter.getItem(i);

                    // Section headers are not selectable. A tapped item records its adapter
                    // position and becomes the selection for its header's group, which
                    // getRequestParams later reads from the select map.
                    if (!albumSubTypeSection.isHeader) {
                        albumSubTypeSection.t.position = i;

                        subTypeSectionAdapter.setSelectSubType(albumSubTypeSection.t.header, albumSubTypeSection.t);
                    }
                }
            });
        } else {
            subTypeSectionAdapter.setNewData(albumSubTypeSections);
        }
    }


    /**
     * Covers use a three-column grid and sub-types a three-column vertical staggered grid. A
     * transparent scrim keeps the content undimmed while the drawer is open.
     */
    private void initView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvAlbumCovers.setLayoutManager(gridLayoutManager);

        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvAlbumSubTypes.setLayoutManager(staggeredGridLayoutManager);

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        drawerLayout.setScrimColor(Color.TRANSPARENT);
    }

    @OnClick({R.id.btn_reset, R.id.btn_search})
    public void onClick(View view) {
        switch (view.getId()) {
            // Reset clears the selection but does not reload; the cleared filters apply at the
            // next search or refresh.
            case R.id.btn_reset:
                keyword = null;
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                break;
            // Search closes the drawer and refreshes with whatever sub-types are currently
            // selected.
            case R.id.btn_search:
                keyword = null;
                drawerLayout.closeDrawer(Gravity.END);
                filterBySubType();
                break;
        }
    }


    /**
     * Needs no arguments, because every filter is read from fields when loadAlbumCovers builds its
     * parameters.
     */
    private void filterBySubType() {
        startRefresh();

    }

    /**
     * cid and page are always sent, type and keyword only when non-empty, and style only for grid
     * and product. Each selected sub-type item with a non-empty param adds param to name, and a
     * later entry with the same param overwrites an earlier one. Example: page 2 on a grid product
     * with gridCateParam "1" and no selection gives cid, type, page "2" and style "1".
     */
    private Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();

        params.put("cid", albumCoverData.cid);
        if (!TextUtils.isEmpty(albumCoverData.type)) {
            params.put("type", albumCoverData.type);
        }
        params.put("page", String.valueOf(page));

        if (!TextUtils.isEmpty(keyword)) {
            params.put("keyword", keyword);
        }


        if(StaticDataServer.isGrid(albumCoverData.cid) &&
                StaticDataServer.isProduct(albumCoverData.type)) {
            params.put("style", gridCateParam);
        }

        if (subTypeSectionAdapter != null) {
            Map<String, AlbumSubTypeItem> selectMap = subTypeSectionAdapter.getSelectMap();
            if (selectMap != null) {
                for (Map.Entry<String, AlbumSubTypeItem> entry : selectMap.entrySet()) {
                    AlbumSubTypeItem item = entry.getValue();
                    String param = item.param;
                    if (!TextUtils.isEmpty(param)) {
                        params.put(param, item.name);
                    }
                }
            }
        }

        return params;
    }

    /**
     * Grid products go to the grid cover endpoint and everything else to the general one, with the
     * same parameter map.
     */
    private void loadAlbumCovers() {
        Map<String, String> params = getRequestParams();

        Call<AlbumCoverListData> call;
        if(StaticDataServer.isGrid(albumCoverData.cid) &&
                StaticDataServer.isProduct(albumCoverData.type)) {
            call = albumService.getGridAlbumCoverListAll(params);
        } else {
            call = albumService.getAlbumCoverListAll(params);
        }
        // An earlier request still running would answer under the new tab, page or filter.
        if (coverCall != null) {
            coverCall.cancel();
        }
        coverCall = call;

        call.enqueue(new Callback<AlbumCoverListData>() {
            @Override
            public void onResponse(Call<AlbumCoverListData> call, Response<AlbumCoverListData> response) {
                // A body that is null, as Retrofit gives for an unsuccessful status, becomes an
                // empty list here, so it is treated as an empty page rather than a failure.
                AlbumCoverListData albumCoverListData = response.body();
                List<AlbumCover> albumCovers = convertToAlbumCoverList(albumCoverListData);
                refreshData(albumCovers);
            }

            @Override
            public void onFailure(Call<AlbumCoverListData> call, Throwable t) {
                // A cancelled call was replaced by a newer one, which has already reset isRefresh
                // and page; handling its failure would apply it to the newer request, for example
                // lowering a page that a refresh had just reset.
                if (call.isCanceled()) {
                    return;
                }
                t.printStackTrace();
                refreshData(null);
            }
        });
    }

    @NonNull
    private List<AlbumCover> convertToAlbumCoverList(AlbumCoverListData albumCoverListData) {
        List<AlbumCover> albumCovers = new ArrayList<>();
        if (albumCoverListData == null) {
            return albumCovers;
        }
        List<AlbumCoverListData.AlbumCoverBean> albumCoverBeanList = albumCoverListData.productList;

        if(albumCoverBeanList != null && albumCoverBeanList.size() > 0) {
        for (int i = 0; i < albumCoverBeanList.size(); i++) {
            AlbumCoverListData.AlbumCoverBean albumCoverBean = albumCoverBeanList.get(i);

            AlbumCover albumCover = new AlbumCover();
            albumCover.thumbUrl = albumCoverBean.thumb_url;
            albumCover.fileUrl = albumCoverBean.file_url;

            albumCover.albumCoverBean = albumCoverBean;

            albumCovers.add(albumCover);
        }}

        return albumCovers;
    }

    /**
     * Returns true only when it has just created the adapter with the given list, which tells
     * refreshData not to set the same data again.
     */
    private boolean initAlbumCoverAdapter(List<AlbumCover> albumCovers) {
        boolean isInit = false;
        if (albumCoverAdapter == null) {
            albumCoverAdapter = new BaseQuickAdapter<AlbumCover, BaseViewHolder>(R.layout.item_section_content, albumCovers) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, AlbumCover albumCover) {
                    ImageView iv = baseViewHolder.getView(R.id.iv);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    String url;

                    //对于展架，优先加载 photo_url
                    if(StaticDataServer.isGrid(albumCoverData.cid) &&
                            !TextUtils.isEmpty(albumCover.albumCoverBean.photo_url)) {
                        url = albumCover.albumCoverBean.photo_url;
                    } else {
                        url = albumCover.thumbUrl;
                    }

                    // Glide is given the application context, so these loads are not tied to this
                    // fragment's lifecycle.
                    Glide.with(getActivity().getApplicationContext())
                            .load(url)
                            .into(iv);
                }
            };

            albumCoverAdapter.setOnLoadMoreListener(this);

            albumCoverAdapter.setEmptyView(getEmptyView(getString(R.string.no_data), rvAlbumCovers));
            rvAlbumCovers.setAdapter(albumCoverAdapter);
            isInit = true;
        }
        return isInit;
    }

    /**
     * One handler for both paths. After a refresh, the first page replaces the list; after a
     * load-more, the page is appended. A failed request arrives here as null: a failed load-more
     * steps the page back, so the next load-more asks for it again.
     */
    private void refreshData(List<AlbumCover> albumCovers) {
        // Runs before any branch, so the spinner stops and both refresh and load-more are usable
        // again whether the request succeeded, failed or came back empty.
        restoreState();

        if (isRefresh) {
            if (!initAlbumCoverAdapter(albumCovers)) {
                albumCoverAdapter.setNewData(albumCovers);
            }

            // A failed refresh passes null and leaves load-more open; only a short successful page
            // ends it.
            if (albumCovers != null && albumCovers.size() < MAX_SIZE) {
                albumCoverAdapter.loadMoreEnd();
            }
        } else {
            if (albumCovers == null) {
                // Example: a failed request for page 3 steps back to 2, and the next load-more
                // asks for 3 again.
                page--;
                albumCoverAdapter.loadMoreComplete();
            } else if (EmptyUtils.isEmpty(albumCovers)) {
                albumCoverAdapter.loadMoreComplete();
                albumCoverAdapter.loadMoreEnd();
            } else {
                albumCoverAdapter.addData(albumCovers);
                albumCoverAdapter.loadMoreComplete();
            }
        }
    }

    /**
     * Undoes what onRefresh and onLoadMoreRequested disable, so pull-to-refresh and load-more
     * never run together while a request is in flight.
     */
    private void restoreState() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        if (albumCoverAdapter != null && !albumCoverAdapter.isLoadMoreEnable()) {
            albumCoverAdapter.setEnableLoadMore(true);
        }

        if (!swipeRefreshLayout.isEnabled()) {
            swipeRefreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is off during a load-more so a refresh cannot start while a page is
        // being appended.
        swipeRefreshLayout.setEnabled(false);

        // The page is raised before getRequestParams reads it.
        page++;
        isRefresh = false;
        loadAlbumCovers();
    }

    @Override
    public void onRefresh() {
        // Restarts at page 1 and turns load-more off until restoreState turns it back on when the
        // answer arrives.
        page = 1;
        isRefresh = true;
        if (albumCoverAdapter != null) {
            albumCoverAdapter.setEnableLoadMore(false);
        }

        loadAlbumCovers();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Switching the grid category clears the selected sub-types, since they belong to the old
        // category, and reloads the sub-type list. The covers are not refreshed here; the new
        // style is sent with the next refresh or search. Other ids are ignored.
        switch(checkedId) {
            case R.id.rb_frame:
                gridCateParam = "0";
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                loadAlbumSubTypeData();
                break;
            case R.id.rb_style:
                gridCateParam = "1";
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                loadAlbumSubTypeData();
                break;
        }
    }

    @Override
    protected void loadData() {
        startRefresh();
    }
}
