/*
 * Shows one album from a list of album covers: a ViewPager pages through the covers, a
 * three-column grid below lists the current cover's details, and a bottom bar either buys the
 * whole set or adds the album to the cart. The cover list and starting index arrive in the Intent.
 * Both the initial call and onPageSelected go through updateInfo, which records position, so
 * getCurrAlbumCover, loadAllAlbums, buyPackage and addToShopCar all act on the page now shown.
 * initView must run before initData because updateInfo fills infoAdapter, and initCart reads
 * albumCoverData, so it runs after initData; requests go through Retrofit services and report
 * their outcome with toasts.
 */
package com.pelviren.montu.home.album;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AlbumService;
import com.pelviren.montu.api.CartService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.base.BasePagerAdapter;
import com.pelviren.montu.entity.AlbumCover;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.AlbumCoverListData;
import com.pelviren.montu.entity.AlbumInfoMultiItem;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.entity.AlbumListData;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.home.AlbumBusiness;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.home.scale.AlbumScaleActivity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.UserUtil;
import com.pelviren.montu.view.refresh.refresh.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 打包出售 / 现书 / 定制书 相册详情：打包出售的整套购买，其余的加入购物车。
 */
public class PackageAlbumDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vp_album_covers)
    ViewPager vpAlbumCovers;
    @BindView(R.id.rv_infos)
    RecyclerView rvInfos;
    @BindView(R.id.vs_cart_package)
    ViewStub vsCartPackage;
    @BindView(R.id.vs_cart_real)
    ViewStub vsCartReal;
    @BindView(R.id.fl_cart)
    FrameLayout flCart;

    /**
     * Set only in the cart-bar branch of initCart and left null when the package bar is shown, so
     * only the cart-bar code may touch it.
     */
    private TextView tvBuyNum;//现书购物车数量

    private AlbumCoverData albumCoverData;
    /**
     * Index into albumCoverData.albumCoverList; updateInfo writes it and getCurrAlbumCover reads
     * it.
     */
    private int position;//当前相册封面下标
    private AlbumInfoMultiItemAdapter infoAdapter;
    private AlbumService albumService;
    private CartService cartService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_album_detail);
        ButterKnife.bind(this);
        initView();
        initData();
        initCart();
    }

    private void initView() {
        initToolBar(toolbar);
        rvInfos.setLayoutManager(new GridLayoutManager(this, 3));
        rvInfos.addItemDecoration(new DividerGridItemDecoration(this));
        // Starts with no data; updateInfo supplies the rows.
        infoAdapter = new AlbumInfoMultiItemAdapter(null);
        //每一项占的列数
        infoAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Returns the span stored on each row, measured against the 3 grid columns set
                // above, so each item decides how much of a line it fills.
                return infoAdapter.getData().get(position).spanSize;
            }
        });
        infoAdapter.setListener(new AlbumInfoMultiItemAdapter.Listener() {
            @Override
            public void showAllAlbums(View view) {
                loadAllAlbums();
            }
        });
        rvInfos.setAdapter(infoAdapter);
    }

    private void initData() {
        albumService = RetrofitUtil.getRetrofit().create(AlbumService.class);
        cartService = RetrofitUtil.getRetrofit().create(CartService.class);

        albumCoverData = (AlbumCoverData) getIntent().getSerializableExtra("albumCoverData");
        // This local shadows the field; the field is only set when updateInfo(position) runs
        // below.
        int position = getIntent().getIntExtra("albumCoverDataPosition", 0);

        // albumCoverData is read without a null check, so the albumCoverData extra must be present
        // or the screen fails here.
        AlbumCoverPagerAdapter pagerAdapter = new AlbumCoverPagerAdapter(this, R.layout.item_vp_album_covers, albumCoverData.albumCoverList);
        pagerAdapter.setListener(new BasePagerAdapter.Listener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses getCurrAlbumCover, which reads the position field kept by updateInfo rather
                // than the callback's own argument, and opens the scale viewer with that single
                // cover.
                AlbumCover albumCover = getCurrAlbumCover();
                ArrayList<AlbumItem> albumItems = new ArrayList<>();
                albumItems.add(new AlbumItem(albumCover.fileUrl, albumCover.thumbUrl, albumCover.albumCoverBean.name));
                gotoScale(albumItems);
            }
        });
        vpAlbumCovers.setAdapter(pagerAdapter);
        // setCurrentItem runs before the page listener is added, so it cannot reach updateInfo;
        // the explicit call below covers the first page.
        vpAlbumCovers.setCurrentItem(position);
        vpAlbumCovers.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateInfo(position);
            }
        });
        // Without this call, the title and info grid would stay empty until the user swipes.
        updateInfo(position);
    }

    //打包出售显示整套购买，其余显示加入购物车
    private void initCart() {
        // Only one of the two stubs is ever inflated, so tvBuyNum exists only in the else branch,
        // and inflating the same stub a second time would throw.
        if (StaticDataServer.getAlbumTypeIndex(albumCoverData.type) == 1) {
            View cartView = vsCartPackage.inflate();
            cartView.findViewById(R.id.btn_buy_package).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    buyPackage();
                }
            });
        } else {
            View cartView = vsCartReal.inflate();
            tvBuyNum = (TextView) cartView.findViewById(R.id.tv_buy_num);
            cartView.findViewById(R.id.tv_add_to_shop_car).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addToShopCar();
                }
            });
            cartView.findViewById(R.id.iv_shop_car).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumBusiness.gotoShopCar(PackageAlbumDetailActivity.this);
                }
            });
            // Shows the current cart count as soon as the bar appears.
            AlbumBusiness.updateCartNum(tvBuyNum);
        }
    }

    private void updateInfo(int position) {
        // Stored first because getCurrAlbumCover on the next line reads it.
        this.position = position;
        AlbumCoverListData.AlbumCoverBean bean = getCurrAlbumCover().albumCoverBean;
        getSupportActionBar().setTitle(bean.name);

        // Rebuilds all five rows for the new page; setNewData replaces the previous rows instead
        // of appending to them.
        List<AlbumInfoMultiItem> items = new ArrayList<>();
        items.add(new AlbumInfoMultiItem(AlbumInfoMultiItem.TEXT, AlbumInfoMultiItem.ONE_SPAN, "浏览量", bean.click_times, "次"));
        items.add(new AlbumInfoMultiItem(AlbumInfoMultiItem.TEXT, AlbumInfoMultiItem.ONE_SPAN, "价格", AlbumBusiness.getPrice(this, bean), "门图币"));
        items.add(new AlbumInfoMultiItem(AlbumInfoMultiItem.TEXT, AlbumInfoMultiItem.ONE_SPAN, "包含", bean.contain));
        items.add(new AlbumInfoMultiItem(AlbumInfoMultiItem.TEXT_WITH_PIC, AlbumInfoMultiItem.THREE_SPAN, "画册详情", "查看全部相册"));
        items.add(new AlbumInfoMultiItem(AlbumInfoMultiItem.LONG_TEXT, AlbumInfoMultiItem.THREE_SPAN, "关键字", bean.keywords));
        infoAdapter.setNewData(items);
    }

    //整套相册逐张查看
    private void loadAllAlbums() {
        AlbumCoverListData.AlbumCoverBean bean = getCurrAlbumCover().albumCoverBean;
        // Asks for the album's pages using the data set's cid together with the current bean's id
        // and fid.
        Call<AlbumListData> call = albumService.getAlbumList(albumCoverData.cid, bean.id, bean.fid);
        call.enqueue(new Callback<AlbumListData>() {
            @Override
            public void onResponse(Call<AlbumListData> call, Response<AlbumListData> response) {
                AlbumListData data = response.body();
                ArrayList<AlbumItem> albumItems = new ArrayList<>();
                // A null body or null content falls through to an empty list and the no-data
                // toast.
                if (data != null && data.content != null) {
                    for (AlbumCoverListData.AlbumCoverBean album : data.content) {
                        albumItems.add(new AlbumItem(album.file_url, album.thumb_url, album.name));
                    }
                }
                // For example, 12 returned pages open the scale viewer with 12 items, while 0
                // pages show no_data instead.
                if (albumItems.isEmpty()) {
                    Toast.makeText(getApplicationContext(), R.string.no_data, Toast.LENGTH_SHORT).show();
                } else {
                    gotoScale(albumItems);
                }
            }

            @Override
            public void onFailure(Call<AlbumListData> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.no_data, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void gotoScale(ArrayList<AlbumItem> albumItems) {
        // The ArrayList goes in through the Serializable overload of putExtra, so AlbumItem must
        // be Serializable as well.
        Intent intent = new Intent(this, AlbumScaleActivity.class);
        intent.putExtra("albumItems", albumItems);
        startActivity(intent);
    }

    private void buyPackage() {
        // A null user stops here with the login prompt before any request is made.
        User user = UserUtil.getUser(this, getSupportFragmentManager());
        if (user == null) {
            Toast.makeText(this, R.string.to_login, Toast.LENGTH_SHORT).show();
            return;
        }
        // This check runs before the request; a refusal shows buy_failed without contacting the
        // server.
        if (!AlbumBusiness.canBuySingleAlbum(user, albumCoverData.type)) {
            Toast.makeText(this, R.string.buy_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The user's vip value is sent as its String form, together with the current cover's album
        // id.
        Call<BaseEntity> call = cartService.buyAlbumColletion(user.uid, String.valueOf(user.vip), getCurrAlbumCover().albumCoverBean.id);
        call.enqueue(new BaseEntityCallback(R.string.buy_success, R.string.buy_failed));
    }

    private void addToShopCar() {
        User user = UserUtil.getUser(this, getSupportFragmentManager());
        if (user == null) {
            Toast.makeText(this, R.string.to_login, Toast.LENGTH_SHORT).show();
            return;
        }
        Call<BaseEntity> call = cartService.addSingleAlbumToCart(user.uid, getCurrAlbumCover().albumCoverBean.id);
        // Overrides onSuccess so that the local cart counter goes up only when the server reports
        // a status above 0.
        call.enqueue(new BaseEntityCallback(R.string.add_cart_success, R.string.add_cart_failed) {
            @Override
            void onSuccess() {
                AlbumBusiness.increaseCartNum();
                AlbumBusiness.updateCartNum(tvBuyNum);
            }
        });
    }

    private AlbumCover getCurrAlbumCover() {
        // Throws if position is outside albumCoverList, for example when the
        // albumCoverDataPosition extra points past the end of the list.
        return albumCoverData.albumCoverList.get(position);
    }

    //购买和加入购物车的共同回调：成功或失败都给出提示
    private class BaseEntityCallback implements Callback<BaseEntity> {
        /**
         * String resource ids for the two fixed toasts, chosen by each caller.
         */
        private final int successResId;
        private final int failedResId;

        BaseEntityCallback(int successResId, int failedResId) {
            this.successResId = successResId;
            this.failedResId = failedResId;
        }

        /**
         * Empty hook that runs after the success toast; subclasses add follow-up work here.
         */
        void onSuccess() {
        }

        @Override
        public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
            BaseEntity entity = response.body();
            // Success needs a body with a status above 0. Otherwise the server's message is shown,
            // and the fixed failure text is the last resort: status 0 with a message shows that
            // message, while a null body shows failedResId.
            if (entity != null && entity.status > 0) {
                Toast.makeText(getApplicationContext(), successResId, Toast.LENGTH_SHORT).show();
                onSuccess();
            } else if (entity != null && entity.message != null) {
                Toast.makeText(getApplicationContext(), entity.message, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), failedResId, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Call<BaseEntity> call, Throwable t) {
            t.printStackTrace();
            // A network failure always shows the fixed failure text and never calls onSuccess.
            Toast.makeText(getApplicationContext(), failedResId, Toast.LENGTH_SHORT).show();
        }
    }
}
