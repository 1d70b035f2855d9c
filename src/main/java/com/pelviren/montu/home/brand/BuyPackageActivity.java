/*
 * Collects a phone number, SMS code and note to buy a brand package, submits them as an order, and
 * passes the returned payment content to the Alipay helper. The package id and user id come from
 * the intent in initData. The get-code button asks the server to send a code to the phone. The
 * submit button checks only that a code was typed and then posts the order. A positive status
 * opens payment, while a zero status shows the server's message instead.
 */
package com.pelviren.montu.home.brand;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelviren.montu.R;
import com.pelviren.montu.api.BrandPackageService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.entity.BrandCodeData;
import com.pelviren.montu.entity.PayInfoEntity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;
import com.pelviren.montu.util.pay.AliPayUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提交公司信息并购买套餐
 */
public class BuyPackageActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_note)
    EditText etNote;
    /**
     * Both values come from the launching intent and are sent unchanged with the order.
     */
    private String packageId;
    private String uid;

    /**
     * Set from the server's reply to the code request.
     */
    private String code;
    /**
     * Written in onNext and read in onCompleted, so it holds the order reply once the stream
     * finishes.
     */
    private PayInfoEntity payInfoEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_package);
        ButterKnife.bind(this);
        initView();
        initData();
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle("提交公司信息");
    }

    private void initData() {
        packageId = getIntent().getStringExtra("package_id");
        uid = getIntent().getStringExtra("uid");
    }

    @OnClick({R.id.tv_get_code, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_submit:
                toPay();
                break;
            default:
                break;
        }
    }

    private void toPay() {
        if (checkCode()) {
            BrandPackageService brandPackageService = RetrofitUtil.getRetrofit().create(BrandPackageService.class);
            // Argument order is phone, package id, note, user id, typed code. The request runs on
            // the io thread and results arrive on the main thread.
            brandPackageService.mobileSaveOrder(etPhone.getText().toString(),
                    packageId,
                    etNote.getText().toString(),
                    uid,
                    etCode.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<PayInfoEntity>() {
                        @Override
                        public void onStart() {
                            // The dialog shown here is dismissed on both completion and error.
                            showProgressDialog();
                        }

                        @Override
                        public void onCompleted() {
                            dismissProgressDialog();
                            // Status 0 means the server rejected the order, for example because
                            // the code was wrong. Its message is shown and payment is not opened.
                            // Any other status goes on to Alipay.
                            if (payInfoEntity.status == 0) { // 服务器拒绝, 如验证码错误
                                Toast.makeText(getApplicationContext(), payInfoEntity.message, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            //跳 支付宝
                            gotoPay(payInfoEntity);

                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                            dismissProgressDialog();
                            ToastUtils.showMiddleToast(getString(R.string.network_error));
                        }

                        @Override
                        public void onNext(PayInfoEntity info) {
                            payInfoEntity = info;
                        }
                    });
        } else {
            // Reached only when the code field is empty.
            Toast.makeText(getApplicationContext(), "验证码错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void getCode() {
        // The phone number is sent exactly as typed, with no format check here.
        String phone = etPhone.getText().toString();

        BrandPackageService brandPackageService = RetrofitUtil.getRetrofit().create(BrandPackageService.class);

        brandPackageService.mobileSendPackageCode(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<BrandCodeData>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // The success toast appears on completion. The code value itself arrives
                        // earlier, in onNext.
                        Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BrandCodeData brandCodeData) {
                        // Stored as text. checkCode does not compare the input against it.
                        code = String.valueOf(brandCodeData.getCode());
                    }
                });
    }

    private boolean checkCode() {
        String inputCode = etCode.getText().toString();
        // Only emptiness is checked on the device.
        if (TextUtils.isEmpty(inputCode)) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
            return false;
        }

        return true; // 验证码由服务器校验
    }


    /**
     * 跳转 支付宝
     *
     * @param body
     */
    private void gotoPay(PayInfoEntity body) {
        // A new helper is created for each payment. Its listener only shows a success or failure
        // toast.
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
        // The content field of the order reply is passed unchanged to the Alipay helper together
        // with this activity.
        payUtil.aliPayWithInfo(this, body.content);
    }
}
