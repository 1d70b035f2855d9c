/*
 * Shows one new album passed in by NewAreaFragment: its name as the title, its cover, and a
 * two-column grid of detail rows. Tapping the cover opens AlbumScaleActivity on that album alone.
 * The cart icon opens the cart, and the add button posts the album to the user's cart through
 * CartService. The cart-count badge tvBuyNum is set from AlbumBusiness when the screen opens and
 * again after each successful add, and every click handler reads the album field set in initData.
 */
package com.pelviren.montu.home.vip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.api.CartService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.AlbumDetailItem;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.entity.NewAlbumListData;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.home.AlbumBusiness;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.UserUtil;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewAlbumDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_infos)
    RecyclerView rvInfos;
    @BindView(R.id.tv_buy_num)
    TextView tvBuyNum;
    @BindView(R.id.iv_cover)
    ImageView ivCover;// 封面

    private CartService cartService;

    /**
     * Set once in initData from the intent, then read by the cover and cart handlers.
     */
    private NewAlbumListData.Content.Album album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_album_detail);
        ButterKnife.bind(this);
        // initView must come first: initAlbumInfo calls getSupportActionBar(), which relies on
        // initToolBar having set the toolbar.
        initView();
        initData();
    }

    private void initData() {
        // Created before anything else, because addToCart relies on it.
        cartService = RetrofitUtil.getRetrofit().create(CartService.class);

        // The key must match the one NewAreaFragment puts. A missing extra leaves album null, and
        // initAlbumInfo then throws.
        album = (NewAlbumListData.Content.Album) getIntent().getSerializableExtra("key_new_album");
        initAlbumInfo(album);
        // Puts the cart count from AlbumBusiness on the badge when the screen opens.
        AlbumBusiness.updateCartNum(tvBuyNum);
    }

    private void initAlbumInfo(NewAlbumListData.Content.Album album) {
        getSupportActionBar().setTitle(album.getName());
        Glide.with(this).load(album.getThumb_url()).into(ivCover);

        List<AlbumDetailItem> infoItems = getAlbumDetailItems(album);

        // The adapter is built here, with the rows, because the rows only exist once the album is
        // known.
        BaseQuickAdapter<AlbumDetailItem, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<AlbumDetailItem, BaseViewHolder>(R.layout.item_album_detail, infoItems) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, AlbumDetailItem albumDetailItem) {
                baseViewHolder.setText(R.id.tv_title, albumDetailItem.title);
                String content = albumDetailItem.content;
                // The unit goes straight after the value, so "12" with unit "次" shows "12次". With
                // an empty or null unit only the value shows.
                if (!TextUtils.isEmpty(albumDetailItem.unit)) {
                    content += albumDetailItem.unit;
                }
                baseViewHolder.setText(R.id.tv_content, content);
            }
        };

        rvInfos.setAdapter(baseQuickAdapter);
    }

    /**
     * Builds four rows in a fixed order: style, deal count, price and keywords. Only the count and
     * the price are given a unit.
     */
    private List<AlbumDetailItem> getAlbumDetailItems(NewAlbumListData.Content.Album album) {
        List<AlbumDetailItem> infoItems = new ArrayList<>();
        infoItems.add(new AlbumDetailItem("款式", album.getLabel_list()));
        // Concatenating with "" turns the number into the text the row holds.
        infoItems.add(new AlbumDetailItem("成交量", album.getBuy_times() + "", "次"));
        // The price text comes from AlbumBusiness.getPrice, which is given all three of the
        // album's prices.
        infoItems.add(new AlbumDetailItem("价格", AlbumBusiness.getPrice(this, album.getPrice(), album.getVip_price(), album.getSilver_price()), "门图币"));
        infoItems.add(new AlbumDetailItem("关键词", album.getKeywords()));
        return infoItems;
    }

    private void initView() {
        initToolBar(toolbar);

        // Two columns, so the four rows fill two grid lines.
        rvInfos.setLayoutManager(new GridLayoutManager(this, 2));
        rvInfos.addItemDecoration(new DividerGridItemDecoration(this));
    }

    @OnClick(R.id.iv_cover)
    public void onClick() {
        // AlbumScaleActivity takes a list, so the one album is wrapped in a single-item list.
        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        AlbumItem albumItem = new AlbumItem(album.getFile_url(), album.getThumb_url(), album.getName());
        albumItems.add(albumItem);

        Intent intent = new Intent(getApplicationContext(), AlbumScaleActivity.class);
        intent.putExtra("albumItems", albumItems);
        startActivity(intent);
    }

    @OnClick({R.id.iv_shop_car, R.id.tv_add_to_shop_car})
    public void onClick(View view) {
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
        if (user == null) {
            // Nobody is logged in, so no request is sent.
            Toast.makeText(this, R.string.to_login, Toast.LENGTH_SHORT).show();
        } else {
            // The id is sent as a string, made by concatenating it with "".
            Call<BaseEntity> call = cartService.addSingleAlbumToCart(user.uid, album.getId() + "");
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    BaseEntity baseEntity = response.body();
                    // A status above zero means the add worked. The local count is raised before
                    // the badge is refreshed, so the badge shows the new count.
                    if (baseEntity != null && baseEntity.status > 0) {
                        Toast.makeText(getApplicationContext(), R.string.add_cart_success, Toast.LENGTH_SHORT).show();
                        AlbumBusiness.increaseCartNum();
                        AlbumBusiness.updateCartNum(tvBuyNum);
                    } else if (baseEntity != null) {
                        Toast.makeText(getApplicationContext(), baseEntity.message, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    // Network and conversion failures land here rather than in onResponse.
                    t.printStackTrace();
                    Toast.makeText(getApplicationContext(), R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
