/*
 * Shows newly added albums of one category, chosen by tabs, in a three-column staggered grid
 * grouped under date headers, with a side index for jumping between dates. Picking a tab stores
 * the category type in cid and calls loadData, which fetches that category and passes the answer
 * to initAdapter and then initSideBar. initAdapter flattens each date's albums into one header row
 * followed by album rows. It also records each header's position in sideBarEntities, which both
 * the side bar labels and getIndex read. Tapping an album row opens NewAlbumDetailActivity with
 * that album, and taps on headers are ignored.
 */
package com.pelviren.montu.home.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.gjiazhe.wavesidebar.WaveSideBar;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.entity.AlbumType;
import com.pelviren.montu.entity.NewAlbumListData;
import com.pelviren.montu.entity.NewAlbumSection;
import com.pelviren.montu.entity.SideBarEntity;
import com.pelviren.montu.entity.TabEntity;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewAreaFragment extends BaseFragment {
    @BindView(R.id.rv_new_albums)
    RecyclerView rvNewAlbums;
    @BindView(R.id.tl_new_types)
    CommonTabLayout tlNewTypes;
    @BindView(R.id.side_bar)
    WaveSideBar sideBar;
    private AlbumService albumService;

    /**
     * The type of the category chosen by the tab, sent with every list request.
     */
    private String cid;

    /**
     * Holds one entry per date header: its position in the adapter's list and its date text.
     * Rebuilt on every answer.
     */
    private List<SideBarEntity> sideBarEntities = new ArrayList<>();

    private NewAlbumSectionAdapter albumSectionAdapter;

    /**
     * The arguments bundle is empty, so the fragment takes no input.
     */
    public static NewAreaFragment newInstance() {
        Bundle args = new Bundle();
        NewAreaFragment fragment = new NewAreaFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_new_area, container, false);
        ButterKnife.bind(this, contentView);

        // initView must run first, because the side bar's scroll handler casts the layout manager
        // it sets.
        initView();
        initData();
        setListener();

        return contentView;
    }

    private void setListener() {
        rvNewAlbums.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                NewAlbumSection albumSection = (NewAlbumSection) baseQuickAdapter.getData().get(i);
                if (!albumSection.isHeader) {
                    NewAlbumListData.Content.Album newAlbum = albumSection.t;
                    Intent intent = new Intent(getActivity(), NewAlbumDetailActivity.class);
                    // The key must be the one NewAlbumDetailActivity reads.
                    intent.putExtra("key_new_album", newAlbum);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);

        sideBar.setIndexItems("");

        // Runs last because it starts the first load, which needs albumService.
        initTabLayout();
    }

    private void loadData() {
        // Both callbacks dismiss the dialog, so every request closes it.
        showProgressDialog();
        Call<NewAlbumListData> call = albumService.getNewAlbumListData(cid);
        call.enqueue(new Callback<NewAlbumListData>() {
            @Override
            public void onResponse(Call<NewAlbumListData> call, Response<NewAlbumListData> response) {
                dismissProgressDialog();
                NewAlbumListData newAlbumListData = response.body();
                if (newAlbumListData == null) {
                    ToastUtils.showMiddleToast("服务器异常");
                }
                // With a null body, initAdapter only empties sideBarEntities. The old list stays
                // on screen, and the side bar below is left with no labels.
                initAdapter(newAlbumListData);
                initSideBar();
            }

            @Override
            public void onFailure(Call<NewAlbumListData> call, Throwable t) {
                dismissProgressDialog();
                t.printStackTrace();
                ToastUtils.showMiddleToast(activity.getString(R.string.network_error));
            }
        });
    }

    private void initSideBar() {
        String[] sideBarIndexes = new String[sideBarEntities.size()];
        for (int i = 0; i < sideBarEntities.size(); i++) {
            String s = sideBarEntities.get(i).text;
            // The label is the text after the first "/", so "a/b" gives "b". A text with no "/" is
            // kept whole, because indexOf gives -1 and substring(0) is the full string.
            String dateStr = s.substring(s.indexOf("/") + 1);
            sideBarIndexes[i] = dateStr;
        }
        sideBar.setIndexItems(sideBarIndexes);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // getIndex returns the position of the entry with this label, or -1 when none
                // has it.
                int i = getIndex(index);
                if (i != -1) {
                    ((StaggeredGridLayoutManager) rvNewAlbums.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                }
            }
        });
    }

    /**
     * The first entry whose label (its text after the first "/", as initSideBar builds it) is the
     * picked one wins.
     */
    private int getIndex(String index) {
        for (int i = 0; i < sideBarEntities.size(); i++) {
            String s = sideBarEntities.get(i).text;
            if (s.substring(s.indexOf("/") + 1).equals(index)) {
                // Returns the stored adapter position, not the loop index i.
                return sideBarEntities.get(i).index;
            }
        }
        return -1;
    }

    private void initAdapter(NewAlbumListData newAlbumListData) {
        // Cleared first, so no entries from the previous category or answer are kept.
        sideBarEntities.clear();
        if (newAlbumListData != null) {
            List<NewAlbumListData.Content> content = newAlbumListData.getContent();
            List<NewAlbumSection> newAlbumSections = new ArrayList<>();
            for (NewAlbumListData.Content item : content) {
                String date = item.getDate();
                List<NewAlbumListData.Content.Album> albums = item.getData();

                NewAlbumSection albumSectionHeader = new NewAlbumSection(true, date);
                newAlbumSections.add(albumSectionHeader);
                // The header was just added, so its position is size - 1. For example, a first
                // date with 4 albums puts its header at 0 and its albums at 1 to 4, so the second
                // header is at 5.
                SideBarEntity sideBarEntity = new SideBarEntity(newAlbumSections.size() - 1, date);
                sideBarEntities.add(sideBarEntity);
                for (NewAlbumListData.Content.Album album : albums) {
                    NewAlbumSection albumSection = new NewAlbumSection(album);
                    newAlbumSections.add(albumSection);
                }
            }

            // The adapter is made only once; later answers swap its data with setNewData.
            if (albumSectionAdapter == null) {
                albumSectionAdapter = new NewAlbumSectionAdapter(newAlbumSections);
                rvNewAlbums.setAdapter(albumSectionAdapter);
            } else {
                albumSectionAdapter.setNewData(newAlbumSections);
            }
        }
    }

    private void initTabLayout() {
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        List<AlbumType> albumTypes = StaticDataServer.getNewAlbumTypes();
        for (int i = 0; i < albumTypes.size(); i++) {
            AlbumType albumType = albumTypes.get(i);
            // Tabs are built in the list's order, so a tab position is also an index into
            // getNewAlbumTypes.
            tabEntities.add(new TabEntity(albumType.title, 0, 0));
        }
        tlNewTypes.setTabData(tabEntities);

        OnTabSelectListener onTabSelectListener = new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                cid = StaticDataServer.getNewAlbumTypes().get(position).type;
                // Scrolls back to the top, so the new category doesn't open at the old scroll
                // offset.
                rvNewAlbums.scrollToPosition(0);
                loadData();
            }

            @Override
            public void onTabReselect(int position) {

            }
        };
        tlNewTypes.setOnTabSelectListener(onTabSelectListener);
        tlNewTypes.setCurrentTab(0);
        // Calls the listener directly so the first category loads when the fragment opens.
        onTabSelectListener.onTabSelect(0);
    }

    private void initView() {
        // Three columns, scrolling vertically.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        rvNewAlbums.setLayoutManager(layoutManager);
    }

}
