/*
 * Contact form that sends name, phone, email and note through BrandPackageService.mobileContactUs
 * and reports the outcome with a toast. Only a tap on btn_submit starts the request, and the field
 * texts are sent as typed.
 */
package com.pelviren.montu.home.brand;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelviren.montu.R;
import com.pelviren.montu.api.BrandPackageService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.ProgressDialogSubscriber;
import com.pelviren.montu.entity.MessageEntity;
import com.pelviren.montu.util.RetrofitUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContactUsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tv_title_label)
    TextView tvTitleLabel;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_email)
    EditText etEmail;
    @BindView(R.id.et_note)
    EditText etNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        initToolBar(toolbar);
        setTitle(getString(R.string.contact_us));

    }

    @OnClick(R.id.btn_submit)
    public void onClick() {
        // The et_name text is sent as the company argument.
        String company = etName.getText().toString();
        String phone = etPhone.getText().toString();
        String  email = etEmail.getText().toString();
        String  note = etNote.getText().toString();
        BrandPackageService brandPackageService = RetrofitUtil.getRetrofit().create(BrandPackageService.class);
        Observable<MessageEntity> observable = brandPackageService.mobileContactUs(company, phone, email, note);
        // The request runs on the IO scheduler, and the result is delivered on the main thread,
        // where it can show toasts and call finish.
        observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ProgressDialogSubscriber<MessageEntity>(this) {
                    @Override
                    public void onNext(MessageEntity messageEntity) {
                       // Only status 1 counts as success. Any other value, such as 0 or 2, shows
                       // the failure toast and leaves the form filled for another try.
                       if (messageEntity.getStatus()==1) {
                           Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_LONG).show();
                           finish();
                       } else {
                           Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_LONG).show();

                       }
                    }
                });
    }
}
