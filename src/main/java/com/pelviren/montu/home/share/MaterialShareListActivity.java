/*
 * Shows a paged three-column grid of shared material thumbnails, filtered by a category tab and by
 * label choices in a right-hand drawer. A tab switch or a drawer button stores the filter state,
 * and setRefresh(true) then reloads page 1. loadData builds its query from materialType, currPage
 * and the label adapter's selections, and its callback passes the albums to initAdapter, which
 * replaces or appends rows according to isRefresh. Load-more raises currPage, and a failed next
 * page lowers it again. The label list comes from the server for most tabs and from a fixed local
 * list for the third tab.
 */
package com.pelviren.montu.home.share;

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
import com.pelviren.montu.entity.MaterialShareListData;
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
import retrofit2.Response;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MaterialShareListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

  /**
   * Page size used to detect the last page: an appended page with fewer than 20 items ends
   * load-more.
   */
  private static final int ROWS = 20;
  @BindView(R.id.swipe_refresh_layout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.rv_album_covers)
  RecyclerView rvAlbumCovers;
  @BindView(R.id.rv_labels)
  RecyclerView rvLabels;
  @BindView(R.id.tl_album_types)
  CommonTabLayout tlAlbumTypes;
  @BindView(R.id.drawer_layout)
  DrawerLayout drawerLayout;
  /**
   * True while page 1 is being loaded, so the response replaces the list. False during load-more,
   * so it is appended and a failure rolls currPage back.
   */
  private boolean isRefresh = true;
  /**
   * One-based page sent as the "page" parameter. It is reset to 1 by every refresh and raised by
   * one on each load-more.
   */
  private int currPage;
  private AlbumService albumService;

  @BindView(R.id.toolbar)
  Toolbar toolbar;
  /**
   * Category of the selected tab, sent as "catalogId" unless a selected label overrides it.
   */
  private String materialType;
  private AlbumSubTypeSectionAdapter subTypeSectionAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_material_share_list_activty);
    // Binding has to come first because initView and initData use the bound views. initData runs
    // after initView because setRefresh drives the swipe spinner that initView configures.
    ButterKnife.bind(this);
    initView();
    initData();
    setListener();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.menu_material_share, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    switch (item.getItemId()) {
      case R.id.label:
        // The label menu item opens the filter drawer from the right edge.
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
      public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
        // The cast assumes the adapter holds an ArrayList. The whole current list is passed along
        // with the tapped index under the two extra keys.
        ArrayList<MaterialShareListData.Content.Albums> data = (ArrayList<MaterialShareListData.Content.Albums>) baseQuickAdapter.getData();
        Intent intent = new Intent(getApplicationContext(), MaterialShareDetailActivity.class);
        intent.putExtra("key_material_share_info", data);
        intent.putExtra("KEY_MATERIAL_SHARE_POSITION", i);
        startActivity(intent);
      }
    });
  }

  private void initData() {
    albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
    initTabLayout();
    setRefresh(true);
  }

  private void initTabLayout() {
    ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
    // Tab positions match the indexes of this list, so onTabSelect and updateSubTypeInfo can look
    // types up by position.
    final List<AlbumType> albumTypeList = StaticDataServer.getMaterialShareTypes();
    for (int i = 0; i < albumTypeList.size(); i++) {
      AlbumType albumType = albumTypeList.get(i);
      tabEntities.add(new TabEntity(albumType.title, 0, 0));
    }
    tlAlbumTypes.setTabData(tabEntities);
    tlAlbumTypes.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        // A tab switch takes the new category, scrolls to the top, drops label selections from the
        // old tab so they are not sent, loads the new tab's labels and reloads from page 1.
        materialType = albumTypeList.get(position).type;
        rvAlbumCovers.smoothScrollToPosition(0);
        if (subTypeSectionAdapter != null) {
          subTypeSectionAdapter.clearSelectType();
        }
        updateSubTypeInfo(position);
        setRefresh(true);
      }

      @Override
      public void onTabReselect(int position) {

      }
    });
    tlAlbumTypes.setCurrentTab(0);
    // The first tab's type and labels are set directly. The first list request comes from
    // setRefresh(true) in initData, which runs right after this.
    materialType = albumTypeList.get(0).type;
    updateSubTypeInfo(0);
  }

  private void initView() {
    initToolBar(toolbar);
    setTitle("素材共享");
      rvAlbumCovers.setLayoutManager(new GridLayoutManager(this, 3));
      swipeRefreshLayout.setOnRefreshListener(this);
      swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
      // A transparent scrim leaves the grid fully visible behind the open drawer.
      drawerLayout.setScrimColor(Color.TRANSPARENT);
      rvLabels.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
      rvLabels.addItemDecoration(new DividerGridItemDecoration(this));
  }

  @Override
  public void onRefresh() {
    // The pull gesture already shows the spinner, so this path only resets the page state and
    // loads.
    isRefresh = true;
    currPage = 1;
    loadData();
  }

  private void loadData() {
    Map<String,String> fieldMap = getRequestParams();
    // The request runs asynchronously, and everything after it happens in the two callbacks.
    Call<MaterialShareListData> call = albumService.getMaterialShareListData(fieldMap);
    call.enqueue(new retrofit2.Callback<MaterialShareListData>() {
      @Override
      public void onResponse(Call<MaterialShareListData> call, Response<MaterialShareListData> response) {
        MaterialShareListData data = response.body();
        // A response without a body only stops the spinners and leaves the current rows as they
        // are.
        if (data != null) {
          initAdapter(data.getContent().getAlbums());
        } else {
          setRefresh(false);
        }
      }

      @Override
      public void onFailure(Call<MaterialShareListData> call, Throwable t) {
        // a failed next page is asked for again by the next load-more
        if (!isRefresh) {
          currPage--;
        }
        setRefresh(false);
        t.printStackTrace();
      }
    });
  }
  /**
   * Created on the first successful response and reused for every later one.
   */
  private BaseQuickAdapter<MaterialShareListData.Content.Albums,BaseViewHolder> materialAdapter;
  private void initAdapter(List<MaterialShareListData.Content.Albums> data) {
    if (materialAdapter == null) {
      materialAdapter = new BaseQuickAdapter<MaterialShareListData.Content.Albums, BaseViewHolder>(R.layout.item_section_content,data) {
        @Override
        protected void convert(BaseViewHolder baseViewHolder, MaterialShareListData.Content.Albums albums) {
          ImageView iv = baseViewHolder.getView(R.id.iv);
          iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
          Glide.with(getApplicationContext()).load(albums.getThumb_url()).into(iv);
        }
      };
      materialAdapter.setOnLoadMoreListener(this);
      // The empty view shows when a refresh returns no albums.
      materialAdapter.setEmptyView(getEmptyView(getString(R.string.no_data), rvAlbumCovers));
      rvAlbumCovers.setAdapter(materialAdapter);
    }

    // With ROWS at 20, an appended page of 20 keeps load-more open for the next page, and a page
    // of 7 or a null list ends it.
    if (isRefresh) {
      materialAdapter.setNewData(data);
    } else {
      materialAdapter.addData(data);
      if (data == null || data.size() < ROWS) {
        materialAdapter.loadMoreEnd();
      }
    }
    // Stops the swipe spinner and, during load-more, marks that load as complete.
    setRefresh(false);
  }

  @Override
  public void onLoadMoreRequested() {
    // Reads the page after the last one shown, for example 1 becomes 2. onFailure undoes this step
    // if the request fails.
    isRefresh = false;
    currPage++;
    loadData();
  }

  public void setRefresh(boolean isRefresh) {
    this.isRefresh = isRefresh;
    // Passing true starts a full reload from page 1. Passing false only ends the visible loading
    // states, which is how both callbacks finish.
    if (isRefresh) {
      swipeRefreshLayout.setRefreshing(true);
      currPage = 1;
      loadData();
    } else {
      swipeRefreshLayout.setRefreshing(false);
      if (materialAdapter != null && materialAdapter.isLoading()) {
        materialAdapter.loadMoreComplete();
      }
    }
  }

  @OnClick({R.id.btn_search, R.id.btn_reset})
  public void onClick(View view) {
    switch (view.getId()) {
      // Applies the drawer's current selections by reloading page 1 from the top.
      case R.id.btn_search:
        drawerLayout.closeDrawer(Gravity.RIGHT);
        rvAlbumCovers.smoothScrollToPosition(0);
        setRefresh(true);
        break;
      case R.id.btn_reset:
        // Clears every label selection and reloads, so only the tab's catalogId filters the list.
        drawerLayout.closeDrawer(Gravity.RIGHT);
        if (subTypeSectionAdapter != null) {
          subTypeSectionAdapter.clearSelectType();
        }
        setRefresh(true);
        break;
    }
  }

  private void updateSubTypeInfo(int position) {
    // 第三个分类使用本地固定的子类别，其余从服务器加载
    if (position != 2) {
      AlbumType albumType = StaticDataServer.getMaterialShareTypes().get(position);
      loadAlbumSubTypeData(albumType.type);
    } else {
      initAlbumSubTypeAdapter(getRoomSubTypeSection());
    }
  }

  private void loadAlbumSubTypeData(String cid) {
    // Labels are fetched on the io scheduler, turned into sections by AlbumLabelTransFunc and
    // handed over on the main thread.
    albumService.getMaterialLabel(cid, null)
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
            // the old labels and their selection belong to the previous tab
            if (subTypeSectionAdapter != null) {
              subTypeSectionAdapter.clearSelectType();
              subTypeSectionAdapter.setNewData(null);
            }
          }

          @Override
          public void onNext(List<AlbumSubTypeSection> albumSubTypeSections) {
            // Either creates the label adapter or replaces its rows with the new tab's sections.
            initAlbumSubTypeAdapter(albumSubTypeSections);
          }
        });
  }

  private void initAlbumSubTypeAdapter(List<AlbumSubTypeSection> data) {
    // Setup runs only once. Later calls just swap the data, so the touch listener is not added
    // twice.
    if (subTypeSectionAdapter == null) {
      subTypeSectionAdapter = new AlbumSubTypeSectionAdapter(R.layout.item_sub_type_section_content, R.layout.item_sub_type_section_header, data);
      rvLabels.setAdapter(subTypeSectionAdapter);
      rvLabels.addItemDecoration(new DividerGridItemDecoration(this));
      View emptyView = getEmptyView(getResources().getString(R.string.filter_empty_view), rvLabels);
      subTypeSectionAdapter.setEmptyView(emptyView);
      rvLabels.addOnItemTouchListener(new OnItemClickListener() {
        @Override
        public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
          AlbumSubTypeSection item = (AlbumSubTypeSection) baseQuickAdapter.getItem(i);
          // Header rows cannot be selected. For an item, its adapter position is stored on it
          // before it is passed to setSelectSubType along with its header.
          if (!item.isHeader) {
            item.t.position = i;
            subTypeSectionAdapter.setSelectSubType(item.t.header, item.t);
          }
        }
      });
    } else {
      subTypeSectionAdapter.setNewData(data);
    }
  }


  /**
   * Starts with catalogId from the tab and page, then adds one entry per selected label under its
   * param, using value when it is set and otherwise name. Labels without a param are skipped. On
   * the third tab, picking the first local item turns catalogId into "5" and page stays "1",
   * because the later put replaces the tab's catalogId.
   */
  private Map<String,String> getRequestParams() {
    Map<String,String> map = new HashMap<>();
    if (!TextUtils.isEmpty(materialType)) {
      map.put("catalogId", materialType);
    }
    map.put("page", currPage + "");
    if (subTypeSectionAdapter != null) {
      final Map<String, AlbumSubTypeItem> selectMap = subTypeSectionAdapter.getSelectMap();
      if (selectMap != null) {
        for (Map.Entry<String, AlbumSubTypeItem> entry : selectMap.entrySet()) {
          final AlbumSubTypeItem item = entry.getValue();
          String param = item.param;
          if (!TextUtils.isEmpty(param)) {
            if (!TextUtils.isEmpty(item.value)) {
              map.put(param, item.value);
            } else {
              map.put(param, item.name);
            }
          }
        }
      }
    }
    return map;
  }

  /**
   * Builds one header followed by four items. Each item has the param catalogId and a value from
   * "5" to "8", so selecting one replaces the tab's catalogId in the request.
   */
  public List<AlbumSubTypeSection> getRoomSubTypeSection() {

    List<AlbumSubTypeSection> result = new ArrayList<>();

    result.add(new AlbumSubTypeSection(true, "类别"));

    AlbumSubTypeItem slidingDoorRoom = new AlbumSubTypeItem("移门场景", null, "catalogId");
    slidingDoorRoom.value = "5";
    result.add(new AlbumSubTypeSection(slidingDoorRoom));

    AlbumSubTypeItem hollowDoorRoom = new AlbumSubTypeItem("中空门场景", null, "catalogId");
    hollowDoorRoom.value = "6";
    result.add(new AlbumSubTypeSection(hollowDoorRoom));

    AlbumSubTypeItem woodenDoorRoom = new AlbumSubTypeItem("木门场景", null, "catalogId");
    woodenDoorRoom.value = "7";
    result.add(new AlbumSubTypeSection(woodenDoorRoom));

    AlbumSubTypeItem otherRoom = new AlbumSubTypeItem("其他场景", null, "catalogId");
    otherRoom.value = "8";
    result.add(new AlbumSubTypeSection(otherRoom));

    return result;
  }
}
