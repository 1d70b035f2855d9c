/*
 * Drives the login dialog of a freshly set-up MainActivity against a backend started for each
 * test, typing into its fields and clicking its buttons. setUp checks that no user is cached and
 * keeps the root view of the fragment tagged "login" in dlg, which every helper types into. The
 * login helper returns whatever CacheUtil holds afterwards, so a null result means the login was
 * refused. smsCode reads the code the backend stored for a phone, which lets the register and
 * reset flows be completed without a real SMS.
 */
package com.pelviren.montu.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.pelviren.montu.MainActivity;
import com.pelviren.montu.R;
import com.pelviren.montu.TestSupport;
import com.pelviren.montu.entity.User;
import com.pelviren.montu.me.MeTabTest;
import com.pelviren.montu.more.EditPasswordActivity;
import com.pelviren.montu.more.ForgetPwdActivity;
import com.pelviren.montu.util.CacheUtil;
import com.pelviren.montu.util.UserUtil;
import com.pelviren.montu.view.LoginRegisterDlgFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login dialog as UserUtil opens it for a logged-out user: log in, register, reset a password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Started anew in setUp and stopped in tearDown; its data is read directly by smsCode and by
     * the register test's user lookups.
     */
    private BackendServer server;
    private MainActivity activity;
    /**
     * Root view of the login fragment; reassigned after the cache is cleared, because a new login
     * fragment is shown then.
     */
    private View dlg;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startBackend();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no cached user, getUser returns null and is expected to show the login fragment
        // that is looked up by its "login" tag below.
        assertNull(UserUtil.getUser(activity, activity.getSupportFragmentManager()));
        TestSupport.waitFor(() -> true);
        dlg = ((LoginRegisterDlgFragment) activity.getSupportFragmentManager().findFragmentByTag("login")).getView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Works the same for success and refusal: it waits for any toast, then returns the cached
     * user, which is null when nothing was cached.
     */
    private User login(String name, String pwd) {
        type(dlg, R.id.et_login_name, name);
        type(dlg, R.id.et_login_pwd, pwd);
        // Without this reset, waitFor could return at once on a toast left over from an earlier
        // step.
        ShadowToast.reset();
        dlg.findViewById(R.id.bt_login).performClick();
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return CacheUtil.getUser(activity);
    }

    /**
     * Codes are keyed by phone number; a phone that was never sent a code yields null.
     */
    private String smsCode(String phone) {
        JsonObject codes = server.data.getAsJsonObject("codes");
        return codes.has(phone) ? codes.get(phone).getAsString() : null;
    }

    @Test
    public void loginCachesTheUserAndClosesTheDialog() {
        // In the backend's data, phone 13800000002 with password 123456 belongs to uid 2.
        User user = login("13800000002", "123456");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2", user.uid);
        assertEquals("李芳", user.loginName);
        assertEquals("123456", user.password);
        // A successful login dismisses the dialog, so its view is no longer attached.
        assertFalse(dlg.isAttachedToWindow());
        // Now that a user is cached, getUser returns it instead of opening the dialog.
        assertEquals("2", UserUtil.getUser(activity, activity.getSupportFragmentManager()).uid);
    }

    @Test
    public void dialogClosedWhileTheLoginRunsLogsNobodyIn() {
        type(dlg, R.id.et_login_name, "13800000002");
        type(dlg, R.id.et_login_pwd, "123456");
        // The click starts the request, and the dialog is dismissed before its answer is handled.
        dlg.findViewById(R.id.bt_login).performClick();
        ((LoginRegisterDlgFragment) activity.getSupportFragmentManager().findFragmentByTag("login")).dismiss();
        // Runs the dismissal now rather than on a later looper pass, so the answer arrives with no
        // dialog.
        activity.getSupportFragmentManager().executePendingTransactions();
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The late answer must not cache the user once its dialog is gone.
        assertNull(CacheUtil.getUser(activity));
    }

    @Test
    public void aWrongPasswordOrAUserNameIsRefused() {
        // A refused login caches nothing and leaves the dialog open, as the next assertions check.
        assertNull(login("13800000002", "654321"));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertTrue(dlg.isAttachedToWindow());
        assertNull(login("李芳", "123456")); // the field takes the phone alone
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordChangedAfterAPhoneLoginIsTheOneThatLogsIn() {
        // A cached user is needed before the password screen can be opened.
        login("13800000002", "123456");
        EditPasswordActivity edit = Robolectric.buildActivity(EditPasswordActivity.class, MeTabTest.tapRow("修改密码")).setup().get();
        // An empty new password is refused with a toast before any request is made.
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        TestSupport.waitFor(() -> true);
        type(edit.findViewById(android.R.id.content), R.id.et_new_pwd, "654321");
        edit.findViewById(R.id.btn_submit).performClick();
        // The screen finishes once the backend accepts the change, and the new password is then
        // cached.
        TestSupport.waitFor(edit::isFinishing);
        assertEquals("654321", CacheUtil.getUser(edit).password);

        // Clearing the cache logs out locally; getUser then shows a fresh login dialog, whose view
        // replaces dlg.
        CacheUtil.clear(activity);
        UserUtil.getUser(activity, activity.getSupportFragmentManager());
        TestSupport.waitFor(() -> true);
        dlg = activity.getSupportFragmentManager().findFragmentByTag("login").getView();
        // The old password is refused and the new one logs in, so the change reached the backend
        // and not only the cache.
        assertNull(login("13800000002", "123456"));
        assertEquals("2", login("13800000002", "654321").uid);
    }

    /** Opens the register form, asks for a code for phone and waits until the code form shows. */
    private void askCode(String phone) {
        dlg.findViewById(R.id.bt_goto_register).performClick();
        type(dlg, R.id.et_register_name, phone);
        dlg.findViewById(R.id.btn_register_code).performClick();
        // The code form becomes visible only after the code request has been answered.
        TestSupport.waitFor(() -> dlg.findViewById(R.id.ll_register_container).getVisibility() == View.VISIBLE);
        // The code button stays disabled after a request has been sent.
        assertFalse(dlg.findViewById(R.id.btn_register_code).isEnabled());
    }

    @Test
    public void registerWithTheSmsCodeThenLogIn() {
        askCode("13900000009");
        type(dlg, R.id.et_register_code, smsCode("13900000009"));
        type(dlg, R.id.et_register_pwd, "abc123");
        dlg.findViewById(R.id.btn_register).performClick();
        // On success, the register section is hidden and the login form is shown again.
        TestSupport.waitFor(() -> dlg.findViewById(R.id.rl_resgiter).getVisibility() == View.GONE);
        assertEquals("注册成功，请登录", ShadowToast.getTextOfLatestToast());

        // The new account can log in straight away with the password it registered.
        assertEquals("13900000009", login("13900000009", "abc123").phone);
    }

    /** Registers with this code and waits for the stand-in's refusal. */
    private void registerRefused(String code) {
        type(dlg, R.id.et_register_code, code);
        // The reset stops a refusal from an earlier attempt from satisfying the wait.
        ShadowToast.reset();
        dlg.findViewById(R.id.btn_register).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void wrongSmsCodeRegistersNobody() {
        askCode("13900000008");
        type(dlg, R.id.et_register_pwd, "abc123");
        // Prefixing "0" yields a code that cannot equal the stored one.
        registerRefused("0" + smsCode("13900000008"));
        type(dlg, R.id.et_register_name, "13900000007"); // the code went to another phone
        registerRefused(smsCode("13900000008"));
        // Neither attempt may create a user for either phone.
        assertNull(server.find("users", "phone", "13900000008"));
        assertNull(server.find("users", "phone", "13900000007"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        // The forgotten-password link starts a separate activity; Robolectric records the intent,
        // and the test builds that activity itself.
        dlg.findViewById(R.id.tv_forget_pwd).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForgetPwdActivity.class.getName(), intent.getComponent().getClassName());
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        type(forget.findViewById(android.R.id.content), R.id.et_phone, "13800000003");
        forget.findViewById(R.id.btn_get_code).performClick();
        // The reset form appears once the code request has been answered.
        TestSupport.waitFor(() -> forget.findViewById(R.id.ll_reset_container).getVisibility() == View.VISIBLE);
        type(forget.findViewById(android.R.id.content), R.id.et_code, smsCode("13800000003"));
        type(forget.findViewById(android.R.id.content), R.id.et_new_pwd, "newpass");
        forget.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(forget::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // After the reset, the old password is refused and the new one logs uid 3 in.
        assertNull(login("13800000003", "123456"));
        assertEquals("3", login("13800000003", "newpass").uid);
    }
}
