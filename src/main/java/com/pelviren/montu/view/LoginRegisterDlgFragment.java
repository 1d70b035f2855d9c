/*
 * Dialog with two panels, login and registration, that swap by sliding translationX one dialog
 * width. Login sends the name, password and a device ID through Retrofit. On success it sets a
 * push alias, caches the user, opens the menu item's Activity, posts a LoginMsg and closes the
 * dialog. Registration takes two steps. Requesting a code starts a 60-second Handler countdown on
 * the button and, when the server accepts, shows the hidden register container. The register call
 * then posts the phone, password and code. onDestroy clears the Handler.
 */
package com.pelviren.montu.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.PhoneUtils;
import com.google.gson.JsonParseException;
import com.pelviren.montu.R;
import com.pelviren.montu.api.AccountService;
import com.pelviren.montu.base.BaseDlg;
import com.pelviren.montu.base.BaseEntity;
import com.pelviren.montu.entity.CodeEntity;
import com.pelviren.montu.entity.MenuItem;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.more.ForgetPwdActivity;
import com.pelviren.montu.msg.LoginMsg;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.DensityUtil;
import com.pelviren.montu.util.DialogUtil;
import com.pelviren.montu.util.RetrofitUtil;
import com.pelviren.montu.util.ToastUtils;

import java.net.SocketTimeoutException;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginRegisterDlgFragment extends BaseDlg {

    @BindView(R.id.et_login_name)
    EditText etLoginName;        //登录的用户名
    @BindView(R.id.et_login_pwd)
    EditText etLoginPwd;          //登录的密码
    @BindView(R.id.bt_goto_login)
    Button btnGotoLogin;
    @BindView(R.id.bt_goto_register)
    Button btnGotoRegister;
    @BindView(R.id.ll_login)
    LinearLayout llLogin;
    @BindView(R.id.rl_login)
    RelativeLayout rlLogin;
    @BindView(R.id.ll_register_container)
    LinearLayout llRegisterContainer;
    @BindView(R.id.rl_resgiter)
    RelativeLayout rlRegister;
    @BindView(R.id.et_register_name)
    EditText etRegisterPhone;  //注册的手机号码
    @BindView(R.id.et_register_pwd)
    EditText etRegisterPwd;   //注册的密码
    @BindView(R.id.et_register_code)
    EditText etRegisterCode;     //填写的验证码
    private String code; //服务器返回的验证码
    @BindView(R.id.btn_register_code)
    Button btnRegisterCode;
    private int count; //倒计时

    /**
     * Set only by newInstance as a plain field, not through the arguments Bundle, and may be null,
     * in which case a successful login opens no Activity.
     */
    private MenuItem item;

    public static LoginRegisterDlgFragment newInstance(MenuItem item) {
        Bundle args = new Bundle();
        LoginRegisterDlgFragment fragment = new LoginRegisterDlgFragment();
        fragment.item = item;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getDlgWidth() {
        // Screen width minus the margin on both sides, e.g. 1080 px with a 48 px margin gives 1080
        // - 96 = 984. The same value is the slide distance, so a hidden panel sits exactly one
        // dialog width off to the side.
        int screenWidth = DensityUtil.getScreenWidth(getActivity());
        float horMargin = getResources().getDimension(R.dimen.dialog_horizontal_margin); // getDimension 已是像素
        return (int) (screenWidth - horMargin * 2);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must happen before setListener, because the listeners are attached to the bound
        // views.
        ButterKnife.bind(this, view);
        initData();
        setListener();
    }

    public void initData() {
    }

    public void setListener() {
        btnGotoRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login panel slides out to the left while the register panel is made visible
                // and slides back to 0 from wherever it was left.
                rlLogin.animate().setDuration(300).translationX(-getDlgWidth()).start();
                rlRegister.setVisibility(View.VISIBLE);
                rlRegister.animate().setDuration(300).translationX(0).start();
                // On every entry the container is hidden again and all fields are cleared, so a
                // previous attempt's phone or code does not carry over.
                llRegisterContainer.setVisibility(View.GONE);  //验证码组件需要隐藏,只有请求到正确验证码后，才出现所有的验证资料
                etRegisterCode.setText(null);
                etRegisterPhone.setText(null);
                etRegisterPwd.setText(null);
            }
        });

        btnGotoLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reverses the register transition: register slides right by the dialog width
                // and login returns to 0.
                rlRegister.animate().setDuration(300).translationX(getDlgWidth()).start();
                rlLogin.animate().setDuration(300).translationX(0).start();
                rlRegister.setVisibility(View.GONE);
            }
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dlg_login_register;
    }


    @OnClick(R.id.tv_forget_pwd)  //忘记密码的点击响应
    public void forgetPwd() {
        Intent intent = new Intent(getActivity(), ForgetPwdActivity.class);
        startActivity(intent);
    }


    @OnClick(R.id.bt_login)
    public void loginClick() {
        // The progress dialog is dismissed at the start of both callbacks below.
        DialogUtil.showProgressDialog(getActivity(),"登录中...");  //显示dialog
        final String loginName = etLoginName.getText().toString();
        final String loginPwd = etLoginPwd.getText().toString();
        AccountService accountService = RetrofitUtil.getRetrofit().create(AccountService.class);

       String imei= PhoneUtils.getIMEI();

        // An empty IMEI falls back to the MAC address, so some device ID is always sent with the
        // login.
        if (TextUtils.isEmpty(imei)){  //没有IMEI使用macAddress
            imei= DeviceUtils.getMacAddress();
        }

        Call<User> call = accountService.login(loginName, loginPwd,imei);
        call.enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, Response<User> response) {
                DialogUtil.dismissProgressDialog();
                // A null Activity means the fragment was detached while the request ran. The
                // progress dialog is dismissed before this check, so it never stays on screen.
                if (getActivity() == null) {  //登录框已关闭
                    return;
                }
                User user = response.body();
                // Retrofit gives a null body for non-2xx responses and for empty bodies, and both
                // are reported as a server error.
                if (user == null) {
                    ToastUtils.showMiddleToast("服务器异常");
                } else if (user.status == 0) {
                    ToastUtils.showMiddleToast("登录失败");
                } else {
                    // The push alias is the user's uid, so pushes can target this account on this
                    // device.
                    JPushInterface.setAliasAndTags(getActivity().getApplicationContext(), user.uid, null, null);//极光推送设置别名
                    ToastUtils.showMiddleToast("登录成功");
                    // The typed password and login name overwrite the response's values, so the
                    // cached user holds the credentials that were actually used.
                    user.password = loginPwd;
                    user.phone = loginName;
                    CacheUtil.saveUser(getContext(), user);   //保存user
                    // The target Activity is started before dismiss(), while the fragment still
                    // has a context.
                    if(item!=null&&item.action!=null) {
                        startActivity(new Intent(getContext(), item.action)); //登录成功后才跳转
                    }
                    // Posted on the default EventBus for any subscriber before the dialog closes.
                    EventBus.getDefault().post(new LoginMsg()); //登录的事件
                    dismiss();
                    // add_integral == 1 additionally shows a notice AlertDialog built on the host
                    // Activity.
                    if (user.add_integral == 1) {  //加分成功
                        showNoticeDialog();
                    }
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                // Failures are mapped to messages: a socket timeout, then a Gson parse error, and
                // anything else as a server error.
                if (t instanceof SocketTimeoutException) {
                    ToastUtils.showMiddleToast("网络连接超时!");
                } else if (t instanceof JsonParseException) {
                    ToastUtils.showMiddleToast("数据解析异常");
                } else {
                    ToastUtils.showMiddleToast("服务器异常");
                }
            }
        });
    }

    private void showNoticeDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.notice)
                .setMessage(R.string.first_login_notice)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //点击获取验证码
    @OnClick(R.id.btn_register_code)
    public void sendCodeClick() {

        // The button is disabled and the countdown started before the request goes out, so the
        // countdown runs even when the request fails. sendEmptyMessage runs the first tick at
        // once, and that tick shows 59.
        btnRegisterCode.setEnabled(false);   //获取后设置不可再次被点击
        count=60;
        handler.sendEmptyMessage(0);

        String registerPhone = etRegisterPhone.getText().toString();

        AccountService accountService = RetrofitUtil.getRetrofit().create(AccountService.class);
        Call<CodeEntity> call = accountService.sendCode(registerPhone);
        call.enqueue(new Callback<CodeEntity>() {
            @Override
            public void onResponse(Call<CodeEntity> call, Response<CodeEntity> response) {
                CodeEntity entity = response.body();
                if (entity == null) {
                    ToastUtils.showMiddleToast("服务器异常");
                } else if (entity.status == 0) {
                    ToastUtils.showBottomToast("获取验证码失败,请重试");
                } else {   //短信验证码已发送 (注册时由服务器校验)
                    // The container with the code and password fields is shown only after a
                    // non-zero status, and the server checks the code the user types at
                    // registration.
                    code = entity.code;
                    llRegisterContainer.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<CodeEntity> call, Throwable t) {
                DialogUtil.dismissProgressDialog();
                if (t instanceof SocketTimeoutException) {
                    ToastUtils.showMiddleToast("网络连接超时!");
                } else if (t instanceof JsonParseException) {
                    ToastUtils.showMiddleToast("数据解析异常");
                } else {
                    ToastUtils.showMiddleToast("服务器异常");
                }
            }
        });
    }

    //每隔一秒运行一次
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each tick decrements count and then shows it. Starting from 60, the ticks show 59
            // down to 1 one second apart, and at 0 the button is reset and re-enabled with no
            // further message. That takes about 59 seconds in all.
            count--;
            btnRegisterCode.setText(count+"秒后重新获取验证码");
            if (count == 0) {  //count减成0了
                // count is reset here, and sendCodeClick sets it to 60 again anyway.
                count=60;    //重置
                btnRegisterCode.setEnabled(true);
                btnRegisterCode.setText("获取验证码");
            } else if (count>0){
                // Only this branch schedules the next tick, so the chain stops once count reaches
                // 0.
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    //点击注册
    @OnClick(R.id.btn_register)
    public void register() {
        String registerPhone = etRegisterPhone.getText().toString();
        String registerCode = etRegisterCode.getText().toString();
        String registerPwd = etRegisterPwd.getText().toString();

        // The only local check is for an empty code, and whether the code is right is decided by
        // the server.
        if (TextUtils.isEmpty(registerCode)){ //显示错误 (验证码由服务器校验)
            ToastUtils.showMiddleToast("验证码错误");
        }else {    //正式请求注册接口
            AccountService accountService = RetrofitUtil.getRetrofit().create(AccountService.class);
            Call<BaseEntity> call = accountService.register(null,registerPhone,registerPwd,registerCode);
            call.enqueue(new Callback<BaseEntity>() {
                @Override
                public void onResponse(Call<BaseEntity> call, Response<BaseEntity> response) {
                    BaseEntity entity = response.body();
                    if (entity == null) {
                        ToastUtils.showMiddleToast("服务器异常");
                    } else if (entity.status == 0) {
                        // The server's message is shown for both outcomes, and only on success
                        // does the dialog slide back to the login panel.
                        ToastUtils.showBottomToast(entity.message);
                    } else {
                        ToastUtils.showBottomToast(entity.message);
                        //注册成功，界面跳转至登录界面
                        rlRegister.animate().setDuration(300).translationX(getDlgWidth()).start();
                        rlLogin.animate().setDuration(300).translationX(0).start();
                        rlRegister.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<BaseEntity> call, Throwable t) {
                    DialogUtil.dismissProgressDialog();
                    if (t instanceof SocketTimeoutException) {
                        ToastUtils.showMiddleToast("网络连接超时!");
                    } else if (t instanceof JsonParseException) {
                        ToastUtils.showMiddleToast("数据解析异常");
                    } else {
                        ToastUtils.showMiddleToast("服务器异常");
                    }
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message stops the countdown from touching the button after the
        // fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
