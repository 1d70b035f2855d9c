/*
 * Lets a signed-in user set a new password. Submit reads the cached User and sends its phone and
 * the new password to mobileChangePassword with no verification code. A modal progress dialog
 * stays up until the call returns. On status 1, the new password is written back into the cached
 * User and the screen closes; any other status only shows the server's message.
 */
package com.pelviren.montu.more;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelviren.montu.R;
import com.pelviren.montu.api.AccountService;
import com.pelviren.montu.base.BaseActivity;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 修改密码：为登录用户的手机号设置新密码
 */
public class EditPasswordActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_new_pwd)
    EditText etNewPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        ButterKnife.bind(this);
        initToolBar(toolbar);
        getSupportActionBar().setTitle("修改密码");
    }

    @OnClick(R.id.btn_submit)
    public void submit() {
        // Declared final so the async callback can store it into the cached user after success.
        final String password = etNewPwd.getText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showMiddleToast("请输入新密码");
            return;
        }
        // Precondition: a user must be cached, because user.phone is read right away.
        final User user = CacheUtil.getUser(this);
        DialogUtil.showProgressDialog(this, "正在修改密码");
        // The code argument is null here; ForgetPwdActivity puts the typed SMS code in the same
        // slot.
        Call<BaseEntity> call = RetrofitUtil.getRetrofit().create(AccountService.class).mobileChangePassword(user.phone, password, null);
        call.enqueue(new Callback<BaseEntity>() {
            @Override
            public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                // Both onResponse and onFailure dismiss first, so the non-cancelable dialog never
                // stays on screen after the call ends.
                DialogUtil.dismissProgressDialog();
                BaseEntity body = response.body();
                // Retrofit returns a null body for non-2xx responses, so this also covers HTTP
                // errors.
                if (body == null) {
                    ToastUtils.showMiddleToast("服务器异常");
                    return;
                }
                ToastUtils.showMiddleToast(body.message);
                if (body.status == 1) {
                    // Writing the new password into the cache keeps the stored credentials in step
                    // with the server after a successful change.
                    user.password = password;
                    CacheUtil.saveUser(EditPasswordActivity.this, user);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<BaseEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                ToastUtils.showMiddleToast("服务器异常");
            }
        });
    }
}
