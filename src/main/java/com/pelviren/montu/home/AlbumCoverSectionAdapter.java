/*
 * Binds album-cover sections to a sectioned list. Header rows show a title, a subtitle and an
 * optional "more" link, and item rows load the cover thumbnail with Glide into a card of fixed
 * height.
 */
package com.pelviren.montu.home;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.AlbumCover;
import com.pelviren.montu.entity.AlbumCoverSection;

import java.util.List;

public class AlbumCoverSectionAdapter extends BaseSectionQuickAdapter<AlbumCoverSection, BaseViewHolder> {

    public AlbumCoverSectionAdapter(int layoutResId, int sectionHeadResId, List<AlbumCoverSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }


    @Override
    protected void convertHead(BaseViewHolder helper, AlbumCoverSection item) {
        helper.setText(R.id.header, item.header);
        helper.setVisible(R.id.more, item.isMore());
        helper.setText(R.id.sub_header,item.getSubTitle());
        // Registering the child click lets the adapter's item-child click listener receive taps on
        // "more" in this header.
        helper.addOnClickListener(R.id.more);

    }

    @Override
    protected void convert(BaseViewHolder helper, AlbumCoverSection albumCoverSection) {
        ImageView ivPic = helper.getView(R.id.iv);
        CardView cardView = helper.getView(R.id.card_view);
        ivPic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        // Fixes the card at 120 dp converted to pixels, for example 360 px on a screen with
        // density 3.
        layoutParams.height=SizeUtils.dp2px(120);

        // The section's payload must be an AlbumCover, otherwise this cast throws
        // ClassCastException.
        AlbumCover item=(AlbumCover)albumCoverSection.t;
        final String url = item.thumbUrl;
        Context context = ivPic.getContext();
        Glide.with(context).load(url).into(ivPic);
        helper.setVisible(R.id.tv_go,false);
    }


}
