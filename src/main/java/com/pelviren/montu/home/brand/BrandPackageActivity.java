/*
 * Builds the brand packaging home screen: a three-column grid of mixed text and image items
 * fetched from the server, topped by a header with a title image and a fixed grid of shortcut
 * functions. onCreate only sets up the toolbar and starts loadData. The list adapter and header
 * are created only after the request completes, because both need the loaded items and the title
 * image url. The toolbar menu opens a contact screen.
 */
package com.pelviren.montu.home.brand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.BrandPackageService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.entity.BrandMultiDataWrap;
import com.pelviren.montu.entity.BrandMultipleItem;
import com.pelviren.montu.entity.HomeFunction;
import com.pelviren.montu.func.BrandHomeDataTransFunc;
import com.pelviren.montu.home.StaticDataServer;
import com.pelviren.montu.util.RetrofitUtil;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 品牌包装
 */
public class BrandPackageActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    /**
     * Filled in onNext of the load. The header reads it, so initHeaderView must run after the
     * request completes.
     */
    private String titleImageUrl;

    private BrandPackageAdapter brandPackageAdapter;
    /**
     * Stays null until the server response arrives. The span lookup reads it for every position.
     */
    private List<BrandMultipleItem> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_package);
        ButterKnife.bind(this);
        initView();
    }

    private void initHeaderView() {
        // Inflated with no parent because the adapter attaches it as the list header.
        View headerView  = LayoutInflater.from(this).inflate(R.layout.part_brand_package_header_view, null);
        ImageView ivTop = headerView.findViewById(R.id.iv_top);
        // 加载图片
        Glide.with(getApplicationContext())
                .load(titleImageUrl)
                .into(ivTop);

        // 加载功能 区域
        initFunctionLayout(headerView);

        // 添加 额外 的 view 到 Adapter 中
        brandPackageAdapter.addHeaderView(headerView);

    }

    private void initFunctionLayout(View headerView) {
        RecyclerView rvHomeFunctions = headerView.findViewById(R.id.rv_home_functions);
        // Shortcut functions lay out three per row, separately from the main list's grid.
        rvHomeFunctions.setLayoutManager(new GridLayoutManager(this, 3));

        // 使用同一个 item 布局
        BaseQuickAdapter<HomeFunction, BaseViewHolder> adapter =
                new BaseQuickAdapter<HomeFunction, BaseViewHolder>(R.layout.item_brand_function, StaticDataServer.getBrandHomeFunctions()) {
                    @Override
                    protected void convert(BaseViewHolder baseViewHolder, HomeFunction homeFunction) {
                        baseViewHolder.setText(R.id.tv_title, homeFunction.title);
                        // A color resource id of 0 means no color was set, so the card keeps its
                        // layout background.
                        if (homeFunction.iconBgColorResId != 0) {
                            CardView cardView = baseViewHolder.getView(R.id.card_view);
                            cardView.setCardBackgroundColor(getResources().getColor(homeFunction.iconBgColorResId));
                        }
                    }
                };

        rvHomeFunctions.setAdapter(adapter);
        rvHomeFunctions.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Reads the tapped item from the adapter's data, which is the static function list
                // passed to its constructor.
                HomeFunction homeFunction = (HomeFunction) baseQuickAdapter.getData().get(i);
                // Functions without a target screen ignore taps. The others open their screen and
                // pass their title as the "title" extra.
                if (homeFunction.targetClass != null) {
                    Intent intent = new Intent(getApplicationContext(), homeFunction.targetClass);
                    intent.putExtra("title", homeFunction.title);
                    startActivity(intent);
                }
            }
        });
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle("品牌包装");

        loadData();
    }

    private void loadData() {
        BrandPackageService brandPackageService = RetrofitUtil.getRetrofit().create(BrandPackageService.class);

        // BrandHomeDataTransFunc converts the raw response on the io thread, and results are
        // delivered on the main thread, where the views are touched. The subscriber is a
        // ProgressDialogSubscriber bound to this activity, and onCompleted calls its super first.
        brandPackageService.mobileBrandIndex()
                .map(new BrandHomeDataTransFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<BrandMultiDataWrap>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // Adapter creation waits for completion, which in RxJava comes after
                        // onNext has stored the data.
                        initAdapter();
                    }

                    @Override
                    public void onNext(BrandMultiDataWrap brandMultiDataWrap) {
                        data = brandMultiDataWrap.data;
                        titleImageUrl = brandMultiDataWrap.titleImageUrl;
                    }
                });
    }

    private void initAdapter() {
        rvList.setLayoutManager(new GridLayoutManager(this, 3));
        brandPackageAdapter = new BrandPackageAdapter(data);

        rvList.setAdapter(brandPackageAdapter);
        //当item显示占用多行（占用一行以上），我们使用它来为GridLayoutManager设置SpanSizeLookup对象来设置其监听事件
        brandPackageAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int position) {
                // Each item reports how many of the three columns it takes: a span of 3 fills a
                // whole row, and a span of 1 takes a third of it.
                return data.get(position).getSpanSize();
            }
        });

        // Runs last because addHeaderView needs the adapter created above.
        initHeaderView();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_brand_package, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.contact_us:
                Intent intent = new Intent(this, ContactUsActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returns true for every item, including items not handled in the switch.
        return true;
    }
}
