/*
 * Shows material covers in a three-column grid beneath a two-tab drop-down filter, loads them page
 * by page from the album service and opens a detail screen when a cover is tapped. The first tab
 * picks a material type, which sets materialType and reloads the second tab's labels through
 * loadAlbumSubTypeData; the second tab picks one label. Any filter change, and the swipe gesture,
 * restarts from page 1 and runs loadData. loadData's answer reaches initAdapter, which then calls
 * setRefresh(false); scrolling to the end runs onLoadMoreRequested for the next page. isRefresh
 * and currPage are shared by all these steps and decide whether an answer replaces or extends the
 * list.
 */
package com.pelviren.montu.home.material;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.EmptyUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.AlbumSubTypeData;
import com.pelviren.montu.entity.AlbumType;
import com.pelviren.montu.entity.MaterialListData;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.util.RetrofitUtil;
import com.yyydjk.library.DropDownMenu;

import java.util.ArrayList;
import java.util.Arrays;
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
 * 原材料大类列表
 */

public class MaterialListActivity2 extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {


    /**
     * A load-more page with fewer items than this is taken as the last; for example 12 items ends
     * paging, while 20 leaves it open. The value is not sent with the request.
     */
    private static final int ROWS = 20;
    @BindView(R.id.dropDownMenu)
    DropDownMenu dropDownMenu;
    @BindView(R.id.toolbar)
    Toolbar toolbar;


    /**
     * Drop-down panels in the same order as headers: index 0 is the type list, index 1 is the
     * label grid.
     */
    private List<View> popupViews = new ArrayList<>();

    private MaterialSubCategoryAdapter materialSubCategoryAdapter;
    /**
     * Tab titles; a tab's text goes back to its header when its first entry, 不限, is picked.
     */
    private String[] headers = {"行业分类", "材料分类"};
    private AlbumService albumService;
    private BaseQuickAdapter<MaterialListData.MaterialInfo, BaseViewHolder> materialAdapter;
    /**
     * Selected type id, sent as cid; null after 不限 is chosen, which leaves cid out of the request.
     */
    private String materialType;
    /**
     * One-based page sent as page; every refresh sets it to 1 and each load-more raises it by one.
     */
    private int currPage;
    /**
     * True while the current request should replace the list, false while it should append to it.
     */
    private boolean isRefresh = true;
    /**
     * These two views are not bound by ButterKnife; initDropDownMenu takes them from the inflated
     * content view, so they stay null until initView has run.
     */
    RecyclerView rvAlbumCovers;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The list request and the label request in flight. A newer one cancels the one before it.
     */
    private Call<MaterialListData> listCall;
    private Subscription labelSubscription;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_list2);
        ButterKnife.bind(this);
        // The order matters: initView creates rvAlbumCovers, swipeRefreshLayout and the label
        // adapter, which the first setRefresh(true) in initData and the listener in setListener
        // both use.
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

    private void setListener() {
        // A tap on a cover opens MaterialDetailActivity with that item's id under
        // key_material_info_id; the position indexes the adapter's current data.
        rvAlbumCovers.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                MaterialListData.MaterialInfo materialInfo = (MaterialListData.MaterialInfo) baseQuickAdapter.getData().get(i);
                Intent intent = new Intent(MaterialListActivity2.this.getApplicationContext(), MaterialDetailActivity.class);
                intent.putExtra("key_material_info_id", materialInfo.getId());
                startActivity(intent);
            }
        });
    }

    private void initData() {
        // The service must exist before setRefresh and loadAlbumSubTypeData, since both send
        // requests through it.
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);

        setRefresh(true);

        // materialType is still null here, so labels are requested with a null cid and the first
        // list load carries no cid.
        loadAlbumSubTypeData(materialType);
    }



    private void initView() {
        initToolBar(toolbar);
        setTitle("原材料商");
        // 初始化DropDownMenu
        initDropDownMenu();

        rvAlbumCovers.setLayoutManager(new GridLayoutManager(this, 3));
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    /**
     * Builds both drop-down panels and the content area, and assigns rvAlbumCovers and
     * swipeRefreshLayout from that content view.
     */
    private void initDropDownMenu() {
        ListView categoryView = new ListView(this);
        final List<AlbumType> albumTypeList = StaticDataServer.getMaterialTypes();
        final List<String> titles = new ArrayList<>();
        // The leading 不限 entry shifts every type by one, so list position k maps to albumTypeList
        // index k - 1.
        titles.add("不限");
        for(AlbumType albumType : albumTypeList){
            titles.add(albumType.title);
        }
        final ListDropDownAdapter categoryAdapter = new ListDropDownAdapter(this, titles);
        categoryView.setDividerHeight(0);
        categoryView.setAdapter(categoryAdapter);

        // The label grid holds only 不限 until loadAlbumSubTypeData replaces its list.
        View subCategoryView = getLayoutInflater().inflate(R.layout.layout_material_sub_category, null);
        GridView subCategoryGridView = (GridView) ButterKnife.findById(subCategoryView, R.id.gv_sub_cate);
        List<String> subCategories = new ArrayList<>();
        subCategories.add("不限");
        materialSubCategoryAdapter = new MaterialSubCategoryAdapter(this, subCategories);
        subCategoryGridView.setAdapter(materialSubCategoryAdapter);

        //init popupViews
        popupViews.add(categoryView);
        popupViews.add(subCategoryView);

        //add item click event
        categoryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                categoryAdapter.setCheckItem(position);
                dropDownMenu.setTabText(position == 0 ? headers[0] : titles.get(position));
                dropDownMenu.closeMenu();
                // Position 0 clears the type; position 2, for example, selects albumTypeList index
                // 1 and sends its type as cid.
                if(position == 0){
                    materialType = null;
                }else{
                    AlbumType albumType = albumTypeList.get(position - 1);
                    materialType = albumType.type;
                }
                // Moves the label choice back to position 0, the 不限 entry, before the list reload
                // builds its parameters; the new type's labels load asynchronously and the reload
                // does not wait for them.
                materialSubCategoryAdapter.setCheckItem(0);
                loadAlbumSubTypeData(materialType);
                setRefresh(true);
            }
        });
        subCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                materialSubCategoryAdapter.setCheckItem(position);
                // Only the label changes here; the type stays as it was and page 1 is reloaded
                // with the picked label.
                dropDownMenu.setTabText(position == 0 ? headers[1] : materialSubCategoryAdapter.getItem(position));
                dropDownMenu.closeMenu();
                setRefresh(true);
            }
        });

        //init content view
        View contentView = getLayoutInflater().inflate(R.layout.part_material_list_content, null);
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        rvAlbumCovers = (RecyclerView) contentView.findViewById(R.id.rv_album_covers);
        swipeRefreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_refresh_layout);

        //init dropdownview
        dropDownMenu.setDropDownMenu(Arrays.asList(headers), popupViews, contentView);

    }

    /**
     * Swipe gesture: the same reset to page 1 as setRefresh(true), but without setting the
     * spinner, which the gesture already shows.
     */
    @Override
    public void onRefresh() {
        isRefresh = true;
        currPage = 1;
        loadData();
    }

    /**
     * Builds parameters from the current filters and page, sends one request and hands the body to
     * initAdapter; a failure undoes the page step and stops the spinner.
     */
    private void loadData() {
        Map<String, String> requestParams = getRequestParams();
        // An earlier request still running would answer under the new filter or page.
        if (listCall != null) {
            listCall.cancel();
        }
        Call<MaterialListData> call = albumService.getMaterialCoverList(requestParams);
        // Kept so that the next loadData or onDestroy can cancel it.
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
                // A cancelled request was replaced or the screen has closed; changing currPage or
                // the views here would disturb the newer request.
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
                    // Each cell loads its cover from the item's file URL with the application
                    // context.
                    Glide.with(getApplicationContext()).load(materialInfo.getFile_url()).into(iv);
                }
            };
            materialAdapter.setOnLoadMoreListener(this);
            // The empty view shows the no-data text when the list has no items.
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
            // Example: page 3 returns 12 items, fewer than ROWS, so loadMoreEnd stops further
            // load-more calls; a null page ends paging too.
            if(materialInfoList == null || materialInfoList.size() < ROWS){
                materialAdapter.loadMoreEnd();
            }
        }
        setRefresh(false);
    }

    /**
     * The adapter calls this near the end of the list; currPage is raised before loadData reads
     * it, so page 2 follows page 1.
     */
    @Override
    public void onLoadMoreRequested() {
        isRefresh = false;
        currPage++;
        loadData();
    }

    /**
     * The single switch for the loading state: true restarts from page 1 and loads, false only
     * ends the visible loading states.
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


    /**
     * Loads the label options for type cid on the io scheduler and applies them on the main
     * thread; only the first condition's values are used.
     */
    private void loadAlbumSubTypeData(String cid){
        // Drops any earlier label answer, so a slow reply for an old type cannot overwrite the
        // current one.
        if (labelSubscription != null) {
            labelSubscription.unsubscribe();
        }
        labelSubscription = albumService.getMagazineLabel(cid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AlbumSubTypeData>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(AlbumSubTypeData albumSubTypeData) {
                        // A null answer or an empty condition list leaves the grid's previous
                        // labels in place.
                        if (albumSubTypeData != null && !EmptyUtils.isEmpty(albumSubTypeData.getCondition())) {
                            AlbumSubTypeData.ConditionBean conditionBean = albumSubTypeData.getCondition().get(0);
                            List<String> subList = new ArrayList<>();
                            // 不限 stays first, so the grid's position 0 means no label, which
                            // matches the 不限 check in getRequestParams.
                            subList.add("不限");
                            for (AlbumSubTypeData.ConditionBean.ValueBean value : conditionBean.getValue()){
                                subList.add(value.getName());
                            }
                            materialSubCategoryAdapter.setList(subList);
                        }
                    }
                });
    }


    /**
     * Example: type T on page 2 with 不限 checked gives cid=T and page=2 with no label key; with no
     * type, only page and any real label are sent.
     */
    private Map<String, String> getRequestParams() {
        Map<String, String> requestParams = new HashMap<>();
        if (!TextUtils.isEmpty(materialType)) {
            requestParams.put("cid", materialType);
        }
        requestParams.put("page", "" + currPage);
        String label = materialSubCategoryAdapter.getCheckedItem();
        if(!TextUtils.isEmpty(label) && !"不限".equals(label)){
            requestParams.put("label", label);
        }
        return requestParams;
    }
}
