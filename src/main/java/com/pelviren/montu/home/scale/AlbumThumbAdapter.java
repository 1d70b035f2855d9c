/*
 * Binds the thumbnail cells and highlights one chosen cell. checkedPosition holds the highlighted
 * index, or -1 for none, and convert compares each cell's layout position against it to pick the
 * pressed color or white.
 */
package com.pelviren.montu.home.scale;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.AlbumItem;

import java.util.List;

public class AlbumThumbAdapter extends BaseQuickAdapter<AlbumItem, BaseViewHolder> {
    private int checkedPosition = -1;

    public AlbumThumbAdapter(int layoutResId,  List<AlbumItem> data) {
        super(layoutResId, data);
    }

    @Override protected void convert(BaseViewHolder baseViewHolder, AlbumItem albumItem) {
        ImageView iv = baseViewHolder.getView(R.id.iv);
        Glide.with(mContext).load(albumItem.thumbUrl).into(iv);
        if(baseViewHolder.getLayoutPosition() == checkedPosition){
            baseViewHolder.setBackgroundRes(R.id.rl_image, R.color.colorPressed);
        }else{
            baseViewHolder.setBackgroundRes(R.id.rl_image, android.R.color.white);
        }
    }

    /**
     * Only the previous and the new cells are rebound, not the whole list. For example, moving
     * from 2 to 5 rebinds cell 2 with white and cell 5 with the pressed color. On the first call
     * there is no previous cell to clear.
     */
    public void checkItem(int position){
        if (checkedPosition == -1){
            checkedPosition = position;
            notifyItemChanged(position);
        }else{
            int oldPosition = checkedPosition;
            checkedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(position);
        }
    }
}
