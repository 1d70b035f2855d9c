/*
 * Shows one raw-material supplier. It reads the id passed under key_material_info_id, requests
 * that supplier's detail with Retrofit and, when the answer arrives, fills the toolbar title, the
 * cover image and a two-column list of info rows. The response callback stores shopUrl, name,
 * shareUrl, styles and details in fields. The share menu, the clickable rows and the cover and fab
 * clicks read those fields later, so they see null until the first successful answer. The pending
 * request is kept in detailCall so that onDestroy can cancel it.
 */
package com.pelviren.montu.home.material;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpannableStringUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.AlbumDetailItem;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.entity.MaterialDetailData;
import com.pelviren.montu.home.brand.Html5Activity;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.share.UMShareUtil;
import com.pelviren.montu.util.share.UMenShareListener;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 原材料商的详情表
 */
public class MaterialDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_infos)
    RecyclerView rvInfos;
    @BindView(R.id.iv_cover)
    ImageView ivCover;

    private String shopUrl;
    /**
     * Supplier name from the response, used as the share title and passed on to the web page
     * screen.
     */
    private String name;
    private String shareUrl;
    private AlbumService albumService;
    /**
     * Image entries for the album viewer. This stays null until a response has been stored, and
     * showAlbums checks for that.
     */
    private List<MaterialDetailData.Content.MaterialDetail> details;
    /**
     * Finished-style images used by showStyles, taken from getMaterials in the response.
     */
    private List<MaterialDetailData.FullStyle> styles;
    /**
     * The detail request, cancelled when the screen goes away.
     */
    private Call<MaterialDetailData> detailCall;

    /**
     * Binding must come before initView, which uses the bound toolbar and list. initView must also
     * give the list its layout manager before the response callback sets the adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_detail);

        ButterKnife.bind(this);
        initView();
        initData();//请求详细信息
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (detailCall != null) {
            detailCall.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_material_detail, menu);
        return true;
    }

    /**
     * The share item starts doShare; any other item goes to the base class, and its result is
     * returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getItemId() == R.id.share) {
            doShare();
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Builds a share from the name and shareUrl fields, which are both still null before the
     * detail has loaded. The listener ignores both the result and the error.
     */
    public void doShare() {
        UMShareUtil share = new UMShareUtil(this, null, "演示平台", name, shareUrl, new UMenShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }
        });
        share.share();
    }

    /**
     * The id comes from the starting intent under the same key that MaterialListActivity puts. If
     * the extra is absent, null is passed on to the request.
     */
    private void initData() {
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        String materialInfoId = getIntent().getStringExtra("key_material_info_id");
        loadData(materialInfoId);
    }

    //请求详细信息
    private void loadData(String materialInfoId) {
        // The call is stored in detailCall so that onDestroy can cancel it.
        Call<MaterialDetailData> call = albumService.getMaterialDetail(materialInfoId);
        detailCall = call;
        call.enqueue(new Callback<MaterialDetailData>() {
            @Override
            public void onResponse(Call<MaterialDetailData> call, Response<MaterialDetailData> response) {
                MaterialDetailData body = response.body();
                if (body == null) {
                    // An error status has no body; it takes the failure path.
                    onFailure(call, new HttpException(response));
                    return;
                }
                // The fields must be set before initMaterialInfo runs, because getAlbumDetailItems
                // checks shopUrl to decide whether to add the shop row.
                MaterialDetailData.Content.MaterialInfo materialInfo = body.getContent().getMagazine();
                shopUrl = materialInfo.getShop_url();
                name = materialInfo.getName();
                shareUrl = body.getContent().getShare_url();
                styles = body.getContent().getMaterials();

                initMaterialInfo(materialInfo);

                //初始化详细信息
                List<MaterialDetailData.Content.MaterialDetail> details = body.getContent().getDetail();
                // The local list shadows the field. initMaterialDetail copies it into the field,
                // and only then can showAlbums open the viewer.
                initMaterialDetail(details);
            }

            @Override
            public void onFailure(Call<MaterialDetailData> call, Throwable t) {
                // On failure only the stack trace is logged, and the fields keep their previous
                // values. A call cancelled by onDestroy lands here too.
                t.printStackTrace();
            }

        });
    }

    // 初始化详细信息
    private void initMaterialDetail(final List<MaterialDetailData.Content.MaterialDetail> details) {
        this.details = details;

    }

    /**
     * Sets the title and loads the cover, then binds a new adapter built from getAlbumDetailItems
     * each time it is called.
     */
    private void initMaterialInfo(MaterialDetailData.Content.MaterialInfo materialInfo) {
        getSupportActionBar().setTitle(materialInfo.getName());
        //设置封面图片
        Glide.with(this).load(materialInfo.getFile_url()).into(ivCover);

        List<AlbumDetailItem> items = getAlbumDetailItems(materialInfo);

        BaseQuickAdapter<AlbumDetailItem, BaseViewHolder> adapter = new BaseQuickAdapter<AlbumDetailItem, BaseViewHolder>
                (R.layout.item_album_detail, items) {
            @Override
            protected void convert(BaseViewHolder helper, AlbumDetailItem item) {
                helper.setText(R.id.tv_title, item.title);
                // The unit is appended only when present. The view count row with 12 and 次 shows
                // 12次, while the other rows show their content alone.
                String content = item.content;
                if (!TextUtils.isEmpty(item.unit))
                    content += item.unit;
                if ("成品样式".equals(item.title)) {
                    TextView tvContent = helper.getView(R.id.tv_content);
                    // LinkMovementMethod is what passes taps on to the ClickableSpan; without it
                    // the red text would not react. The span text is item.content, so these rows
                    // show no unit.
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());//设置文本点击块状化

                    SpannableStringBuilder specialContent = new SpannableStringUtils.Builder()
                            .append(item.content)
                            .setForegroundColor(Color.RED)
                            .setClickSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View widget) {
                                    showStyles();
                                }
                            }).create();

                    tvContent.setText(specialContent);
                } else if ("画册详情".equals(item.title)) {
                    TextView tvContent = helper.getView(R.id.tv_content);
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                    SpannableStringBuilder specialContent = new SpannableStringUtils.Builder()
                            .append(item.content)
                            .setForegroundColor(Color.RED)
                            .setClickSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View widget) {
                                    showAlbums();
                                }
                            }).create();

                    tvContent.setText(specialContent);
                } else if ("进入商城".equals(item.title)) {
                    TextView tvContent = helper.getView(R.id.tv_content);
                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());

                    SpannableStringBuilder specialContent = new SpannableStringUtils.Builder()
                            .append(item.content)
                            .setForegroundColor(Color.RED)
                            .setClickSpan(new ClickableSpan() {

                                @Override
                                public void onClick(View widget) {
                                    showUrl();
                                }
                            }).create();

                    tvContent.setText(specialContent);
                } else if ("咨询热线".equals(item.title)) {
                    TextView tvContent = helper.getView(R.id.tv_content);
                    // The mask is set before setText because linkification is applied when the
                    // text is set, and that makes the hotline number tappable.
                    tvContent.setAutoLinkMask(Linkify.PHONE_NUMBERS);
                    tvContent.setText(content);
                } else
                    helper.setText(R.id.tv_content, content);
            }
        };

        rvInfos.setAdapter(adapter);
    }

    private void showUrl() {

        if (!TextUtils.isEmpty(shopUrl)) {
            Intent intent = new Intent(this, Html5Activity.class);

            String http = "http://";

            if (!shopUrl.startsWith(http) && !shopUrl.startsWith("https://")) {
                shopUrl = http + shopUrl;
            }
            intent.putExtra("url", shopUrl);
            intent.putExtra("name", name);
            intent.putExtra("share_url", shopUrl);
            startActivity(intent);
        }
    }

    /**
     * Builds the rows in display order. The shop row comes first and only when shopUrl is
     * non-empty, followed by five fixed rows. 性质 is always 厂家, and the view count carries the unit
     * 次.
     */
    private List<AlbumDetailItem> getAlbumDetailItems(MaterialDetailData.Content.MaterialInfo materialInfo) {
        List<AlbumDetailItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(shopUrl)) {
            items.add(new AlbumDetailItem("进入商城", "点击进入"));
        }

        items.add(new AlbumDetailItem("主营", materialInfo.getBusiness()));
        items.add(new AlbumDetailItem("性质", "厂家"));
        items.add(new AlbumDetailItem("供货区域", materialInfo.getSupplyArea()));
        items.add(new AlbumDetailItem("咨询热线", materialInfo.getTel()));
        items.add(new AlbumDetailItem("浏览次数", materialInfo.getViewCount(), "次"));
        return items;
    }

    /**
     * Sets up a two-column grid with dividers; the adapter is attached later by initMaterialInfo.
     */
    private void initView() {
        initToolBar(toolbar);
        rvInfos.setLayoutManager(new GridLayoutManager(this, 2));
        rvInfos.addItemDecoration(new DividerGridItemDecoration(this));
    }

    /**
     * Both the cover image and the fab open the album viewer.
     */
    @OnClick({R.id.iv_cover, R.id.fab_more})
    public void onClick() {
        showAlbums();
    }

    //显示画册大图
    private void showAlbums() {
        if (details == null) { //详情尚未加载
            return;
        }
        // Each detail becomes one AlbumItem made of its full and thumbnail URL, in response order.
        // The list goes to AlbumScaleActivity under albumItems.
        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        for (MaterialDetailData.Content.MaterialDetail detail : details) {
            AlbumItem albumItem = new AlbumItem(detail.getFile_url(), detail.getThumb_url());
            albumItems.add(albumItem);
        }
        Intent intent = new Intent(getApplicationContext(), AlbumScaleActivity.class);
        intent.putExtra("albumItems", albumItems);
        startActivity(intent);
    }

    /**
     * Uses the same mapping as showAlbums, but over styles. It is reached only from the 成品样式 row's
     * span, and that row's adapter is built in the response callback after styles has been set.
     */
    private void showStyles() {
        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        for (MaterialDetailData.FullStyle style : styles) {
            AlbumItem albumItem = new AlbumItem(style.getFile_url(), style.getThumb_url());
            albumItems.add(albumItem);
        }
        Intent intent = new Intent(getApplicationContext(), AlbumScaleActivity.class);
        intent.putExtra("albumItems", albumItems);
        startActivity(intent);
    }
}
