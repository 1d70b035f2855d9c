/*
 * Shows each AlbumCover's thumbnail in the page layout's iv ImageView through Glide, using the
 * context and data list held by the base adapter.
 */
package com.pelviren.montu.home.album;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelviren.montu.R;
import com.pelviren.montu.base.BasePagerAdapter;
import com.pelviren.montu.entity.AlbumCover;

import java.util.List;

public class AlbumCoverPagerAdapter extends BasePagerAdapter<AlbumCover> {
    public AlbumCoverPagerAdapter(Context context,
        @LayoutRes int layoutResId, List<AlbumCover> data) {
        super(context, layoutResId, data);
    }

    @Override
    protected void initItemView(View itemView, int position) {
        AlbumCover albumCover = data.get(position);
        ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
        // The thumbnail URL is used even for grid covers, unlike the list screen, which prefers
        // photo_url.
        Glide.with(context)
                .load(albumCover.thumbUrl)
                .into(iv);
    }
}
