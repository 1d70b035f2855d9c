/*
 * A bottom sheet lists the album thumbnails in a horizontal row, marks the current one and, on a
 * tap, moves the host's pager. newInstance stores the list and the start index in the fragment
 * arguments, and initData reads them back, also after the fragment is recreated. The host must be
 * AlbumScaleActivity, because taps cast the activity to it and call setCurrPosition. Taps update
 * the highlight here first and then the pager, but swipes in the pager do not flow back to this
 * highlight.
 */
package com.pelviren.montu.home.scale;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.AlbumItem;

import java.util.ArrayList;

public class AlbumThumbBottomSheetFragment extends BottomSheetDialogFragment {
    @BindView(R.id.rv_thumbs) RecyclerView rvThumbs;

    public static AlbumThumbBottomSheetFragment newInstance(ArrayList<AlbumItem> albumItems, int position){
        Bundle bundle = new Bundle();
        bundle.putSerializable("albumItems", albumItems);
        bundle.putInt("albumItemPosition", position);
        AlbumThumbBottomSheetFragment fragment = new AlbumThumbBottomSheetFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                                                @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_album_thumb_bottom_sheet, container, false);
        // The minimum height comes from a dimension resource, so the sheet keeps that size even
        // when the thumbnail row is shorter.
        int height = (int) getResources().getDimension(R.dimen.album_thumb_sheet_height);
        contentView.setMinimumHeight(height);
        ButterKnife.bind(this, contentView);
        initView();
        initData();
        return contentView;
    }

    @Override public void onStart() {
        super.onStart();
        //set overlay disabled
        Window window = getDialog().getWindow();
        // By onStart the dialog and its window exist. A dimAmount of 0 leaves the pager behind the
        // sheet at full brightness, so page changes stay visible.
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.0f;
        window.setAttributes(params);
    }

    private void initView() {
        rvThumbs.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL,
                false));
    }

    private void initData() {
        ArrayList<AlbumItem> albumItems =
                (ArrayList<AlbumItem>) getArguments().getSerializable("albumItems");
        // getInt gives 0 when the key is missing.
        final int position = getArguments().getInt("albumItemPosition");
        final AlbumThumbAdapter adapter =
                new AlbumThumbAdapter(R.layout.item_album_thumb, albumItems);
        rvThumbs.setAdapter(adapter);
        // The cell is highlighted first, then the list scrolls so that the starting cell is in
        // view even far along the row, for example index 12.
        adapter.checkItem(position);
        rvThumbs.scrollToPosition(position);
        rvThumbs.addOnItemTouchListener(new OnItemClickListener() {
            // This position is the tapped cell and shadows the start index captured above.
            @Override public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view,
                                                    int position) {
                adapter.checkItem(position);
                AlbumScaleActivity activity = (AlbumScaleActivity) getActivity();
                activity.setCurrPosition(position);
            }
        });
    }
}
