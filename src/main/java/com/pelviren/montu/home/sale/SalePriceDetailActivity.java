/*
 * Shows one discounted album handed over by the list screen: its cover, a two-column grid of
 * figures (sales count, price, stock, company, keywords) and a cart badge. onCreate binds the
 * views, sets up the toolbar and grid in initView, then initData reads the Serializable album from
 * the intent and fills the screen. The buy button opens AlbumScaleActivity with a one-item list
 * built from the album's file and thumb URLs. The add-to-cart control checks login and stock,
 * posts the album id through CartService, and on success calls AlbumBusiness to raise the cart
 * count and redraw the badge.
 */
package com.pelviren.montu.home.sale;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.api.CartService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.AlbumDetailItem;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.entity.SaleAlbumListData;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.home.AlbumBusiness;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.StringUtils;
import com.pelviren.montu.util.UserUtil;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SalePriceDetailActivity extends BaseActivity {

    @BindView(R.id.rv_infos)
    RecyclerView rvInfos;
    @BindView(R.id.tv_buy_num)
    TextView tvBuyNum;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.iv_cover)
    ImageView ivCover;

    /**
     * Created in initData; addToCart depends on it, so it is only valid once onCreate has
     * finished.
     */
    private CartService cartService;

    /**
     * The album read from the intent; initAlbumInfo, the buy handler and addToCart all read it
     * without a null check.
     */
    private SaleAlbumListData.Album salePriceAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sale_price_detail);
        // Must follow setContentView so the @BindView fields resolve, and must precede initView
        // and initData, which both use those fields.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addConsultQQ(toolbar);
        return super.onCreateOptionsMenu(menu);
    }

    private void initData() {
        cartService = RetrofitUtil.getRetrofit().create(CartService.class);

        // The key must match the one SalePriceListActivity writes. Nothing here checks for null,
        // so a missing extra fails in initAlbumInfo and in both click handlers.
        salePriceAlbum = (SaleAlbumListData.Album) getIntent().getSerializableExtra("key_material_share_info");
        initAlbumInfo(salePriceAlbum);

        // Draws the badge when the screen opens; addToCart repeats this call after a successful
        // add.
        AlbumBusiness.updateCartNum(tvBuyNum);
    }

    private void initAlbumInfo(SaleAlbumListData.Album saleAlbum) {
        // Runs after initView has called initToolBar, because onCreate calls initView before
        // initData.
        getSupportActionBar().setTitle(saleAlbum.getName());

        // 展示相册封面
        Glide.with(this).load(saleAlbum.getThumb_url()).into(ivCover);

        // 展示相册信息
        List<AlbumDetailItem> items = getAlbumDetailItems(saleAlbum);
        BaseQuickAdapter<AlbumDetailItem, BaseViewHolder> adapter = new BaseQuickAdapter<AlbumDetailItem, BaseViewHolder>(R.layout.item_album_detail, items) {

            @Override
            protected void convert(BaseViewHolder baseViewHolder, AlbumDetailItem albumDetailItem) {
                baseViewHolder.setText(R.id.tv_title, albumDetailItem.title);
                String content = albumDetailItem.content;
                // isEmpty covers both null and "" units. The unit is appended with no space, so
                // "12" with "次" shows "12次". The company and keywords items are built without a
                // unit and show their content bare.
                if (!TextUtils.isEmpty(albumDetailItem.unit)) {
                    content += albumDetailItem.unit;
                }
                baseViewHolder.setText(R.id.tv_content, content);
            }
        };
        rvInfos.setAdapter(adapter);
    }

    private List<AlbumDetailItem> getAlbumDetailItems(SaleAlbumListData.Album saleAlbum) {
        List<AlbumDetailItem> items = new ArrayList<>();
        // The list order sets the grid order. With two columns, sales and price fill row one,
        // stock and company fill row two, and keywords sits alone on row three.
        items.add(new AlbumDetailItem("成交量", "" + saleAlbum.getBargain_buy_times(), "次"));
        items.add(new AlbumDetailItem("价格", StringUtils.formatPrice(saleAlbum.getBargain_price()), "门图币"));
        items.add(new AlbumDetailItem("库存", "" + saleAlbum.getInventory(), "件"));
        items.add(new AlbumDetailItem("所属公司", saleAlbum.getCompany()));
        items.add(new AlbumDetailItem("关键词", saleAlbum.getKeywords()));
        return items;
    }

    private void initView() {
        initToolBar(toolbar);

        // Two columns, matching the pairing of the five detail items.
        rvInfos.setLayoutManager(new GridLayoutManager(this, 2));
        rvInfos.addItemDecoration(new DividerGridItemDecoration(this));
    }

    @OnClick(R.id.btn_buy)
    public void onClick() {
        // An ArrayList rather than a List, so putExtra accepts it as Serializable. The key
        // "albumItems" is the one AlbumScaleActivity must read.
        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        AlbumItem albumItem = new AlbumItem(salePriceAlbum.getFile_url(), salePriceAlbum.getThumb_url(), salePriceAlbum.getName());
        albumItems.add(albumItem);
        Intent intent = new Intent(getApplicationContext(), AlbumScaleActivity.class);
        intent.putExtra("albumItems", albumItems);
        startActivity(intent);
    }

    /**
     * Both ids share one handler and are dispatched on the view id; any other id does nothing.
     */
    @OnClick({R.id.tv_add_to_shop_car, R.id.iv_shop_car})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_add_to_shop_car:
                addToCart();
                break;
            case R.id.iv_shop_car:
                AlbumBusiness.gotoShopCar(this);
                break;
        }
    }

    /**
     * 添加相册入购物车
     */
    private void addToCart() {
        // A null user means nobody is logged in, so no request is sent.
        User user = UserUtil.getUser(this, getSupportFragmentManager());
        if (user == null) {
            Toast.makeText(this, R.string.to_login, Toast.LENGTH_SHORT).show();
            return;
        }

        // 判断库存
        if (salePriceAlbum.getInventory() <= 0) {
            ToastUtils.showShortSafe(getString(R.string.the_product_is_sell_out)); // 产品已卖完
            return;
        }

        // The numeric id is sent as a string.
        Call<BaseEntity> call = cartService.addSingleAlbumToCart(user.uid, "" + salePriceAlbum.getId());
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                BaseEntity entity = response.body();
                // Success needs a body whose status is positive. A null body, which Retrofit gives
                // for a non-2xx response, falls to the else branch.
                if (entity != null && entity.status > 0) {
                    Toast.makeText(getApplicationContext(), R.string.add_cart_success, Toast.LENGTH_SHORT).show();
                    // 购物车数量＋1
                    AlbumBusiness.increaseCartNum();
                    // 更新购物车数量UI
                    AlbumBusiness.updateCartNum(tvBuyNum);
                } else {
                    // Shows the server's message when a body came back, and otherwise the generic
                    // failure text.
                    Toast.makeText(getApplicationContext(),
                            entity != null ? entity.message : getString(R.string.add_cart_failed),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                // Reached on network or conversion errors; the cart count and badge stay
                // unchanged.
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
