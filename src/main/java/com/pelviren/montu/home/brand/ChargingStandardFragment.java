/*
 * Lists the charging standards (packages) for the title in the "activityTitle" argument. Each row
 * can open a detail page, a consultation screen or a purchase screen. onCreateView binds the
 * views, sets isPrepared, configures the list, loads the data and attaches the listener. loadData
 * keeps the package list from the response's content and builds the adapter on completion. convert
 * registers three child views per row, and the RecyclerView listener dispatches on the id of the
 * clicked child. Buying needs a user from UserUtil.
 */
package com.pelviren.montu.home.brand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.BrandPackageService;
import com.pelviren.montu.base.LazyBaseFragment;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.entity.BrandPackageData;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.UserUtil;
import com.pelviren.montu.view.refresh.refresh.ListViewDecoration;

import java.text.DecimalFormat;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChargingStandardFragment extends LazyBaseFragment {
    @BindView(R.id.rv_charging_standard)
    RecyclerView rvChargingStandard;
    /**
     * Taken from the last response's content via getPackageX(); null until a response arrives.
     */
    private List<BrandPackageData.ContentBean.ChargingStandard> chargingStandardList;
    /**
     * Each package id is appended to this base to form the detail page URL.
     */
    private static final String DETAIL_URL = "http://www.catalog-portal.example/mobilePackageDetail/";
    private String activityTitle;


    /**
     * Sets only the tab label; arguments holding "activityTitle" must be set separately before the
     * view is created, because initData reads them.
     */
    public static ChargingStandardFragment getInstance(String title) {
        ChargingStandardFragment sf = new ChargingStandardFragment();
        sf.title = title;
        return sf;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_charging_standard, container, false);
        ButterKnife.bind(this, contentView);
        isPrepared = true;
        initView();
        initData();
        setListener();
        return contentView;
    }

    private void setListener() {
        // Whole-row taps do nothing. Only the children registered with addOnClickListener in
        // convert reach onItemChildClick.
        rvChargingStandard.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                BrandPackageData.ContentBean.ChargingStandard chargingStandard = (BrandPackageData.ContentBean.ChargingStandard) adapter.getItem(position);
                // Any clicked id that is not one of these three cases is ignored.
                switch (view.getId()) {
                    case R.id.tv_more:
                        // Unlike the case list, only a name and URL are passed here, with no share
                        // URL.
                        String url = DETAIL_URL + chargingStandard.getId();
                        String name = chargingStandard.getName();
                        Intent intent = new Intent(getActivity(), Html5Activity.class);
                        intent.putExtra("name",name);
                        intent.putExtra("url", url);
                        startActivity(intent);
                        break;
                    case R.id.btn_to_ask:
                        // ConsultPackageActivity reads this id back from "package_id" in its
                        // initData.
                        Intent consultIntent = new Intent(getActivity(), ConsultPackageActivity.class);
                        consultIntent.putExtra("package_id", chargingStandard.getId());
                        startActivity(consultIntent);
                        break;
                    case R.id.btn_to_buy:
                        toBuy(chargingStandard.getId());
                        break;
                }
            }
        });
    }

    /**
     * A null result from UserUtil.getUser only shows the login-prompt toast. Otherwise
     * BuyPackageActivity gets the package id and the user's uid as extras.
     */
    private void toBuy(String packageId) {
        User user = UserUtil.getUser(getActivity(), getFragmentManager());
        if (user==null) {
            ToastUtils.showShortSafe(R.string.to_login);
        } else {
            Intent intent = new Intent(getActivity(), BuyPackageActivity.class);
            intent.putExtra("package_id", packageId);
            intent.putExtra("uid", user.uid);
            startActivity(intent);

        }
    }

    private void initView() {
        rvChargingStandard.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvChargingStandard.addItemDecoration(new ListViewDecoration(getResources().getDrawable(R.drawable.divider_recycler)));
    }

    private void initData() {
        // This is null when the key is missing, and the null is passed as-is to
        // mobileBrandPackages.
        activityTitle = getArguments().getString("activityTitle", null);
        loadData();
    }

    @Override
    public void loadData() {
        BrandPackageService brandPackageService = RetrofitUtil.getRetrofit().create(BrandPackageService.class);
        Observable<BrandPackageData> observable = brandPackageService.mobileBrandPackages(activityTitle);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<BrandPackageData>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The adapter is created only when the stream completes; a failed request
                        // reaches onError instead, so no list is shown.
                        initAdapter();
                    }

                    @Override
                    public void onNext(BrandPackageData brandPackageData) {
                        // Each emission replaces the list with the packages inside the response's
                        // content object.
                        chargingStandardList = brandPackageData.getContent().getPackageX();
                    }
                });

    }

    private void initAdapter() {
        BaseQuickAdapter<BrandPackageData.ContentBean.ChargingStandard, BaseViewHolder> adapter = new BaseQuickAdapter<BrandPackageData.ContentBean.ChargingStandard, BaseViewHolder>(R.layout.item_charging_standard, chargingStandardList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, BrandPackageData.ContentBean.ChargingStandard chargingStandard) {
                ImageView ivImage = baseViewHolder.getView(R.id.iv_image);
                // A null or empty file URL falls back to a fixed default image.
                String fileUrl = chargingStandard.getFile_url();
                if (TextUtils.isEmpty(fileUrl)) {
                    fileUrl = "http://www.catalog-portal.example/pic/ppbz/a.png";
                }
                // The "#" pattern prints no fraction digits, so the price is rounded to a whole
                // number using DecimalFormat's default half-even rounding. For example, "199.6"
                // shows as 200. Text that fails to parse is logged and shows as 0.
                DecimalFormat df = new DecimalFormat("#");
                float parsedPrice = 0;
                try {
                    parsedPrice = Float.parseFloat(chargingStandard.getPrice());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                String price = df.format(parsedPrice);
                // Loads through the application context, which needs the fragment to still be
                // attached when a row binds.
                Glide.with(getActivity().getApplicationContext()).load(fileUrl).into(ivImage);
                baseViewHolder
                        .setText(R.id.tv_name, chargingStandard.getName())
                        .setText(R.id.tv_price, price)
                        .setText(R.id.tv_sub_title, chargingStandard.getPosition())
                        .setText(R.id.tv_desc, chargingStandard.getIntroduction());
                // These registrations are what route taps on the three buttons to
                // onItemChildClick.
                baseViewHolder.addOnClickListener(R.id.tv_more);
                baseViewHolder.addOnClickListener(R.id.btn_to_ask);
                baseViewHolder.addOnClickListener(R.id.btn_to_buy);
            }
        };
        rvChargingStandard.setAdapter(adapter);


    }
}
