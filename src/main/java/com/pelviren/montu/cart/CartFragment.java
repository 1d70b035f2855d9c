/*
 * Shows the user's cart as a list. Tapping a row toggles its selection, and a running count and
 * total of the selected rows are kept. The selection is sent to the server for deletion or
 * purchase. loadCart fetches the list for the logged-in user, clears the selection and refreshes
 * the total. The delete and pay buttons join the selected ids into one comma-separated string and
 * reload the cart on success. selectIds is the shared state read by the row binder, the total and
 * the buttons.
 */
package com.pelviren.montu.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.pelviren.montu.R;
import com.pelviren.montu.api.CartService;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.base.BaseFragment;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.entity.CartListData;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.StringUtils;
import com.pelviren.montu.util.UserUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 购物车：列出购物车条目，删除或结算选中的条目。由 EmptyActivity 承载 (AlbumBusiness.gotoShopCar)。
 */
public class CartFragment extends BaseFragment {
    @BindView(R.id.rv_cart_items)
    RecyclerView rvCartItems;
    @BindView(R.id.tv_total_price)
    TextView tvTotalPrice;

    private CartService cartService;
    private User user;
    private BaseQuickAdapter<CartListData.CartItem, BaseViewHolder> adapter;
    /**
     * Insertion-ordered, so ids go to the server in the order they were tapped, and a second tap
     * removes an id instead of duplicating it.
     */
    private Set<String> selectIds = new LinkedHashSet<>();//选中的购物车条目 id

    public static BaseFragment getInstance(String title) {
        CartFragment fragment = new CartFragment();
        fragment.title = title;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.frag_cart, container, false);
        ButterKnife.bind(this, contentView);
        // initView must run first because loadCart uses cartService and adapter.
        initView();
        loadCart();
        return contentView;
    }

    private void initView() {
        cartService = RetrofitUtil.getRetrofit().create(CartService.class);
        rvCartItems.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new BaseQuickAdapter<CartListData.CartItem, BaseViewHolder>(R.layout.item_cart, null) {
            @Override
            protected void convert(BaseViewHolder baseViewHolder, CartListData.CartItem item) {
                baseViewHolder.setText(R.id.tv_name, item.name);
                baseViewHolder.setText(R.id.tv_note, item.note);
                baseViewHolder.setText(R.id.tv_price, item.price + "门图币");
                CheckBox cbSelect = baseViewHolder.getView(R.id.cb_select);
                // The checkbox is set from selectIds on every bind, so recycled rows never show a
                // stale check; selection changes come only from the row tap below.
                cbSelect.setChecked(selectIds.contains(item.id));
                Glide.with(mContext).load(item.thumb_url).into((ImageView) baseViewHolder.getView(R.id.iv));
            }
        };
        // Shown while the adapter has no items, including before the first load and when the user
        // is not logged in.
        adapter.setEmptyView(getEmptyView(getString(R.string.cart_empty), rvCartItems));
        rvCartItems.setAdapter(adapter);
        rvCartItems.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                //点击条目切换选中
                String id = adapter.getItem(i).id;
                // Set.remove returns false when the id is absent, so one branch does the toggle:
                // the first tap adds the id and a second tap removes it.
                if (!selectIds.remove(id)) {
                    selectIds.add(id);
                }
                // Rebinds only the tapped row so its checkbox reflects the new state.
                adapter.notifyItemChanged(i);
                updateTotalPrice();
            }
        });
    }

    private void loadCart() {
        // The user is kept in a field for the button handler; a null user stops the load with the
        // login toast.
        user = UserUtil.getUser(getActivity(), getFragmentManager());
        if (user == null) {
            Toast.makeText(getActivity(), R.string.to_login, Toast.LENGTH_SHORT).show();
            return;
        }
        cartService.getCartList(user.uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<CartListData>(getActivity()) {
                    @Override
                    public void onNext(CartListData cartListData) {
                        List<CartListData.CartItem> items = cartListData.content;
                        // Cleared because ids from the previous list may no longer exist, for
                        // example after a delete.
                        selectIds.clear();
                        // Null content becomes an empty list, so the empty view shows and the size
                        // below is 0.
                        adapter.setNewData(items == null ? new ArrayList<CartListData.CartItem>() : items);
                        //购物车数量与服务器保持一致
                        CacheUtil.setCartNum(adapter.getData().size());
                        updateTotalPrice();
                    }
                });
    }

    private void updateTotalPrice() {
        // Sums the parsed prices of the rows whose id is selected. Example: selected rows priced
        // "12.5" and "3" give a total of 15.5 and a count of 2 in the formatted text.
        float total = 0;
        for (CartListData.CartItem item : adapter.getData()) {
            if (selectIds.contains(item.id)) {
                total += StringUtils.str2float(item.price);
            }
        }
        tvTotalPrice.setText(getString(R.string.cart_total_price, selectIds.size(), total));
    }

    @OnClick({R.id.btn_delete, R.id.btn_pay})
    public void onClick(View view) {
        if (user == null) {
            Toast.makeText(getActivity(), R.string.to_login, Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectIds.isEmpty()) {
            Toast.makeText(getActivity(), R.string.cart_select_none, Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: ids tapped in the order a, then c are sent as "a,c".
        String cartIds = TextUtils.join(",", selectIds);
        Observable<BaseEntity> call;
        // Deleting sends only the ids; buying also sends the user's uid.
        if (view.getId() == R.id.btn_delete) {
            call = cartService.deleteCartItemBatch(cartIds);
        } else {
            call = cartService.buyCartItemBatch(user.uid, cartIds);
        }
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<BaseEntity>(getActivity()) {
                    @Override
                    public void onNext(BaseEntity entity) {
                        // The server message is shown whether or not the call succeeded.
                        if (!TextUtils.isEmpty(entity.message)) {
                            Toast.makeText(getActivity(), entity.message, Toast.LENGTH_SHORT).show();
                        }
                        // Only a positive status reloads; status 0 leaves the list and the
                        // selection as they were.
                        if (entity.status > 0) {
                            loadCart();
                        }
                    }
                });
    }
}
