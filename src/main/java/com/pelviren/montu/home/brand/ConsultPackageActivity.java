/*
 * Screen for asking about one package. The user requests a verification code for a phone number,
 * types the code, and submits the phone, package id and code to BrandPackageService. The package
 * id comes from the "package_id" intent extra. Taps on tv_get_code and btn_submit are routed to
 * getCode and submit. Before sending, the only local check is that the code field is not empty;
 * the server's reply status decides whether the screen closes.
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
import com.pelviren.montu.entity.MessageEntity;
import com.pelviren.montu.util.RetrofitUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConsultPackageActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    /**
     * Read from the "package_id" extra; it is null if the extra is absent and is sent unchanged.
     */
    private String packageId;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consult_package);
        ButterKnife.bind(this);
        initView();
        initData();
    }


    private void initData() {
        packageId = getIntent().getStringExtra("package_id");
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle("咨询套餐");
    }


    @OnClick({R.id.tv_get_code, R.id.btn_submit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getCode();
                break;
            case R.id.btn_submit:
                submit();
                break;
        }
    }

    /**
     * When checkCode fails, only its toast appears and no request is made.
     */
    private void submit() {
        if (checkCode()) {
            BrandPackageService brandPackageService = RetrofitUtil.getRetrofit().create(BrandPackageService.class);
            Observable<MessageEntity> observable = brandPackageService.mobileContactPackage(etPhone.getText().toString(), packageId, etCode.getText().toString());
            observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ProgressDialogSubscriber<MessageEntity>(this) {
                        @Override
                        public void onNext(MessageEntity messageEntity) {
                            // The progress dialog is dismissed here in onNext, before the result
                            // toast, instead of waiting for completion.
                            ConsultPackageActivity.this.dismissProgressDialog();
                            // Status 0 keeps the screen open so the user can correct and resend.
                            // Any other status closes it. Both paths show the server's message.
                            if (messageEntity.getStatus()==0) {
                                Toast.makeText(getApplicationContext(), messageEntity.getMessage(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), messageEntity.getMessage(), Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        }
                    });
        }
    }

    /**
     * Returns true for any non-empty text; for example, "1" passes and is left to the server.
     */
    private boolean checkCode() {
        boolean ret = false;
        String inputCode = etCode.getText().toString();
        if (TextUtils.isEmpty(inputCode)) {
            Toast.makeText(getApplicationContext(), "请输入验证码", Toast.LENGTH_SHORT).show();
        } else { // 验证码由服务器校验, 不符时答复验证码错误
            ret = true;
        }
        return ret;
    }

    private void getCode() {
        // The phone text is sent exactly as typed.
        String phone = etPhone.getText().toString();
        BrandPackageService brandPackageService = RetrofitUtil.getRetrofit().create(BrandPackageService.class);
        Observable<BrandCodeData> observable = brandPackageService.mobileSendPackageCode(phone);
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<BrandCodeData>(this) {
                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        // This toast appears on completion whatever onNext received.
                        Toast.makeText(getApplicationContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(BrandCodeData brandCodeData) {
                        // Stores the response's code as text via String.valueOf.
                        code = String.valueOf(brandCodeData.getCode());

                    }
                });

    }
}
