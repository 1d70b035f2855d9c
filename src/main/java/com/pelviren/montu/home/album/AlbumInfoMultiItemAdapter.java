/*
 * Binds album detail rows as title and content pairs, choosing the layout by item type and
 * appending the item's unit to the content. Rows with a picture pass clicks to a Listener that the
 * owner sets through setListener.
 */
package com.pelviren.montu.home.album;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.AlbumInfoMultiItem;

import java.util.List;

/**
 * TEXT and LONG_TEXT share one layout. Only TEXT_WITH_PIC rows react to clicks.
 */
public class AlbumInfoMultiItemAdapter extends BaseMultiItemQuickAdapter<AlbumInfoMultiItem, BaseViewHolder> {
    private Listener listener;

    public AlbumInfoMultiItemAdapter(List<AlbumInfoMultiItem> data) {
        super(data);
        addItemType(AlbumInfoMultiItem.TEXT, R.layout.item_album_detail);
        addItemType(AlbumInfoMultiItem.TEXT_WITH_PIC, R.layout.item_album_detail_with_pic);
        addItemType(AlbumInfoMultiItem.LONG_TEXT, R.layout.item_album_detail);
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, AlbumInfoMultiItem albumInfoMultiItem) {
        // Only picture rows get a click handler on their root view; rebinding a recycled picture
        // row replaces the previous handler.
        switch (baseViewHolder.getItemViewType()) {
            case AlbumInfoMultiItem.TEXT_WITH_PIC:
                bindListener(baseViewHolder);
                break;
            default:
                break;
        }
        baseViewHolder.setText(R.id.tv_title, albumInfoMultiItem.title);
        String content = albumInfoMultiItem.content;
        // Example: content "12" with unit "cm" shows "12cm", an empty content with that unit shows
        // "0cm", and with no unit the content is shown as it is.
        if (!TextUtils.isEmpty(albumInfoMultiItem.unit)) {
            if (TextUtils.isEmpty(content)) {
                content = "0" + albumInfoMultiItem.unit;
            } else {
                content = content + albumInfoMultiItem.unit;
            }
        }
        baseViewHolder.setText(R.id.tv_content, content);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void bindListener(final BaseViewHolder baseViewHolder) {
        baseViewHolder.convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after rows are bound. It is
                // given the clicked row's view.
                if (listener != null) {
                    listener.showAllAlbums(baseViewHolder.convertView);
                }
            }
        });
    }

    public interface Listener {
        void showAllAlbums(View view);
    }
}
