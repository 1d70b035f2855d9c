/*
 * Header and menu are rebuilt by refresh on every resume and on every LoginMsg event. refresh
 * first shows the cached user's name and balance, then fetches account info in the background.
 * When that reply reports status 1, it overwrites both. Menu taps are routed by MenuItem.action: a
 * null action logs out, a signed-out user gets the login dialog carrying the tapped item, and a
 * signed-in user starts the action's activity. EventBus registration lasts from onCreate to
 * onDestroy, longer than the view.
 */
package com.pelviren.montu.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AccountService;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.entity.AccountInfo;
import com.pelviren.montu.entity.MenuItem;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.msg.LoginMsg;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DataFactory;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.view.LoginRegisterDlgFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * “我的”标签：未登录时显示登录按钮，登录后显示用户名和门图币余额；下面是 DataFactory.getMeMenu 的各行
 */
public class MeFragment extends BaseFragment {
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.ll_user)
    View llUser;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_coins)
    TextView tvCoins;
    @BindView(R.id.rv_menu)
    RecyclerView rvMenu;

    /**
     * Built in onViewCreated and null before that; onLoginMsg relies on this to tell whether the
     * view exists yet.
     */
    private BaseQuickAdapter<MenuItem, BaseViewHolder> adapter;

    public static BaseFragment getInstance(String title) {
        MeFragment fragment = new MeFragment();
        fragment.title = title;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and released in onDestroy, so login events can arrive before the
        // view is built; hence the adapter check in onLoginMsg.
        registerEventBus();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_me, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        // Starting menu only: refresh swaps in a fresh getMeMenu list on each call.
        adapter = new BaseQuickAdapter<MenuItem, BaseViewHolder>(R.layout.item_me_menu, DataFactory.getMeMenu(getActivity())) {
            @Override
            protected void convert(BaseViewHolder helper, MenuItem item) {
                // Only rows flagged showMsg read the unread count. The badge is shown only when
                // the count is above 0: 3 unread shows "3", and 0 hides the badge.
                int unread = item.showMsg ? CacheUtil.getUnreadMessageCount(mContext) : 0;
                helper.setImageResource(R.id.iv_icon, item.resId)
                        .setText(R.id.tv_title, item.title)
                        .setText(R.id.tv_msg_count, String.valueOf(unread))
                        .setVisible(R.id.tv_msg_count, unread > 0)
                        .setVisible(R.id.tv_arrow, item.showArrow);
            }
        };
        rvMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMenu.setAdapter(adapter);
        rvMenu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The MenuItem is taken from the adapter's current data, so it matches the list
                // set by the latest refresh.
                clickMenu((MenuItem) baseQuickAdapter.getData().get(i));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume picks up logins, logouts and balance changes made in other
        // screens.
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginMsg(LoginMsg loginMsg) {
        // The event can arrive before onViewCreated has built the adapter, and refresh would fail
        // on it. In that case the event is skipped, and onResume does the refresh later.
        if (adapter != null) {
            refresh();
        }
    }

    /**
     * 按登录状态重建头部与菜单
     */
    private void refresh() {
        User user = CacheUtil.getUser(getActivity());
        // The menu is replaced before the login check, so both branches show the current list.
        adapter.setNewData(DataFactory.getMeMenu(getActivity()));
        if (user == null) {
            btnLogin.setVisibility(View.VISIBLE);
            llUser.setVisibility(View.GONE);
            return;
        }
        btnLogin.setVisibility(View.GONE);
        llUser.setVisibility(View.VISIBLE);
        tvName.setText(user.loginName);
        // Cached values appear at once; the account-info reply below may replace them.
        tvCoins.setText("门图币: " + user.money);
        RetrofitUtil.getRetrofit().create(AccountService.class).getAccountInfo(user.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<AccountInfo>() {
                    @Override
                    public void onCompleted() {
                    }

                    // Errors are ignored, so the cached name and balance stay on screen.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(AccountInfo accountInfo) {
                        // The header changes only when the view is still bound, status is 1 and
                        // content is present; otherwise the cached values remain.
                        if (tvName != null && accountInfo.status == 1 && accountInfo.content != null) {
                            tvName.setText(accountInfo.content.loginName);
                            tvCoins.setText("门图币: " + accountInfo.content.money);
                        }
                    }
                });
    }

    private void clickMenu(MenuItem item) {
        // A MenuItem with no target activity stands for logout: clearing the cache makes refresh
        // show the login button again.
        if (item.action == null) {
            // 退出登录
            CacheUtil.clear(getActivity());
            refresh();
        } else if (CacheUtil.getUser(getActivity()) == null) {
            // The tapped item is handed to the login dialog; the plain login button passes null
            // instead.
            LoginRegisterDlgFragment.newInstance(item).show(getChildFragmentManager(), "login");
        } else {
            startActivity(new Intent(getActivity(), item.action));
        }
    }

    @OnClick(R.id.btn_login)
    public void login() {
        LoginRegisterDlgFragment.newInstance(null).show(getChildFragmentManager(), "login");
    }

    @OnClick(R.id.btn_refill)
    public void refill() {
        startActivity(new Intent(getActivity(), RefillMtwCoinActivity.class));
    }
}
