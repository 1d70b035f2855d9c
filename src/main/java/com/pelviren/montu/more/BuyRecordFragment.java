/*
 * Shows the current user's purchase records in a list with pull-to-refresh and load-more paging.
 * Both gestures call mobileBuyList, which requests the page held in the page field for the cached
 * user's uid; a refresh first resets page to 1. The asynchronous response replaces the list while
 * a refresh is in progress and appends to it otherwise. It then advances page, pushes the list to
 * the adapter and ends the active indicator.
 */
package com.pelviren.montu.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.pelviren.montu.R;
import com.pelviren.montu.api.PayService;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.entity.BuyRecord;
import com.pelviren.montu.entity.BuyRecordEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyRecordFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.swipe_target) ListView listView;
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Next page to request. Example: a refresh requests page 1 and a non-null content moves it to
     * 2; the following load-more requests 2 and leaves it at 3.
     */
    private int page;
    private List<BuyRecord> buyRecordList = new ArrayList<>();
    BuyRecordAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_buy_record, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        initListView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted so the call runs from the layout's message queue once the view is attached; it
        // repeats on every start of the fragment.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public static BuyRecordFragment newInstance() {
        Bundle args = new Bundle();
        BuyRecordFragment fragment = new BuyRecordFragment();
        // The bundle is empty, and the fragment reads no arguments.
        fragment.setArguments(args);
        return fragment;
    }

    public void initListView() {
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        page = 1;
        mobileBuyList();
    }

    @Override
    public void onLoadMore() {
        mobileBuyList();
    }

    private void mobileBuyList() {
        PayService payService = RetrofitUtil.getRetrofit().create(PayService.class);
        User user = CacheUtil.getUser(getContext());
        Call<BuyRecordEntity> call = payService.mobileBuyList(user.uid,page);
        call.enqueue(new Callback<BuyRecordEntity>() {
            @Override
            public void onResponse(Call<BuyRecordEntity> call, Response<BuyRecordEntity> response) {
                // An error answer keeps the list shown, as a failure does.
                if (response.body() == null) {
                    restoreRefresh();
                    return;
                }
                // A refreshing flag still set when the response arrives marks it as a refresh
                // answer. Earlier rows are dropped and page is reset, so the increment below
                // yields 2.
                if (swipeToLoadLayout.isRefreshing()) {
                    buyRecordList.clear();
                    page = 1;
                }
                BuyRecordEntity body = response.body();
                if (body != null) {
                    List<BuyRecord> content = body.content;
                    if (content != null) {
                        // page advances only when rows arrive, so after a null content the next
                        // load-more asks for the same page again.
                        page++;
                        buyRecordList.addAll(content);
                    }
                }
                // The adapter is updated even with a null content, so a refresh with no content
                // shows an empty list.
                initAdapter();
                restoreRefresh();
            }

            @Override
            public void onFailure(Call<BuyRecordEntity> call, Throwable t) {
                restoreRefresh();
            }
        });
    }

    /**
     * Ends whichever indicator is active, with refresh checked first, so one method serves success
     * and failure for both gestures; a null layout field is skipped.
     */
    public void restoreRefresh() {
        if (swipeToLoadLayout != null) {
            if (swipeToLoadLayout.isRefreshing()) {
                swipeToLoadLayout.setRefreshing(false);
            } else if (swipeToLoadLayout.isLoadingMore()) {
                swipeToLoadLayout.setLoadingMore(false);
            }
        }
    }

    public void initAdapter() {
        // The adapter holds this same list instance, so later responses only need to notify it. A
        // new list view gets an adapter.
        if(listView.getAdapter()==null){
            adapter = new BuyRecordAdapter(buyRecordList);
            listView.setAdapter(adapter);
        }else{
            adapter.notifyDataSetChanged();
        }
    }
}
