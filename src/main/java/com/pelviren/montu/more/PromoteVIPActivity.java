/*
 * Lets the user buy one of three membership tiers through Alipay and lays out the tier panels to
 * match the tier stored on the cached user. Each tier handler passes a price and a tier code to
 * getSignInfo, which asks PayService for signed order data. A non-null body goes to gotoPay, which
 * hands body.content to AliPayUtil. On payment success the cached user's vip field becomes the
 * tier code and is saved, and refresh redraws the panels from that saved value.
 */
package com.pelviren.montu.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelviren.montu.R;
import com.pelviren.montu.api.PayService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.entity.PayInfoEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.util.pay.AliPayUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PromoteVIPActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ll_sliver)
    LinearLayout llSliver;
    @BindView(R.id.ll_vip)
    LinearLayout llVip;
    @BindView(R.id.ll_svip)
    LinearLayout llSvip;

    @BindView(R.id.btn_svip)
    Button btnSVip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_vip);
        ButterKnife.bind(this);
        initToolBar();
        refresh();
    }

    public void initToolBar() {
        toolbar.setTitle("升级会员");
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

    /**
     * Sends an amount of 100 with tier code 2; refresh maps code 2 to showSliver.
     */
    public void promoteSliver(View view) {
        getSignInfo(100f, 2);
    }

    /**
     * Sends an amount of 1000 with tier code 1.
     */
    public void promoteVip(View view) {
        getSignInfo(1000f, 1);
    }

    /**
     * Sends an amount of 2680 with tier code 3, the code that showSVip handles.
     */
    public void promoteSVip(View view) {
        getSignInfo(2680f, 3);
    }

    /**
     * The uid comes from the cached user, and the order kind "vip" is sent with the amount. type
     * is final so the callbacks can carry it through to gotoPay; the tier is not recorded when the
     * order is requested, only after payment succeeds.
     */
    private void getSignInfo(float money, final int type) {
        PayService payService = RetrofitUtil.getRetrofit().create(PayService.class);
        Call<PayInfoEntity> call = payService.getRechargeInfo(CacheUtil.getUser(this).uid, money, "vip");
        call.enqueue(new Callback<PayInfoEntity>() {
            @Override
            public void onResponse(Call<PayInfoEntity> call, Response<PayInfoEntity> response) {
                PayInfoEntity body = response.body();
                if (body != null) {
                    gotoPay(body, type);
                }
            }

            @Override
            public void onFailure(Call<PayInfoEntity> call, Throwable t) {

            }
        });
    }

    private void gotoPay(PayInfoEntity body, final int type) {
        AliPayUtil payUtil = new AliPayUtil();
        // The listener is set before aliPayWithInfo starts the payment, so the result has a
        // receiver when it arrives.
        payUtil.setOnPayListener(new AliPayUtil.OnPayListener() {
            @Override
            public void onPaySuccess() {
                ToastUtils.showMiddleToast("支付成功");
                // The user is read from the cache again and written back with the new tier before
                // refresh, because refresh reads the tier from the cache rather than from a field.
                User user = CacheUtil.getUser(PromoteVIPActivity.this);
                user.vip = type;
                CacheUtil.saveUser(PromoteVIPActivity.this, user);
                refresh();
            }

            @Override
            public void onPayFailed() {
                ToastUtils.showMiddleToast("支付失败");
            }
        });
        payUtil.aliPayWithInfo(this, body.content);
    }

    /**
     * A vip value outside 0 to 3 matches no case and leaves the panels as they are. For example,
     * vip 2 calls showSliver: the silver panel is hidden, and the VIP and SVIP panels stay
     * visible.
     */
    public void refresh() {
        User user = CacheUtil.getUser(this);
        int vip = user.vip;
        switch (vip) {
            case 0:
                showNormal();
                break;
            case 1:
                showVIP();
                break;
            case 2:
                showSliver();
                break;
            case 3:
                showSVip();
                break;
        }
    }

    public void showNormal() {
        llSliver.setVisibility(View.VISIBLE);
        llVip.setVisibility(View.VISIBLE);
        llSvip.setVisibility(View.VISIBLE);
        btnSVip.setEnabled(true);
    }

    /**
     * Tier 1 leaves only the SVIP panel visible, while tier 2 in showSliver keeps the VIP panel as
     * well.
     */
    public void showVIP() {
        llSliver.setVisibility(View.GONE);
        llVip.setVisibility(View.GONE);
        llSvip.setVisibility(View.VISIBLE);
        btnSVip.setEnabled(true);
    }

    public void showSliver() {
        llSliver.setVisibility(View.GONE);
        llVip.setVisibility(View.VISIBLE);
        llSvip.setVisibility(View.VISIBLE);
        btnSVip.setEnabled(true);
    }

    /**
     * This is the only state that disables the SVIP button and changes its label.
     */
    public void showSVip() {
        llSliver.setVisibility(View.GONE);
        llVip.setVisibility(View.GONE);
        llSvip.setVisibility(View.VISIBLE);
        btnSVip.setEnabled(false);
        btnSVip.setText("恭喜,您已经是至尊会员!");
    }
}
