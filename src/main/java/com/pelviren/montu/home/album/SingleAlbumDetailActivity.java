/*
 * Shows one album cover at a time in a ViewPager, with a two-column grid of that cover's details
 * below it, and lets the user zoom the cover, share it or add it to the cart. The intent supplies
 * the AlbumCoverData and the starting index. onCreate binds the views, then initData builds the
 * pager and calls updateInfo, then setListener wires page swipes and image taps. Every page change
 * goes through updateInfo, which stores the index in the position field that sharing, zooming and
 * cart requests read later. Adding to the cart takes one of two paths: grid albums bought as
 * products first fetch color and bar options and open a bottom sheet, while all others post the
 * cover id directly.
 */
package com.pelviren.montu.home.album;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelviren.montu.R;
import com.pelviren.montu.api.CartService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.base.BasePagerAdapter;
import com.pelviren.montu.entity.AlbumCover;
import com.pelviren.montu.entity.AlbumCoverData;
import com.pelviren.montu.entity.AlbumDetailItem;
import com.pelviren.montu.entity.AlbumItem;
import com.pelviren.montu.entity.GridAlbumColorAndBarData;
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
 * 单个相册详情
 */
public class SingleAlbumDetailActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.vp_album_covers)
    ViewPager vpAlbumCovers;
    @BindView(R.id.rv_infos)
    RecyclerView rvInfos;
    @BindView(R.id.tv_buy_num)
    TextView tvBuyNum;
    @BindView(R.id.tv_add_to_shop_car)
    TextView tvAddToShopCar;

    private AlbumCoverData albumCoverData;
    private AlbumCoverPagerAdapter albumCoverPagerAdapter;

    /**
     * Only updateInfo writes this field, and initData calls updateInfo once before any swipe, so
     * the field starts at the intent's index.
     */
    private int position;//当前相册封面下标，view pager 和 分享共用，放这里
    private CartService cartService;//相册购物车 API


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_album_detail);
        ButterKnife.bind(this);

        initView();

        initData();

        setListener();
    }

    private void setListener() {
        // Each newly selected page rebuilds the title and the detail grid for that cover and moves
        // the shared position field.
        vpAlbumCovers.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateInfo(position);
            }
        });

        albumCoverPagerAdapter.setListener(new BasePagerAdapter.Listener() {
            @Override
            public void onItemClick(View view, int position) {
                handlePagerImageClick(view);
            }
        });
    }

    //配合shared element传入相应参数
    private void handlePagerImageClick(View view) {
        // Picks the cover through the position field set by updateInfo, not through the index
        // handed to the click listener.
        AlbumCover currAlbumCover = albumCoverData.albumCoverList.get(position);//每张专题封面
        //构造一张专题封面
        ArrayList<AlbumItem> albumItems = new ArrayList<>();
        // The zoom screen takes a list of AlbumItem, so the single cover is wrapped as a
        // one-element list carrying its full-size url, thumbnail url and name.
        AlbumItem albumItem = new AlbumItem(currAlbumCover.fileUrl, currAlbumCover.thumbUrl, currAlbumCover.albumCoverBean.name);
        albumItems.add(albumItem);

        Intent intent = new Intent(this, AlbumScaleActivity.class);
        intent.putExtra("albumItems", albumItems);

        // Shared element transitions need API 21, so older devices get a plain start. On newer
        // devices the tapped view animates into the zoom screen, which must tag its target view
        // with the same "test" transition name for the animation to match.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            startActivity(intent);
        } else {
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, view, "test");
            startActivity(intent, options.toBundle());
        }
    }

    private void initData() {
        cartService = RetrofitUtil.getRetrofit().create(CartService.class);

        //intent 取出数据
        albumCoverData = (AlbumCoverData) getIntent().getSerializableExtra("albumCoverData");
        // This local shadows the position field, which gets its value only through the updateInfo
        // call below. The default of 0 opens the first cover.
        int position = getIntent().getIntExtra("albumCoverDataPosition", 0);

        // vp 相关
        albumCoverPagerAdapter = new AlbumCoverPagerAdapter(this, R.layout.item_vp_album_covers, albumCoverData.albumCoverList);
        vpAlbumCovers.setAdapter(albumCoverPagerAdapter);
        // The page listener is only added later in setListener, so setCurrentItem triggers no
        // updateInfo here. The direct call below is what fills the title and details for the first
        // page shown.
        vpAlbumCovers.setCurrentItem(position);
        updateInfo(position);

        //显示购物车数量
        AlbumBusiness.updateCartNum(tvBuyNum);
    }


    private void initView() {
        initToolBar(toolbar);
        // With two columns, detail items lay out in pairs, so items 0 and 1 share the first row.
        rvInfos.setLayoutManager(new GridLayoutManager(this, 2));
        rvInfos.addItemDecoration(new DividerGridItemDecoration(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        addShare(toolbar);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected String getShareUrl() {
        // Shares the link of the cover currently shown, read through the position field.
        return albumCoverData.albumCoverList.get(position).albumCoverBean.share_url;
    }

    /**
     * 更新相册封面 信息
     *
     * @param position
     */
    private void updateInfo(int position) {
        this.position = position;//保存当前位置，以便分享图片等泛用

        final List<AlbumCover> albumCoverList = albumCoverData.albumCoverList;
        AlbumCover albumCover = albumCoverList.get(position);

        //设置相册封面名称 显示到 title 中
        getSupportActionBar().setTitle(albumCover.albumCoverBean.name);

        // A new adapter with a fresh item list is created on every page change rather than
        // updating a shared list.
        final List<AlbumDetailItem> items = getAlbumDetailItems(albumCover);

        BaseQuickAdapter<AlbumDetailItem, BaseViewHolder> adapter = new BaseQuickAdapter<AlbumDetailItem, BaseViewHolder>(R.layout.item_album_detail, items) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, AlbumDetailItem albumDetailItem) {
                baseViewHolder.setText(R.id.tv_title, albumDetailItem.title);
                String content = albumDetailItem.content;
                // A null or empty unit leaves the content unchanged. Otherwise the unit is
                // appended with no space, so content "120" with unit "次" reads "120次".
                if (!TextUtils.isEmpty(albumDetailItem.unit)) {
                    content += albumDetailItem.unit;
                }
                baseViewHolder.setText(R.id.tv_content, content);

                LinearLayout llContainer = baseViewHolder.getView(R.id.ll_container);
                // Layout positions 0 and 1 form the first grid row and get the smaller height. For
                // a non-grid album those are view count and style. For a grid album they are view
                // count and keywords, its only two items.
                if (baseViewHolder.getLayoutPosition() == 0 || baseViewHolder.getLayoutPosition() == 1) {
                    llContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.album_detail_height_small);
                } else {
                    llContainer.getLayoutParams().height = (int) getResources().getDimension(R.dimen.album_detail_height_normal);
                }
            }
        };
        rvInfos.setAdapter(adapter);
    }

    private List<AlbumDetailItem> getAlbumDetailItems(AlbumCover albumCover) {
        List<AlbumDetailItem> items = new ArrayList<>();

        // Item order matters here because updateInfo gives the first two items the short row
        // height.
        items.add(new AlbumDetailItem("浏览量", albumCover.albumCoverBean.click_times, "次"));

        // Grid albums, decided by cid, skip style, price and contents and keep only view count and
        // keywords. Each of the three blocks repeats the same check.
        if (!StaticDataServer.isGrid(albumCoverData.cid)) {
            items.add(new AlbumDetailItem("款式", albumCover.albumCoverBean.style_list));
        }

        if (!StaticDataServer.isGrid(albumCoverData.cid)) {
            String unit = "门图币";
            // The price unit depends on the album type: print albums switch to the second unit
            // label instead of the default one.
            if (StaticDataServer.isPrint(albumCoverData.type)) {
                unit = "分公司币";
            }
            items.add(new AlbumDetailItem("价格", AlbumBusiness.getPrice(this, albumCover.albumCoverBean), unit));
        }
        if (!StaticDataServer.isGrid(albumCoverData.cid)) {
            items.add(new AlbumDetailItem("包含", albumCover.albumCoverBean.contain));
        }
        items.add(new AlbumDetailItem("关键字", albumCover.albumCoverBean.keywords));
        return items;
    }


    @OnClick({R.id.tv_add_to_shop_car, R.id.iv_shop_car})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_shop_car:
                AlbumBusiness.gotoShopCar(this);
                break;
            case R.id.tv_add_to_shop_car:
                addToShopCar();
                break;
            default:
                break;
        }
    }

    private void addToShopCar() {
        // A null user means nobody is logged in. In that case only a login prompt is shown and no
        // request is sent.
        User user = UserUtil.getUser(this, getSupportFragmentManager());
        if (user == null) {
            Toast.makeText(this, R.string.to_login, Toast.LENGTH_SHORT).show();
        } else {
            // Both conditions must hold. A grid album with any other consumption type goes down
            // the direct add path.
            if (StaticDataServer.isGrid(albumCoverData.cid) && StaticDataServer.isProduct(albumCoverData.type)) {//画框：消费方式 =产品操作时
                addGridAlbumToCart(user);
            } else {
                addAlbumToCart(user);
            }
        }
    }

    private void addGridAlbumToCart(User user) {
        // The button stays disabled until a callback runs, so repeated taps cannot queue several
        // option requests. Both onResponse and onFailure re-enable it.
        tvAddToShopCar.setEnabled(false);
        final AlbumCover curAlbumCover = getCurrAlbumCover();//保存当前选中的封面引用，因为可能在回调过程中当前 position 发生改变

        Call<GridAlbumColorAndBarData> call = cartService.getGridAlbumColorsAndBars(user.uid, curAlbumCover.albumCoverBean.id);
        call.enqueue(new Callback<GridAlbumColorAndBarData>() {
            @Override
            public void onResponse(Call<GridAlbumColorAndBarData> call, Response<GridAlbumColorAndBarData> response) {
                tvAddToShopCar.setEnabled(true);
                GridAlbumColorAndBarData data = response.body();
                // A reply counts as success only when a body is present and its status is
                // positive. A null body counts as failure.
                if (data != null && data.getStatus() > 0) {//成功
                    //底部弹出颜色选择
                    showBottomSheet(data, curAlbumCover.albumCoverBean.id);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GridAlbumColorAndBarData> call, Throwable t) {
                tvAddToShopCar.setEnabled(true);
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showBottomSheet(GridAlbumColorAndBarData data, String albumId) {
        // The sheet receives the fetched options and the album id captured before the request, and
        // is shown under its simple class name as its tag.
        CartBottomSheetFragment bottomSheet = CartBottomSheetFragment.newInstance(data, albumId);
        bottomSheet.show(getSupportFragmentManager(), bottomSheet.getClass().getSimpleName());
    }

    private void addAlbumToCart(User user) {
        // The cover id is read from position when the tap happens, not when the response arrives.
        Call<BaseEntity> call = cartService.addSingleAlbumToCart(user.uid, albumCoverData.albumCoverList.get(position).albumCoverBean.id);
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                BaseEntity entity = response.body();
                // On success the local cart count is bumped before the badge refreshes. A
                // rejection that carries a body shows the server's message, and a missing body
                // shows the generic failure text.
                if (entity != null && entity.status > 0) {
                    Toast.makeText(getApplicationContext(), R.string.add_cart_success, Toast.LENGTH_SHORT).show();
                    AlbumBusiness.increaseCartNum();
                    AlbumBusiness.updateCartNum(tvBuyNum);//获取服务器数据，更新购物车数量
                } else if (entity != null) {
                    Toast.makeText(getApplicationContext(), entity.message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                t.printStackTrace();
                Toast.makeText(getApplicationContext(), R.string.add_cart_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 以防止使用到position的时候，position已经发生改变
     *
     * @return 当前btn对应的AlbumCover
     */
    private AlbumCover getCurrAlbumCover() {
        // Callers whose work outlives a page change should keep the returned reference, as
        // addGridAlbumToCart does, instead of reading position again later.
        return albumCoverData.albumCoverList.get(position);
    }
}
