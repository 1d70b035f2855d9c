/*
 * Shows the new-album list as sections. Header rows use item_new_album_header and show the date
 * text, and album rows use item_new_album_content and show only the album's thumbnail.
 * BaseSectionQuickAdapter picks the layout from each item's header flag.
 */
package com.pelviren.montu.home.vip;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.NewAlbumSection;

import java.util.List;

public class NewAlbumSectionAdapter extends BaseSectionQuickAdapter<NewAlbumSection, BaseViewHolder> {
    public NewAlbumSectionAdapter(List<NewAlbumSection> data) {
        super(R.layout.item_new_album_content, R.layout.item_new_album_header, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, NewAlbumSection item) {
        helper.setText(R.id.header, item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewAlbumSection item) {
        ImageView iv = helper.getView(R.id.iv);
        // convertHead handles header rows, so this method only sees album rows, whose album is in
        // item.t.
        Glide.with(mContext).load(item.t.getThumb_url()).into(iv);
    }
}
