/*
 * Resets a password for a phone number in two steps. Tapping the code button disables it for a
 * 60-second countdown and asks the server to send a code; a successful reply reveals the reset
 * fields. Submit then sends the phone, the new password and the typed code to
 * mobileChangePassword. The screen closes when the server answers status 1. Both requests use the
 * AccountService built in onCreate, so onCreate must run before either click.
 */
package com.pelviren.montu.more;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelviren.montu.R;
import com.pelviren.montu.api.AccountService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.CodeEntity;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 忘记密码: the phone gets an SMS code (sendAppCode), then the new password is sent with the typed
 * code in mobileChangePassword, and the server checks the code.
 */
public class ForgetPwdActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;
    @BindView(R.id.btn_get_code)
    Button btnGetCode;
    @BindView(R.id.ll_reset_container)
    LinearLayout llResetContainer; //拿到验证码后才显示
    private String code; //服务器返回的验证码
    private AccountService accountService;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);
        initToolBar(toolbar);
        setTitle("忘记密码");
        accountService = RetrofitUtil.getRetrofit().create(AccountService.class);
    }

    @OnClick(R.id.btn_get_code)
    public void sendCodeClick() {
        // The button is disabled before the request goes out, so repeated taps cannot start a
        // second timer or a second request during the 60 seconds.
        btnGetCode.setEnabled(false);
        // 60000 ms in total with a tick every 1000 ms; integer division drops the remainder, so a
        // tick at 45300 ms left shows "45秒后重新获取验证码".
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnGetCode.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
            }

            @Override
            public void onFinish() {
                // The button comes back when the timer runs out, whether or not the code request
                // succeeded.
                btnGetCode.setEnabled(true);
                btnGetCode.setText("获取验证码");
            }
        }.start();
        accountService.sendCode(etPhone.getText().toString()).enqueue(new Callback<CodeEntity>() {
            @Override
            public void onResponse(Call<CodeEntity> call, Response<CodeEntity> response) {
                CodeEntity entity = response.body();
                // A missing body and status 0 both count as failure; the countdown keeps running
                // in either case.
                if (entity == null || entity.status == 0) {
                    ToastUtils.showBottomToast("获取验证码失败,请重试");
                } else {
                    code = entity.code;
                    // The reset fields stay hidden until a code has been issued successfully.
                    llResetContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CodeEntity> call, Throwable t) {
                ToastUtils.showMiddleToast("服务器异常");
            }
        });
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Only an empty code is rejected here; the phone and the new password are sent as typed,
        // even when empty.
        if (TextUtils.isEmpty(etCode.getText().toString())) {
            ToastUtils.showMiddleToast("验证码错误");
        } else {
            accountService.mobileChangePassword(etPhone.getText().toString(), etNewPwd.getText().toString(), etCode.getText().toString()).enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    BaseEntity entity = response.body();
                    if (entity == null) {
                        ToastUtils.showMiddleToast("服务器异常");
                        return;
                    }
                    // The server's message is shown on every parsed reply, success or not; only
                    // status 1 closes the screen.
                    ToastUtils.showBottomToast(entity.message);
                    if (entity.status == 1) {
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    ToastUtils.showMiddleToast("服务器异常");
                }
            });
        }
    }
}
