/*
 * Shows the album library categories as a three-column grid of coloured cards and opens the album
 * cover list for the tapped category. onCreateView binds the views first, then sets up the grid,
 * fills the adapter from StaticDataServer and attaches the click handler. The list shown is the
 * one StaticDataServer returns, held by both the field and the adapter. A tap packs the chosen
 * category into an AlbumCoverData and passes it to AlbumCoverListActivity as an intent extra.
 */
package com.pelviren.montu.category;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.AlbumLibType;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.home.album.AlbumCoverListActivity;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.List;

/**
 * The fragment is built through getInstance, which sets the inherited title before the fragment is
 * shown.
 */
public class CategoryFragment extends BaseFragment {
    @BindView(R.id.rv_category)
    RecyclerView rvCategory;

    /**
     * This is the same list reference the adapter renders, so changing it changes the adapter's
     * data.
     */
    private List<AlbumLibType> albumLibTypeList;

    public static BaseFragment getInstance(String title) {
        CategoryFragment fragment = new CategoryFragment();
        fragment.title = title;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_category, container, false);

        // Binding has to come before initView, initData and setListener, because until then
        // rvCategory is not assigned.
        ButterKnife.bind(this, contentView);

        initView();
        initData();
        setListener();

        return contentView;
    }

    private void setListener() {
        // The click listener is added as an item-touch listener on the RecyclerView, and the
        // position i it gets indexes the adapter's current data.
        rvCategory.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The cast holds because the adapter is built only over AlbumLibType entries.
                AlbumLibType albumLibType = (AlbumLibType) baseQuickAdapter.getData().get(i);

                Intent intent = new Intent(getActivity(), AlbumCoverListActivity.class);
                AlbumCoverData albumCoverData = new AlbumCoverData();
                albumCoverData.cid = albumLibType.cid;
                // Title and type come from the first album type, so that list must not be empty.
                // The category's own cid and title fill the other fields.
                albumCoverData.title = StaticDataServer.getAlbumTypeList().get(0).title;
                albumCoverData.type = StaticDataServer.getAlbumTypeList().get(0).type;//默认第一个
                albumCoverData.libTitle = albumLibType.title;
                // AlbumCoverData is Serializable, so it travels in the Intent under the key
                // "albumCoverData", and the receiving activity has to read it with that same key.
                intent.putExtra("albumCoverData", albumCoverData);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        albumLibTypeList = StaticDataServer.getAlbumLibTypeList();
        // convert runs for each row as it is bound and fills the title, icon and card colour from
        // one AlbumLibType.
        BaseQuickAdapter<AlbumLibType, BaseViewHolder> adapter = new BaseQuickAdapter<AlbumLibType, BaseViewHolder>(R.layout.item_category, albumLibTypeList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, AlbumLibType albumLibType) {
                baseViewHolder.setText(R.id.tv_title, albumLibType.title);
                baseViewHolder.setImageResource(R.id.iv_icon, albumLibType.imageResId);
                CardView cardView = baseViewHolder.getView(R.id.card_view);
                //noinspection deprecation
                cardView.setCardBackgroundColor(getResources().getColor(albumLibType.bgColorResId));
            }
        };
        rvCategory.setAdapter(adapter);
    }

    private void initView() {
        // A span count of 3 lays the categories out in rows of three, so seven entries fill three
        // rows with one card on the last.
        rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rvCategory.addItemDecoration(new DividerGridItemDecoration(getActivity()));
    }
}
