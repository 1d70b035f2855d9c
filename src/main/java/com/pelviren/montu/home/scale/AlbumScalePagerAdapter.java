/*
 * Builds each full-screen page of the image pager. The item's file URL is loaded as a bitmap with
 * Glide into an ImageView wrapped by a PhotoViewAttacher for pinch zoom. The attacher is made
 * before the bitmap arrives and is refreshed once it does.
 */
package com.pelviren.montu.home.scale;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.LayoutRes;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelviren.montu.base.BasePagerAdapter;
import com.pelviren.montu.entity.AlbumItem;

import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class AlbumScalePagerAdapter extends BasePagerAdapter<AlbumItem> {

    /**
     * Appended verbatim to URLs that contain the marker checked in initItemView; every other URL
     * loads unchanged.
     */
    private String PIC_SCALE_WIDTH = "@1000h_1l";
    public AlbumScalePagerAdapter(Context context, @LayoutRes int layoutResId,
            List<AlbumItem> data) {
        super(context, layoutResId, data);
    }

    @Override protected void initItemView(View itemView, int position) {
        final AlbumItem item = data.get(position);
        String fileUrl = item.fileUrl;
        if (fileUrl.contains("kevke")){
            fileUrl += PIC_SCALE_WIDTH;
        }
        // The item layout's root view must itself be an ImageView for this cast to succeed.
        final ImageView photoView = (ImageView) itemView;
        final PhotoViewAttacher attacher = new PhotoViewAttacher(photoView);


        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
            @Override public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                photoView.setImageBitmap(resource);
                // update() recomputes the attacher's scaling for the bitmap just set, so zoom
                // limits fit the loaded image rather than the empty view.
                attacher.update();
            }
        };

        Glide.with(context).load(fileUrl).asBitmap().into(target);


    }
}
