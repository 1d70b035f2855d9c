/*
 * Shows a grid of coin amounts that can be bought with Alipay. Tapping a cell reads its Float
 * amount and opens an action sheet with a single payment option. Choosing that option requests
 * signed order data tagged "recharge" and passes body.content to AliPayUtil. The toolbar's up
 * arrow closes the screen, and the options menu opens RefillRecordActivity with a position extra
 * of 1. A successful payment only shows a toast; nothing local is updated.
 */
package com.pelviren.montu.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baoyz.actionsheet.ActionSheet;
import com.pelviren.montu.R;
import com.pelviren.montu.api.PayService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.PayInfoEntity;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DataFactory;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.util.pay.AliPayUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RefillMtwCoinActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.gv_menu)
    GridView gvMenu;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refill_mtw_coin);
        ButterKnife.bind(this);
        initToolBar();
        initData();
        setListener();
    }

    public void initToolBar() {
        toolbar.setTitle("充值");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated from refill_mtw_coin_menu, which supplies the item_record entry
        // handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.refill_mtw_coin_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only item_record is handled here; any other item goes to the superclass.
        if (item.getItemId() == R.id.item_record) {
            record();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void record() {
        Intent intent = new Intent(this, RefillRecordActivity.class);
        intent.putExtra("position", 1);
        startActivity(intent);
    }

    public void initData() {
        // The adapter's items must be Float, because the click listener casts each item it gets
        // from getItem to Float.
        gvMenu.setAdapter(new MtwCoinsAdapter(DataFactory.getCoins()));
    }

    public void setListener() {
        gvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A non-Float item throws ClassCastException here. A null item would throw
                // NullPointerException when it is unboxed into the float parameter of
                // showActionSheet.
                Float money = (Float) parent.getAdapter().getItem(position);
                showActionSheet(money);
            }
        });
    }

    /**
     * money is final so the sheet's listener can pass it on to getSignInfo.
     */
    private void showActionSheet(final float money) {
        ActionSheet.createBuilder(this, getSupportFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("支付宝")
                .setCancelableOnTouchOutside(true)
                .setListener(new ActionSheet.ActionSheetListener() {
                    // Cancelling or dismissing the sheet starts no request.
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        // Index 0 is the first entry of setOtherButtonTitles, and "支付宝" is the
                        // only entry, so this is the one payment path.
                        if (index == 0) {
                            getSignInfo(money);
                        }
                    }
                }).show();
    }

    /**
     * Follows the same request-then-pay steps as the VIP upgrade, but sends the order kind
     * "recharge" and carries no tier code.
     */
    private void getSignInfo(float money) {
        PayService payService = RetrofitUtil.getRetrofit().create(PayService.class);
        Call<PayInfoEntity> call = payService.getRechargeInfo(CacheUtil.getUser(this).uid, money, "recharge");
        call.enqueue(new Callback<PayInfoEntity>() {
            @Override
            public void onResponse(Call<PayInfoEntity> call, Response<PayInfoEntity> response) {
                PayInfoEntity body = response.body();
                if (body != null) {
                    gotoPay(body);
                }
            }

            @Override
            public void onFailure(Call<PayInfoEntity> call, Throwable t) {

            }
        });
    }

    private void gotoPay(PayInfoEntity body) {
        AliPayUtil payUtil = new AliPayUtil();
        payUtil.setOnPayListener(new AliPayUtil.OnPayListener() {
            @Override
            public void onPaySuccess() {
                ToastUtils.showMiddleToast("支付成功");
            }

            @Override
            public void onPayFailed() {
                ToastUtils.showMiddleToast("支付失败");
            }
        });
        payUtil.aliPayWithInfo(this, body.content);
    }
}
