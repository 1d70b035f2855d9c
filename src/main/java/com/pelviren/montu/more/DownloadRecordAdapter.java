/*
 * Binds download-record sections to rows. Header sections show their header text. Content sections
 * show one album or product with a thumbnail, an import button and, when an archive link exists, a
 * download button. Tapping import calls importIntoKshow, which sends the album id or the product
 * id depending on the section's isAlbum flag. A progress dialog stays up during the request, and a
 * toast reports the outcome.
 */
package com.pelviren.montu.more;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonParseException;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.AlbumCoverListData;
import com.pelviren.montu.entity.DownloadRecordSection;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.RetrofitUtil;

import java.net.SocketTimeoutException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DownloadRecordAdapter extends BaseSectionQuickAdapter<DownloadRecordSection, BaseViewHolder> {


    /**
     * @param layoutResId     The layout resource id of each item.
     * @param sectionHeadResId handle Section Head
     * @param data            The initial data
     */
    public DownloadRecordAdapter(int layoutResId, int sectionHeadResId, List<DownloadRecordSection> data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, final DownloadRecordSection item) {
        helper.setText(R.id.header,item.header);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DownloadRecordSection item) {
        // The section adapter routes header sections to convertHead and the others here, so item.t
        // is read only for entries built from a cover bean.
        helper.setText(R.id.tv_content, item.t.name);
        helper.setText(R.id.tv_color, item.t.note);
        ImageView iv = helper.getView(R.id.iv);
        Glide.with(iv.getContext()).load(item.t.thumb_url).into(iv);
        // The listener is set again on every bind, so a recycled row always imports the item it
        // currently shows.
        helper.getView(R.id.tv_import_into_kshow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                importIntoKshow(v.getContext(), item);
            }
        });
        View tvDownload = helper.getView(R.id.tv_download);
        // Both branches set visibility because rows are recycled: a row reused for an item without
        // a link must not keep a visible button. The button only shows a short toast asking the
        // user to download from a computer.
        if(!TextUtils.isEmpty(item.t.rar_url)){
            tvDownload.setVisibility(View.VISIBLE);
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.showShortSafe("请到电脑端下载");
                }
            });
        }else{
            tvDownload.setVisibility(View.GONE);
        }
    }

    public void importIntoKshow(Context ctx, DownloadRecordSection item) {
        DialogUtil.showProgressDialog(ctx, "正在导入K秀");
        AlbumService albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        String uid = CacheUtil.getUser(ctx).uid;
        Call<BaseEntity> call = null;
        // Exactly one of the two id arguments is passed and the other is null: aid for album
        // entries, id for product entries.
        if(item.isAlbum){
            call = albumService.mobileImportProduct(uid, item.t.aid, null);
        }else{
            call = albumService.mobileImportProduct(uid,null, item.t.id);
        }
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                // Both callbacks dismiss the dialog before showing anything. The toast shows the
                // server's message, or a generic server error when there is no body.
                DialogUtil.dismissProgressDialog();
                BaseEntity body = response.body();
                if (body == null) {
                    com.pelviren.montu.util.ToastUtils.showMiddleToast("服务器异常");
                } else {
                    com.pelviren.montu.util.ToastUtils.showMiddleToast(body.message);
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                if (t instanceof SocketTimeoutException) {
                    com.pelviren.montu.util.ToastUtils.showMiddleToast("网络连接超时!");
                } else if (t instanceof JsonParseException) {
                    com.pelviren.montu.util.ToastUtils.showMiddleToast("数据解析异常");
                } else {
                    com.pelviren.montu.util.ToastUtils.showMiddleToast("服务器异常");
                }
            }
        });
    }
}
