/*
 * Binds each sale Album into an item_sale_price card. The card holds a Glide-loaded thumbnail, the
 * bargain price with its number in red, the original price struck through, the buy count and
 * stock, and the source company, each text built from a format string resource.
 */
package com.pelviren.montu.home.sale;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.entity.SaleAlbumListData;
import com.pelviren.montu.util.StringUtils;

import java.util.List;

public class SalePriceListAdapter extends BaseQuickAdapter<SaleAlbumListData.Album, BaseViewHolder> {
    public SalePriceListAdapter(List<SaleAlbumListData.Album> data) {
        super(R.layout.item_sale_price, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, SaleAlbumListData.Album album) {
        ImageView iv = baseViewHolder.getView(R.id.iv);
        // Set on every bind, because recycled views keep whatever was set last.
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(mContext).load(album.getThumb_url()).into(iv);

        String salePrice = StringUtils.formatPrice(album.getBargain_price());
        String salePriceStr = mContext.getString(R.string.sale_item_price_format1);
        salePriceStr = String.format(salePriceStr, salePrice);
        TextView tvSalePrice = baseViewHolder.getView(R.id.tv_sale_price);
        SpannableStringBuilder ssbuilder = new SpannableStringBuilder(salePriceStr);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        // The red span covers the first occurrence of the formatted price inside the full string.
        // For example, "Sale 9.90" with price "9.90" gives a span from 5 to 9.
        ssbuilder.setSpan(redSpan, salePriceStr.indexOf(salePrice), salePriceStr.indexOf(salePrice) + salePrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSalePrice.setText(ssbuilder);

        String realPrice = StringUtils.formatPrice(album.getPrice());
        String realPriceStr = mContext.getString(R.string.sale_item_price_format);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        // 设置中划线并加清晰
        tvPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        realPriceStr = String.format(realPriceStr, realPrice);
        tvPrice.setText(realPriceStr);

        String storeInfo = mContext.getString(R.string.sale_item_store_info);
        // Both numbers are passed as strings, so the resource's placeholders must accept strings.
        storeInfo = String.format(storeInfo, "" + album.getBargain_buy_times(), "" + album.getInventory());
        baseViewHolder.setText(R.id.tv_store_info, storeInfo);
        String sourceInfo = mContext.getString(R.string.sale_item_source_format);
        sourceInfo = String.format(sourceInfo, album.getCompany());
        baseViewHolder.setText(R.id.tv_source, sourceInfo);
    }
}
