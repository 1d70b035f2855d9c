/*
 * Fills a read-only view of one transfer item from the serialized item in the fragment arguments.
 * Tapping the photo opens AlbumScaleActivity with a single album entry. The share button hands the
 * item's file and share URLs to UMShareUtil. transferItem is set in initData, which runs in
 * onCreateView, and both click handlers read it after that.
 */
package com.pelviren.montu.home.transfer;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.pelviren.montu.R;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.entity.TransferListData;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.util.share.UMShareUtil;

import java.util.ArrayList;

public class TransferDetailFragment extends BaseFragment {

    @BindView(R.id.iv_photo)
    ImageView ivPhoto;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_publish_name)
    TextView tvPublishName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_view_times)
    TextView tvViewTimes;
    @BindView(R.id.tv_note)
    TextView tvNote;
    /**
     * Read from the arguments in initData; the click and share handlers depend on it being set
     * there.
     */
    private TransferListData.TransferItem transferItem;

    public static TransferDetailFragment getInstance(String title, Bundle args) {
        TransferDetailFragment sf = new TransferDetailFragment();
        sf.setArguments(args);
        sf.title = title;
        return sf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_transfer_detail, container, false);
        ButterKnife.bind(this, contentView);

        initData();
        return contentView;
    }

    private void initData() {
        transferItem = (TransferListData.TransferItem) getArguments().getSerializable("KEY_TRANSFER_ITEM");

        // The detail page shows the thumbnail, while the full file_url goes to the viewer on tap.
        Glide.with(activity).load(transferItem.getThumb_url()).into(ivPhoto);
        tvTitle.setText(transferItem.getName());
        tvPublishName.setText(transferItem.getUsername());
        // The price is shown with its currency unit appended, so "50" becomes "50门图币".
        tvPrice.setText(transferItem.getPrice() + "门图币");
        tvTime.setText(transferItem.getCreated_time());
        tvPhone.setText(transferItem.getPhone());
        tvViewTimes.setText(transferItem.getClick_times());
        tvNote.setText(transferItem.getNote());
    }

    @OnClick(R.id.iv_photo)
    public void onClick() {
        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        // A one-entry album built from the full image URL, the thumbnail URL and the item name.
        AlbumItem albumItem = new AlbumItem(transferItem.getFile_url(),transferItem.getThumb_url(),transferItem.getName());
        albumItems.add(albumItem);
        Intent intent = new Intent(activity,AlbumScaleActivity.class);
        // The list goes to the viewer under the key "albumItems".
        intent.putExtra("albumItems",albumItems);
        startActivity(intent);
    }

    @OnClick(R.id.tv_share)
    public void share(View v) {
        // The share uses the full image URL, the fixed heading "二手设备", the item name as text and
        // the item's share URL.
        UMShareUtil umShareUtil = new UMShareUtil(getActivity(),transferItem.getFile_url(),"二手设备",transferItem.getName(),transferItem.getShare_url(),null);
        umShareUtil.share();
    }
}
