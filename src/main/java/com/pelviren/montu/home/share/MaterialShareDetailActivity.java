/*
 * A detail screen pages through a list of shared albums by cover image and shows an info grid,
 * cart actions and sharing. albumSharePosition is the shared index: the cover pager writes it, and
 * getCurrMaterialShareInfo reads it for the title, the info rows, the reference-style request, add
 * to cart and share. Each page change builds a new info-grid adapter for the album now shown.
 * isFromMaterial, read once from the intent, decides what the second info row shows and what its
 * taps open. Images open in AlbumScaleActivity, either the current cover alone or the fetched
 * reference styles.
 */
package com.pelviren.montu.home.share;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.EmptyUtils;
import com.blankj.utilcode.util.SpannableStringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.api.CartService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.base.BasePagerAdapter;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.entity.AlbumDetailItem;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.entity.MaterialListData;
import com.pelviren.montu.entity.MaterialShareListData;
import com.pelviren.montu.entity.MaterialShareRefBomData;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.home.AlbumBusiness;
import com.pelviren.montu.home.material.MaterialDetailActivity;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.UserUtil;
import com.pelviren.montu.util.share.UMShareUtil;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MaterialShareDetailActivity extends BaseActivity {
    @BindView(R.id.vp_covers) ViewPager vpCovers;
    @BindView(R.id.toolbar) Toolbar toolbar;
    /**
     * This list is indexed by albumSharePosition, and every lookup assumes the index is in range.
     */
    private ArrayList<MaterialShareListData.Content.Albums> materialInfoList;
    private int albumSharePosition;
    @BindView(R.id.rv_infos) RecyclerView rvInfos;
    private CartService cartService;
    private boolean isFromMaterial;
    @BindView(R.id.tv_buy_num) TextView tvBuyNum;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material_share_detail);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        addConsultQQ(toolbar);
        return super.onCreateOptionsMenu(menu);
    }

    private void initData() {
        // The service is created up front so that every addToCart call reuses it.
        cartService = RetrofitUtil.getRetrofit().create(CartService.class);
        materialInfoList = (ArrayList<MaterialShareListData.Content.Albums>) getIntent().getSerializableExtra(
                "key_material_share_info");
        // Both extras have defaults: the screen starts at the first album and uses the
        // non-material layout for row 1.
        albumSharePosition = getIntent().getIntExtra("KEY_MATERIAL_SHARE_POSITION", 0);
        isFromMaterial = getIntent().getBooleanExtra("IS_FROM_MATERIAL", false);
        // The pager is set up first so that setCurrentItem places it on the same album whose rows
        // initMaterialInfo builds next.
        initAlbumPager();
        initMaterialInfo(getCurrMaterialShareInfo());
        // The cart badge is filled on entry; addToCart refreshes it again after a successful add.
        AlbumBusiness.updateCartNum(tvBuyNum);
    }

    private void initAlbumPager() {
        BasePagerAdapter<MaterialShareListData.Content.Albums> adapter =
                new BasePagerAdapter<MaterialShareListData.Content.Albums>(this, R.layout.item_vp_album_covers, materialInfoList) {
                    @Override protected void initItemView(View itemView, int position) {
                        MaterialShareListData.Content.Albums album = data.get(position);
                        ImageView iv = (ImageView) itemView.findViewById(R.id.iv);
                        Glide.with(context).load(album.getThumb_url()).into(iv);
                    }
                };
        vpCovers.setAdapter(adapter);
        // Every page change rebuilds the title and the info grid for the album now shown.
        vpCovers.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
            @Override public void onPageSelected(int position) {
                albumSharePosition = position;
                initMaterialInfo(getCurrMaterialShareInfo());
            }
        });
        vpCovers.setCurrentItem(albumSharePosition);
        adapter.setListener(new BasePagerAdapter.Listener() {
            @Override public void onItemClick(View view, int position) {
                // The viewer gets a one-item list with a title and no start index, so it opens at
                // index 0, shows that title and hides its thumbnail menu.
                ArrayList<AlbumItem> albumItems = new ArrayList<>();
                AlbumItem albumItem = new AlbumItem(getCurrMaterialShareInfo().getFile_url(),
                        getCurrMaterialShareInfo().getThumb_url(),
                        getCurrMaterialShareInfo().getName());
                albumItems.add(albumItem);
                Intent intent = new Intent(getApplicationContext(), AlbumScaleActivity.class);
                intent.putExtra("albumItems", albumItems);
                startActivity(intent);
            }
        });
    }

    private void initMaterialInfo(final MaterialShareListData.Content.Albums materialShareInfo) {
        // A new adapter is built on every call rather than updating the old one.
        getSupportActionBar().setTitle(materialShareInfo.getName());
        List<AlbumDetailItem> items = getAlbumDetailItems(materialShareInfo);
        BaseQuickAdapter<AlbumDetailItem, BaseViewHolder> adapter =
                new BaseQuickAdapter<AlbumDetailItem, BaseViewHolder>(R.layout.item_album_detail, items) {
                    // convert picks its branch by layout position, so it depends on the row order
                    // from getAlbumDetailItems: row 0 is the reference-style link, row 1 the
                    // labels or suppliers, and the rest are plain text.
                    @Override protected void convert(BaseViewHolder baseViewHolder, AlbumDetailItem albumDetailItem) {
                        baseViewHolder.setText(R.id.tv_title, albumDetailItem.title);
                        String content = albumDetailItem.content;
                        // A non-empty unit is appended directly, so content "12" with unit u gives
                        // "12u". Row 0 ignores this and uses the bare content.
                        if(!TextUtils.isEmpty(albumDetailItem.unit)) {
                            content = content + albumDetailItem.unit;
                        }
                        SpannableStringUtils.Builder builder = new SpannableStringUtils.Builder();
                        if(baseViewHolder.getLayoutPosition() == 0){
                            TextView tvContent = baseViewHolder.getView(R.id.tv_content);
                            // LinkMovementMethod is what routes taps to the ClickableSpan; without
                            // it the red text would show but not respond.
                            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                            SpannableStringBuilder specialContent = builder.append(albumDetailItem.content)
                                    .setForegroundColor(Color.RED)
                                    .setClickSpan(new ClickableSpan() {
                                        @Override public void onClick(View widget) {
                                            showRefBom();
                                        }
                                    })
                                    .create();
                            tvContent.setText(specialContent);
                        }else if(baseViewHolder.getLayoutPosition() == 1){
                            // Outside material mode, row 1 is plain text like the rest; in
                            // material mode each supplier name becomes its own red link.
                            if (!isFromMaterial) {
                                baseViewHolder.setText(R.id.tv_content, content);
                            } else {
                                List<MaterialListData.MaterialInfo> bindMagazines =
                                        albumDetailItem.bindMagazines;
                                TextView tvContent = baseViewHolder.getView(R.id.tv_content);
                                tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                                // i counts the names so that a newline goes only between them:
                                // suppliers A, B and C give "A\nB\nC" with no trailing break. An
                                // empty or null list leaves the text view untouched.
                                int i=0;
                                if(!EmptyUtils.isEmpty(bindMagazines)) {
                                    for (final MaterialListData.MaterialInfo bindMagazine : bindMagazines) {
                                        i++;
                                        builder.append(bindMagazine.getName())
                                                .setForegroundColor(Color.RED)
                                                .setClickSpan(new ClickableSpan() {
                                                    @Override public void onClick(View widget) {
                                                        // bindMagazine is a fresh final variable on each
                                                        // iteration, so each span opens its own supplier.
                                                        showMaterial(bindMagazine);
                                                    }
                                                });
                                        if (i != bindMagazines.size()) {
                                            builder.append("\n");
                                        }
                                    }
                                    tvContent.setText(builder.create());
                                }
                            }
                        }else{
                            baseViewHolder.setText(R.id.tv_content, content);
                        }
                    }
                };
        rvInfos.setAdapter(adapter);
    }

    private void showMaterial(MaterialListData.MaterialInfo bindMagazine) {
        Intent intent = new Intent(this, MaterialDetailActivity.class);
        // Only the supplier id is passed to the detail screen.
        intent.putExtra("key_material_info_id", bindMagazine.getId());
        startActivity(intent);
    }

    private void showRefBom() {
        AlbumService albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        // The request runs on the IO scheduler and its result is handled on the main thread, where
        // starting an activity and showing a toast are allowed.
        albumService.getMaterialPhoto(getCurrMaterialShareInfo().getId() + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<MaterialShareRefBomData>(this) {
                    @Override public void onNext(MaterialShareRefBomData materialShareRefBomData) {
                        // A null response and an empty content list both end in the short toast
                        // instead of opening the viewer.
                        if (!EmptyUtils.isEmpty(materialShareRefBomData) && !EmptyUtils.isEmpty(materialShareRefBomData.getContent())) {
                            List<MaterialShareRefBomData.RefBom> refBomList = materialShareRefBomData.getContent();
                            ArrayList<AlbumItem> albumItems = new ArrayList<>();
                            for (MaterialShareRefBomData.RefBom refBom : refBomList) {
                                // The two-argument constructor leaves the title out. No position
                                // is passed, so the viewer starts at the first style and shows a
                                // counter when there are two or more.
                                AlbumItem albumItem = new AlbumItem(refBom.getFile_url(), refBom.getThumb_url());
                                albumItems.add(albumItem);
                            }
                            Intent intent = new Intent(getApplicationContext(), AlbumScaleActivity.class);
                            intent.putExtra("albumItems", albumItems);
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortSafe("暂无款式");
                        }
                    }
                });
    }

    /**
     * Returns six rows in a fixed order that convert relies on by index: the reference link, then
     * labels or suppliers, the buy count with its unit, the note, the contents, and the price with
     * its unit.
     */
    private List<AlbumDetailItem> getAlbumDetailItems(
            MaterialShareListData.Content.Albums materialShareInfo) {
        List<AlbumDetailItem> items = new ArrayList<>();
        items.add(new AlbumDetailItem("参考款式", "点击预览"));
        if (isFromMaterial) {
            items.add(new AlbumDetailItem("材料商", materialShareInfo.getBindMagazines()));
        } else {
            items.add(new AlbumDetailItem("款式", materialShareInfo.getLabel_list()));
        }
        // The buy count becomes text by concatenating it with an empty string.
        items.add(new AlbumDetailItem("成交量", materialShareInfo.getBuy_times() + "", "次"));
        items.add(new AlbumDetailItem("备注", materialShareInfo.getNote()));
        items.add(new AlbumDetailItem("包含", materialShareInfo.getContain()));
        items.add(new AlbumDetailItem("价格", materialShareInfo.getPrice(), "积分"));
        return items;
    }

    private void initView() {
        initToolBar(toolbar);
        // With two columns, the six rows lay out as three pairs.
        rvInfos.setLayoutManager(new GridLayoutManager(this, 2));
        rvInfos.addItemDecoration(new DividerGridItemDecoration(this));
    }

    @OnClick({ R.id.iv_shop_car, R.id.tv_add_to_shop_car }) public void onClick(View view) {
        // Both views share one handler, which tells them apart by id.
        switch (view.getId()) {
            case R.id.iv_shop_car:
                AlbumBusiness.gotoShopCar(this);
                break;
            case R.id.tv_add_to_shop_car:
                addToCart();
                break;
        }
    }

    private void addToCart() {
        User user = UserUtil.getUser(this, getSupportFragmentManager());
        // A null user means no request is sent; a toast asks the user to log in instead.
        if (user == null) {
            Toast.makeText(this, R.string.to_login, Toast.LENGTH_SHORT).show();
        } else {
            Call<BaseEntity> call = cartService.addSingleAlbumToCart(user.uid,
                    getCurrMaterialShareInfo().getId() + "");
            // enqueue runs the call asynchronously, and on Android Retrofit delivers the callbacks
            // on the main thread, so the toasts and the badge update run there.
            call.enqueue(new retrofit2.Callback<BaseEntity>() {
                @Override public void onResponse(Call<BaseEntity> call,
                        Response<BaseEntity> response) {
                    BaseEntity entity = response.body();
                    // A status above zero counts as success; increaseCartNum runs before
                    // updateCartNum, so the badge is redrawn after the increment.
                    if (entity != null && entity.status > 0) {
                        Toast.makeText(MaterialShareDetailActivity.this.getApplicationContext(),
                                R.string.add_cart_success, Toast.LENGTH_SHORT).show();
                        AlbumBusiness.increaseCartNum();
                        AlbumBusiness.updateCartNum(tvBuyNum);
                    } else if (entity != null) {
                        Toast.makeText(getApplicationContext(),
                                entity.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(),
                                R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override public void onFailure(Call<BaseEntity> call, Throwable t) {
                    // Network and conversion errors land here and show the same failure text as a
                    // missing body.
                    t.printStackTrace();
                    Toast.makeText(MaterialShareDetailActivity.this.getApplicationContext(),
                            R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private MaterialShareListData.Content.Albums getCurrMaterialShareInfo() {
        // This throws when albumSharePosition is out of range, for example when the start extra is
        // larger than the list.
        return materialInfoList.get(albumSharePosition);
    }

    @OnClick(R.id.tv_menu) public void share(View v) {
        // The current album is shared with its thumbnail, name and share URL, and the last
        // argument is passed as null.
        MaterialShareListData.Content.Albums album = getCurrMaterialShareInfo();
        UMShareUtil shareUtil = new UMShareUtil(this, album.getThumb_url(), "素材共享",
                album.getName(), album.getShare_url(), null);
        shareUtil.share();
    }
}
