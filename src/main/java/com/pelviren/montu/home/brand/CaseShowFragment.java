/*
 * Shows the list of brand cases for the title passed in the "activityTitle" argument, and opens a
 * detail page in Html5Activity when a row is tapped. onCreateView binds the views, sets the
 * inherited isPrepared flag, sets up the list, starts the load and then attaches the click
 * listener. loadData stores the response's case list in onNext and builds the adapter only in
 * onCompleted, so the list stays empty until the request finishes. The tap handler reads items
 * back from whatever adapter the RecyclerView holds at that moment.
 */
package com.pelviren.montu.home.brand;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.BrandPackageService;
import com.pelviren.montu.base.LazyBaseFragment;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.entity.BrandCaseData;
import com.pelviren.montu.util.DateUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.view.refresh.refresh.ListViewDecoration;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CaseShowFragment extends LazyBaseFragment {
    @BindView(R.id.rv_cases)
    RecyclerView rvCases;
    /**
     * Replaced by each onNext in loadData and handed to the adapter in initAdapter; null until a
     * response arrives.
     */
    private List<BrandCaseData.Case> caseList;
    /**
     * Each case id is appended to this base to form the detail page URL.
     */
    private static final String DETAIL_URL = "http://www.catalog-portal.example/mobileCaseDetail/";
    private String activityTitle;


    /**
     * Sets only the inherited title field, which is used as the tab label; initData calls
     * getArguments() directly, so the caller must also set arguments holding "activityTitle"
     * before the view is created.
     */
    public static CaseShowFragment getInstance(String title) {
        CaseShowFragment sf = new CaseShowFragment();
        sf.title = title;
        return sf;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_case_show, container, false);
        ButterKnife.bind(this, contentView);
        // Set before initData starts the first load, so the LazyBaseFragment base sees the view as
        // ready.
        isPrepared = true;
        initView();
        initData();
        setListener();
        return contentView;
    }


    private void setListener() {
        // The listener is attached to the RecyclerView rather than to an adapter, so it also
        // serves the adapter that initAdapter installs later.
        rvCases.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                BrandCaseData.Case brandCase= (BrandCaseData.Case) baseQuickAdapter.getItem(position);
                // For example, a case with id 42 opens DETAIL_URL followed by "42". The name and
                // share URL travel as extras with it.
                String url = DETAIL_URL + brandCase.getId();
                String name = brandCase.getName();
                Intent intent = new Intent(getActivity(), Html5Activity.class);
                intent.putExtra("name",name);
                intent.putExtra("url", url);
                intent.putExtra("share_url", brandCase.getShare_url());
                startActivity(intent);
            }
        });
    }


    private void initView() {
        rvCases.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCases.addItemDecoration(new ListViewDecoration(getResources().getDrawable(R.drawable.divider_recycler)));
    }

    private void initData() {
        // This is null when the key is missing, and the null is passed straight to
        // mobileBrandCases.
        activityTitle = getArguments().getString("activityTitle", null);
        loadData();
    }

    @Override
    public void loadData() {
        // The Retrofit instance comes from RetrofitUtil. The request runs on the IO scheduler and
        // results are observed on the main thread, so initAdapter can touch views.
        BrandPackageService brandPackageService = RetrofitUtil.getRetrofit().create(BrandPackageService.class);
        Observable<BrandCaseData> observable = brandPackageService.mobileBrandCases(activityTitle);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<BrandCaseData>(this) {
                    @Override
                    public void onCompleted() {
                        // Runs ProgressDialogSubscriber's own completion step before the list is
                        // built.
                        super.onCompleted();
                        // RxJava calls onError instead of onCompleted when the request fails, and
                        // in that case no adapter is set.
                        initAdapter();
                    }

                    @Override
                    public void onNext(BrandCaseData brandCaseData) {
                        // Each emission overwrites the list, so the last value received is the one
                        // shown.
                        caseList = brandCaseData.getCaseList();
                    }
                });

    }

    /**
     * Builds a new adapter on each load, replacing any earlier one on the RecyclerView.
     */
    private void initAdapter() {
        BaseQuickAdapter<BrandCaseData.Case, BaseViewHolder> adapter = new BaseQuickAdapter<BrandCaseData.Case, BaseViewHolder>(R.layout.item_brand_case, caseList) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, BrandCaseData.Case aCase) {
                ImageView ivImage = baseViewHolder.getView(R.id.iv_image);
                Glide.with(mContext).load(aCase.getCover_url()).into(ivImage);
                // Joins the category, the formatted creation date and the fixed text "155" with
                // "|" separators.
                String subTitle = aCase.getCata() + "|" + DateUtil.dateTime2Date(aCase.getCreata_time()) + "|" + "155";
                baseViewHolder
                        .setText(R.id.tv_title, aCase.getName())
                        .setText(R.id.tv_sub_title, subTitle)
                        .setText(R.id.tv_desc, aCase.getNote());
            }
        };
        rvCases.setAdapter(adapter);
    }

}
