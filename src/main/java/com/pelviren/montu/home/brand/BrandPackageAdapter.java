/*
 * Binds brand home items to one of three layouts by item type: type 1 sets the content as text,
 * and types 2 and 3 load the content string as an image url into a small or a large image view.
 */
package com.pelviren.montu.home.brand;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.BrandMultipleItem;

import java.util.List;

public class BrandPackageAdapter extends BaseMultiItemQuickAdapter<BrandMultipleItem, BaseViewHolder> {

    public BrandPackageAdapter(List<BrandMultipleItem> data) {
        super(data);

        // 1: 文字, 2: 小图, 3: 大图
        addItemType(2, R.layout.brand_item_image);
        addItemType(3, R.layout.brand_item_large_image);
        addItemType(1, R.layout.brand_item_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, BrandMultipleItem brandMultipleItem) {
        // The same content field holds text for type 1 and an image url for types 2 and 3. Any
        // other type binds nothing.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.tv_title, brandMultipleItem.getContent());
                break;
            case 2:
                ImageView ivSmall = helper.getView(R.id.iv_small);
                // Glide is given the application context, so these loads follow the app's
                // lifecycle rather than the hosting screen's.
                Glide.with(mContext.getApplicationContext())
                        .load(brandMultipleItem.getContent())
                        .into(ivSmall);
                break;
            case 3:
                ImageView ivLarge = helper.getView(R.id.iv_large);
                Glide.with(mContext.getApplicationContext())
                        .load(brandMultipleItem.getContent())
                        .into(ivLarge);
                break;
            default:
                break;
        }
    }
}
