/*
 * Shows a paged list of the user's purchase records, with pull-to-refresh and load-more. onStart
 * turns refreshing on, which starts a reload through onRefresh. onRefresh sets page to 1 and
 * onLoadMore keeps the current page; both call mobileRechargeList. The response handler clears the
 * shared buyRecordList when a refresh is running, appends new records, advances page, and redraws
 * through initAdapter. For example, a refresh asks for page 1, and a non-null answer moves page to
 * 2, so the next load-more asks for page 2.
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

public class RefillRecordFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.swipe_target)
    ListView listView;
    BuyRecordAdapter adapter;

    private List<BuyRecord> buyRecordList = new ArrayList<>();
    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_buy_record, container, false);
        return view;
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
        // post puts the setRefreshing call on the view's message queue instead of running it
        // inside onStart.
        swipeToLoadLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    public static RefillRecordFragment newInstance() {
        // The arguments bundle is empty; the fragment reads nothing from it.
        Bundle args = new Bundle();
        RefillRecordFragment fragment = new RefillRecordFragment();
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
        mobileRechargeList();
    }

    @Override
    public void onLoadMore() {
        // Requests whatever page the last successful response left; before any refresh this is the
        // field default, 0.
        mobileRechargeList();
    }

    private void mobileRechargeList() {
        PayService payService = RetrofitUtil.getRetrofit().create(PayService.class);
        User user = CacheUtil.getUser(getContext());
        Call<BuyRecordEntity> call = payService.mobileRechargeList(user.uid, page);
        call.enqueue(new Callback<BuyRecordEntity>() {
            @Override
            public void onResponse(Call<BuyRecordEntity> call, Response<BuyRecordEntity> response) {
                // Whether to replace or append is decided when the response arrives: if a refresh
                // is running, the list is emptied and the page is reset before the new records are
                // added.
                if (swipeToLoadLayout.isRefreshing()) {
                    buyRecordList.clear();
                    page = 1;
                }
                BuyRecordEntity body = response.body();
                if (body != null) {
                    List<BuyRecord> content = body.content;
                    if (content != null) {
                        // page advances whenever content is non-null, even if it is empty. A null
                        // body or null content leaves both page and list unchanged.
                        page++;
                        buyRecordList.addAll(content);
                    }
                }
                // The adapter is drawn even when nothing was added, so a cleared list shows as
                // empty.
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
     * Because of the else-if, at most one indicator is stopped per call, with refresh taking
     * precedence.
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

    /**
     * The adapter is built once over buyRecordList itself, so the list must be changed in place,
     * never replaced, for notifyDataSetChanged to show the changes.
     */
    public void initAdapter() {
        if (adapter == null) {
            adapter = new BuyRecordAdapter(buyRecordList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
