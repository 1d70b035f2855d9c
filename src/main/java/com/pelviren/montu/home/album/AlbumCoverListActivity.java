/*
 * Shows a paged three-column grid of album covers fetched with Retrofit, with a right-hand drawer
 * that holds type tabs, sub-type filters and, for grid libraries, a frame/style radio group.
 * initData picks the current AlbumCoverData from the intent or, for search intents, from the
 * cache, then starts a refresh, builds the tabs and shows or hides the grid row. Refresh and
 * load-more both go through loadAlbumCovers, which builds parameters from shared state
 * (albumCoverData, page, keyword, gridCateParam and the selected sub-types). Its answer reaches
 * refreshData, which uses isRefresh to decide whether to replace or append. Tab changes, radio
 * changes and the drawer's buttons change that state before reloading, and tapping a cover opens a
 * detail screen with the loaded list and the tapped position.
 */
package com.pelviren.montu.home.album;

import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.pelviren.montu.base.BaseActivity;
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
import com.pelviren.montu.home.AlbumBusiness;
import com.pelviren.montu.home.EmptyActivity;
import com.pelviren.montu.home.SearchActivity;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.util.CacheUtil;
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
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumCoverListActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener, SwipeRefreshLayout.OnRefreshListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * A refresh that returns fewer covers than this is taken as the last page, so load-more is
     * ended at once; load-more answers are not compared with it.
     */
    private static final int MAX_SIZE = 30;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.internal_et_search)
    TextView internalEtSearch;
    @BindView(R.id.rl_search)
    RelativeLayout rlSearch;
    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.rv_album_covers)
    RecyclerView rvAlbumCovers;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.tl_album_types)
    CommonTabLayout tlAlbumTypes;
    @BindView(R.id.rv_album_sub_types)
    RecyclerView rvAlbumSubTypes;

    @BindView(R.id.btn_reset)
    Button btnReset;
    @BindView(R.id.btn_search)
    Button btnSearch;
    @BindView(R.id.rg_grid_category)
    RadioGroup rgGridCategory;
    @BindView(R.id.ll_grid_category)
    LinearLayout llGridCategory;
    /**
     * One-based page sent with every cover request: onRefresh resets it to 1, onLoadMoreRequested
     * raises it before the request, and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Set by onRefresh or onLoadMoreRequested before the request goes out and read by refreshData
     * when the answer arrives, to choose between replacing and appending.
     */
    private boolean isRefresh;

    private BaseQuickAdapter<AlbumCover, BaseViewHolder> albumCoverAdapter;
    private AlbumSubTypeSectionAdapter subTypeSectionAdapter;
    /**
     * Current library and type selection. It comes from the intent, the cache or the grid-search
     * branch of initData, onTabSelect rewrites its type, and gotoDetail attaches the loaded list
     * to it.
     */
    private AlbumCoverData albumCoverData;
    private AlbumService albumService;
    /**
     * Set only from a search intent's query and sent only when non-empty. Non-search intents, the
     * grid-search branch and both drawer buttons clear it.
     */
    private String keyword;
    /**
     * Grid style, "0" for frame and "1" for style, switched by the radio group. It is sent as
     * "style" and to the grid sub-type endpoint only when the library is grid and the type is a
     * product.
     */
    private String gridCateParam = "1";
    /** The cover request in flight; a newer one cancels it, so its late answer is not shown. */
    private Call<AlbumCoverListData> coverCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_cover_list);
        // Views must be bound before initView and initData touch them, and initView must set the
        // layout managers and refresh listener before initData starts the first refresh.
        ButterKnife.bind(this);
        initView();
        initData();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets initData and onPrepareOptionsMenu read the new extras
        // instead of those that first started the activity.
        setIntent(intent);
        initData();
        // Runs onPrepareOptionsMenu again so the filter item follows the new intent's
        // "key_show_filter" extra.
        supportInvalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.album_cover_list_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The filter item is shown unless the intent passes false.
        boolean showFilter = getIntent().getBooleanExtra("key_show_filter", true);
        MenuItem filterItem = menu.findItem(R.id.item_filter);
        filterItem.setVisible(showFilter);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.item_filter) {
            drawerLayout.openDrawer(Gravity.END);
        } else if (item.getItemId() == R.id.item_category) {
            goToCategory();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Opens EmptyActivity with the fragment class name and title as extras, so it can host
     * CategoryFragment under that title.
     */
    private void goToCategory() {
        String className = CategoryFragment.class.getName();
        String title = "分类";
        Intent intent = new Intent(this, EmptyActivity.class);
        intent.putExtra("key_activity_title", title);
        intent.putExtra("key_fragment_class_name", className);
        startActivity(intent);
    }

    private void initData() {
        // A new service instance is created on every call, including each new intent.
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        albumCoverData = (AlbumCoverData) getIntent().getSerializableExtra("albumCoverData");
        // Non-search intents must carry "albumCoverData", because libTitle is read from it
        // directly; they drop an earlier search's keyword. Search intents take the cached data
        // instead.
        if (!handleSearchIntent(getIntent())) {
            keyword = null;
            setTitle(albumCoverData.libTitle);
        } else {
            setTitle(keyword);
            if (AlbumBusiness.checkGrid(keyword)) {
                //搜索网格相框时，切换到网格相框分类
                albumCoverData = new AlbumCoverData();
                // Builds the selection from the first entries of the static library-type and
                // album-type lists, and drops the keyword so the grid library is listed without
                // it.
                AlbumLibType gridAlbumLibType = StaticDataServer.getAlbumLibTypeList().get(0);
                albumCoverData.cid = gridAlbumLibType.cid;
                albumCoverData.title = gridAlbumLibType.title;
                albumCoverData.type = StaticDataServer.getAlbumTypeList().get(0).type;
                albumCoverData.libTitle = gridAlbumLibType.title;
                keyword = null;
            }
        }
        // The first refresh goes out before initTabLayout may load sub-types, so on first launch
        // it carries no sub-type filters.
        startRefresh();
        initTabLayout();
        handleGridCategory();
    }

    private void handleGridCategory() {
        // Only grid libraries show the frame/style radio row.
        if (StaticDataServer.isGrid(albumCoverData.cid)) {
            llGridCategory.setVisibility(View.VISIBLE);
        } else {
            llGridCategory.setVisibility(View.GONE);
        }
    }

    private void startRefresh() {
        // setRefreshing does not call the refresh listener, so onRefresh is invoked directly after
        // the spinner is shown.
        swipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    private void setListener() {
        rvAlbumCovers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position is an adapter position into the loaded covers, which gotoDetail
                // passes on unchanged.
                gotoDetail(i);
            }
        });
        rgGridCategory.setOnCheckedChangeListener(this);
    }

    private void gotoDetail(int position) {
        // The detail screen is chosen by where the current type sits in the static type list,
        // falling back to the selected tab when the type is not found. For example, index 3 opens
        // PackageAlbumDetailActivity, indices 0 and 2 open SingleAlbumDetailActivity, and an index
        // outside 0 to 4 opens nothing.
        int index = StaticDataServer.getAlbumTypeIndex(albumCoverData.type);
        if(index == -1){
            index = tlAlbumTypes.getCurrentTab();
        }
        Intent intent = new Intent();
        switch (index){
            case 0:
                intent.setClass(this,SingleAlbumDetailActivity.class);
                break;
            case 1:
                intent.setClass(this,PackageAlbumDetailActivity.class);
                break;
            case 2:
                intent.setClass(this,SingleAlbumDetailActivity.class);
                break;
            case 3:
                intent.setClass(this,PackageAlbumDetailActivity.class);
                break;
            case 4:
                intent.setClass(this,PackageAlbumDetailActivity.class);
                break;
            default:
                return;
        }
        // The whole list loaded so far, across all pages, goes with the intent, so the position
        // below indexes into it.
        albumCoverData.albumCoverList = albumCoverAdapter.getData();
        intent.putExtra("albumCoverData", albumCoverData);
        intent.putExtra("albumCoverDataPosition", position);
        startActivity(intent);
    }

    /**
     * Returns true only for ACTION_SEARCH. As a side effect it sets keyword from the query extra
     * and replaces albumCoverData with the cached copy, overwriting what initData read from the
     * intent.
     */
    private boolean handleSearchIntent(Intent intent) {
        boolean handled = false;
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            keyword = intent.getStringExtra(SearchManager.QUERY);
            albumCoverData = CacheUtil.getAlbumCoverData(this);
            handled = true;
        }
        return handled;
    }

    private void initTabLayout() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        List<AlbumType> albumTypeList = StaticDataServer.getAlbumTypeList();
        int checkedIndex = -1;
        // Library cid "2" uses the chest type list for its tabs. checkedIndex ends as the last tab
        // whose type equals the current type, or -1 when none matches.
        if ("2".equals(albumCoverData.cid)) {
            albumTypeList = StaticDataServer.getChestAlbumTypeList();
        }
        for (int i = 0; i < albumTypeList.size(); i++) {
            AlbumType albumType = albumTypeList.get(i);
            tabEntities.add(new TabEntity(albumType.title, 0, 0));
            if (albumType.type.equals(albumCoverData.type)) {
                checkedIndex = i;
            }
        }
        tlAlbumTypes.setTabData(tabEntities);
        final List<AlbumType> tempAlbumTypes = albumTypeList;
        tlAlbumTypes.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The type is read from the same list the tabs were built from, so tab positions
                // line up even for the chest list. The sub-types are then updated and the covers
                // reloaded.
                albumCoverData.type = tempAlbumTypes.get(position).type;
                updateSubTypeInfo(position);
                filterBySubType();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        if (checkedIndex != -1) {
            final int finalCheckedIndex = checkedIndex;
            // The tab highlight is applied after a 50 ms post, while the sub-types are updated at
            // once with the same index, directly rather than through onTabSelect.
            tlAlbumTypes.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tlAlbumTypes.setCurrentTab(finalCheckedIndex);
                }
            }, 50);
            updateSubTypeInfo(finalCheckedIndex);
        }
    }

    /**
     * Position is a tab index. For any tab without sub-types, clearing both selection and data
     * means getRequestParams sends no sub-type filters for it.
     */
    private void updateSubTypeInfo(int position) {
        // 只有第 0 和第 2 个 tab 有分类筛选
        if (position == 0 || position == 2) {
            loadAlbumSubTypeData();
        } else {
            //清除数据缓存
            if (subTypeSectionAdapter != null) {
                subTypeSectionAdapter.clearSelectType();
                subTypeSectionAdapter.setNewData(null);
            }
        }
    }

    private void loadAlbumSubTypeData() {
        //网格简图 相框 处理
        Observable<AlbumSubTypeData> observable;
        // Grid libraries with a product type ask the grid endpoint with the current style; all
        // others ask by cid. For example, switching the radio group on a non-grid type still takes
        // the cid branch.
        if (StaticDataServer.isGrid(albumCoverData.cid) && StaticDataServer.isProduct(albumCoverData.type)) {
            observable = albumService.getGridAlbumSubTypeData(gridCateParam);
        } else {
            observable = albumService.getAlbumSubTypeData(albumCoverData.cid);
        }
        // Requests run on the io scheduler and results arrive on the main thread, where the
        // adapter is touched.
        observable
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
                        // the old sub-types and their selection belong to the previous tab or radio choice
                        if (subTypeSectionAdapter != null) {
                            subTypeSectionAdapter.clearSelectType();
                            subTypeSectionAdapter.setNewData(null);
                        }
                    }

                    @Override
                    public void onNext(List<AlbumSubTypeSection> albumSubTypeSections) {
                        initAlbumSubTypeAdapter(albumSubTypeSections);
                    }
                });
    }

    //分类的适配器
    private void initAlbumSubTypeAdapter(List<AlbumSubTypeSection> data) {
        // The adapter is created on the first successful sub-type load, so until then no filters
        // are sent and reset and radio changes have nothing to clear. The decoration and touch
        // listener are added only in this branch, so later loads do not stack them.
        if (subTypeSectionAdapter == null) {
            subTypeSectionAdapter = new AlbumSubTypeSectionAdapter(R.layout.item_sub_type_section_content,
                    R.layout.item_sub_type_section_header, data);
            rvAlbumSubTypes.setAdapter(subTypeSectionAdapter);
            rvAlbumSubTypes.addItemDecoration(new DividerGridItemDecoration(this));
            View emptyView = getEmptyView(getResources().getString(R.string.filter_empty_view),rvAlbumSubTypes);
            subTypeSectionAdapter.setEmptyView(emptyView);
            rvAlbumSubTypes.addOnItemTouchListener(new OnItemClickListener() {
                @Override
                public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                    AlbumSubTypeSection item = (AlbumSubTypeSection) baseQuickAdapter.getItem(i);
                    // Header rows are ignored. A content row records its adapter position in its
                    // item, and is passed together with its section header to the adapter's
                    // selection.
                    if (!item.isHeader) {
                        item.t.position = i;
                        subTypeSectionAdapter.setSelectSubType(item.t.header,
                                item.t);
                    }
                }
            });
        } else {
            subTypeSectionAdapter.setNewData(data);
        }
    }

    private void initView() {
        // Covers use a fixed three-column grid; sub-types use a three-span vertical staggered
        // grid.
        rvAlbumCovers.setLayoutManager(new GridLayoutManager(this, 3));
        rvAlbumSubTypes.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        initToolBar(toolbar);
        // The action bar title stays hidden because setTitle is overridden to write into the
        // search box.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // A transparent scrim leaves the content behind the open drawer undimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);
    }

    @OnClick({R.id.btn_reset, R.id.btn_search})
    public void onClick(View view) {
        // Reset clears the keyword and the sub-type selection without reloading. Search closes the
        // drawer and refreshes from page 1 with the current tab, sub-types and style.
        switch (view.getId()) {
            case R.id.btn_reset:
                keyword = null;
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                break;
            case R.id.btn_search:
                keyword = null;
                drawerLayout.closeDrawer(Gravity.END);
                filterBySubType();
                break;
        }
    }

    private void filterBySubType() {
        startRefresh();
    }

    private Map<String, String> getRequestParams() {
        // Example: a non-grid library with an empty type, page 2 and keyword "cat" gives only cid,
        // page "2" and keyword "cat". Sub-type entries are added last, so a param with the same
        // name as an earlier key replaces that value.
        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("cid", albumCoverData.cid);
        if (!TextUtils.isEmpty(albumCoverData.type)) {
            requestParams.put("type", albumCoverData.type);
        }
        requestParams.put("page", String.valueOf(page));
        if (!TextUtils.isEmpty(keyword)) {
            requestParams.put("keyword", keyword);
        }
        //网格相框 style 为 0 或 1
        if (StaticDataServer.isGrid(albumCoverData.cid) && StaticDataServer.isProduct(albumCoverData.type)) {
            requestParams.put("style", gridCateParam);
        }
        //分类搜索
        if (subTypeSectionAdapter != null) {
            Map<String, AlbumSubTypeItem> selectMap = subTypeSectionAdapter.getSelectMap();
            if (selectMap != null) {
                // Each selected item whose param is non-empty adds param mapped to its name; an
                // item with an empty param sends nothing.
                for (Map.Entry<String, AlbumSubTypeItem> entry : selectMap.entrySet()) {
                    AlbumSubTypeItem item = entry.getValue();
                    String param = item.param;
                    if (!TextUtils.isEmpty(param)) {
                        requestParams.put(param, item.name);
                    }
                }
            }
        }

        return requestParams;
    }

    private void loadAlbumCovers() {
        Map<String, String> requestParams = getRequestParams();
        Call<AlbumCoverListData> call;
        //网格简图 相框 处理
        if (StaticDataServer.isGrid(albumCoverData.cid) && StaticDataServer.isProduct(albumCoverData.type)) {
            call = albumService.getGridAlbumCoverListAll(requestParams);
        } else {
            call = albumService.getAlbumCoverListAll(requestParams);
        }
        // Cancelling the previous call makes its onFailure see isCanceled and return early. The
        // newer call restores the spinner and gestures when it answers.
        if (coverCall != null) {
            coverCall.cancel();
        }
        coverCall = call;
        call.enqueue(new Callback<AlbumCoverListData>() {
            @Override
            public void onResponse(Call<AlbumCoverListData> call, Response<AlbumCoverListData> response) {
                // A response without a body becomes an empty list, so it is shown as an empty page
                // rather than a failure: a refresh shows the empty view and a load-more ends
                // paging.
                AlbumCoverListData albumCoverListData = response.body();
                List<AlbumCover> albumCovers = convertToAlbumCoverList(albumCoverListData);
                refreshData(albumCovers);
            }

            @Override
            public void onFailure(Call<AlbumCoverListData> call, Throwable t) {
                t.printStackTrace();
                if (call.isCanceled()) {
                    return;
                }
                // A null list marks a real failure, which refreshData handles apart from an empty
                // page.
                refreshData(null);
            }
        });
    }

    @NonNull
    private List<AlbumCover> convertToAlbumCoverList(AlbumCoverListData albumCoverListData) {
        List<AlbumCover> albumCovers = new ArrayList<>();
        // A null body or a null or empty product list gives an empty, never null, list. Each bean
        // is wrapped with its thumbnail and file URLs and kept on the cover.
        if (albumCoverListData == null) {
            return albumCovers;
        }
        List<AlbumCoverListData.AlbumCoverBean> productList = albumCoverListData.productList;
        if (productList != null && productList.size() > 0) {
            for (int i = 0; i < productList.size(); i++) {
                AlbumCoverListData.AlbumCoverBean product = productList.get(i);
                AlbumCover albumCover = new AlbumCover();
                albumCover.thumbUrl = product.thumb_url;
                albumCover.fileUrl = product.file_url;
                albumCover.albumCoverBean = product;
                albumCovers.add(albumCover);
            }
        }
        return albumCovers;
    }

    //只是初始化
    private boolean initAlbumCoverAdapter(List<AlbumCover> albumCovers) {
        boolean isInit = false;
        // Returns true only when this call created the adapter with the given list, which may be
        // null. On false the caller must set the data itself. The load-more listener and empty
        // view exist only from the first refresh answer on.
        if (albumCoverAdapter == null) {
            albumCoverAdapter = new BaseQuickAdapter<AlbumCover, BaseViewHolder>(R.layout.item_section_content, albumCovers) {
                @Override
                protected void convert(BaseViewHolder baseViewHolder, AlbumCover albumCover) {
                    ImageView iv = baseViewHolder.getView(R.id.iv);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    String url;
                    // The library is read at bind time, so grid libraries show photo_url when it
                    // is set and fall back to the thumbnail otherwise.
                    if (StaticDataServer.isGrid(albumCoverData.cid)
                            && !TextUtils.isEmpty(albumCover.albumCoverBean.photo_url)) {
                        url = albumCover.albumCoverBean.photo_url;
                    } else {
                        url = albumCover.thumbUrl;
                    }
                    Glide.with(getApplicationContext())
                            .load(url)
                            .into(iv);
                }
            };
            albumCoverAdapter.setOnLoadMoreListener(this);
            albumCoverAdapter.setEmptyView(getEmptyView(getString(R.string.no_data),rvAlbumCovers));
            rvAlbumCovers.setAdapter(albumCoverAdapter);
            isInit = true;
        }
        return isInit;
    }

    /**
     * restoreState runs first on every outcome, failures included, so the spinner stops and both
     * gestures are enabled again. A failed refresh passes null, which leaves load-more on. A failed
     * load-more passes null too: the page is stepped back, so the next load-more asks for it again.
     * The load-more branch expects the adapter to exist, since only that adapter triggers load-more.
     */
    private void refreshData(List<AlbumCover> albumCovers) {
        restoreState();
        if (isRefresh) {
            if (!initAlbumCoverAdapter(albumCovers)) {
                albumCoverAdapter.setNewData(albumCovers);
            }
            // Example: a refresh with 12 covers ends load-more at once. With exactly 30, load-more
            // stays on, and an empty next page is ended by the empty-list branch below.
            if (albumCovers != null && albumCovers.size() < MAX_SIZE) {
                albumCoverAdapter.loadMoreEnd();
            }
        } else {
            if (albumCovers == null) {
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
     * Undoes what onRefresh and onLoadMoreRequested switched off: it stops the spinner, enables
     * load-more and enables the pull gesture.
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
        // Pulling is disabled until the answer comes back, so a refresh cannot start while a
        // load-more is running. The page is raised before getRequestParams reads it.
        swipeRefreshLayout.setEnabled(false);
        page++;
        isRefresh = false;
        loadAlbumCovers();
    }

    @Override
    public void onRefresh() {
        // Runs on the pull gesture and from startRefresh. Load-more stays off until restoreState
        // so it cannot fire during a refresh.
        page = 1;
        isRefresh = true;
        if (albumCoverAdapter != null) {
            albumCoverAdapter.setEnableLoadMore(false);
        }
        loadAlbumCovers();
    }

    @Override
    public void setTitle(CharSequence title) {
        // Null or empty titles are ignored, so the search box keeps its earlier text;
        // setTitle(keyword) with no keyword therefore changes nothing.
        if (!TextUtils.isEmpty(title)) {
            internalEtSearch.setText(title);
        }
    }

    @OnClick(R.id.rl_search)
    public void onClick() {
        startActivity(new Intent(this, SearchActivity.class));
        // Starts SearchActivity with the transition animations turned off.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Each choice sets the style, clears the sub-type selection and reloads the sub-types. The
        // covers are not reloaded until the drawer's search button is pressed.
        switch (checkedId) {
            case R.id.rb_frame:
                gridCateParam = "0";
                //清除选中样式
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                loadAlbumSubTypeData();
                break;
            case R.id.rb_style:
                gridCateParam = "1";
                //清除选中样式
                if (subTypeSectionAdapter != null) {
                    subTypeSectionAdapter.clearSelectType();
                }
                loadAlbumSubTypeData();
                break;
        }
    }
}
