package cn.com.elrotor.loginutil.activity;

import static cn.com.elrotor.loginutil.Screens.opened;
import static cn.com.elrotor.loginutil.Screens.smsCode;
import static cn.com.elrotor.loginutil.Screens.tap;
import static cn.com.elrotor.loginutil.Screens.tapWithPermission;
import static cn.com.elrotor.loginutil.Screens.type;
import static cn.com.elrotor.loginutil.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        Screens.freshDexter();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The login screen as the callers that want a result open it (CommentActivity, JsBridge, 我的...). */
    private LoginActivity openLogin() {
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("isCallBack", true);
        return Screens.open(LoginActivity.class, intent).get();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void newUserRegistersWithSmsCodeThenLogsOutAndBackIn() throws Exception {
        String phone = "13912340001";
        LoginActivity login = openLogin();
        tap(login, R.id.login_register);
        RegisterActivity register = opened(RegisterActivity.class).get();
        type(register, R.id.register_name, phone);
        tap(register, R.id.register_countdown);
        waitForToast("获取注册码成功！");

        type(register, R.id.register_ver_code, smsCode(phone));
        type(register, R.id.register_pwd, "secret1");
        tapWithPermission(register, R.id.register_register);
        Backend.waitFor(register::isFinishing);
        assertEquals("恭喜注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        assertTrue(PreferenceHelper.isLoggedIn(app));
        assertEquals(phone, PreferenceHelper.getUserInfoValue(app, "mobile"));

        // 账户管理 (opened as the personal centre opens it) → 退出登录
        Intent manage = new Intent(app, UserManagerActivity.class);
        manage.putExtra("isCallBack", true);
        UserManagerActivity account = Screens.open(UserManagerActivity.class, manage).get();
        assertEquals(phone, ((TextView) account.findViewById(R.id.tv_user_nickname)).getText().toString());
        tap(account, R.id.loginout_btn);
        Backend.waitFor(account::isFinishing);
        assertFalse(PreferenceHelper.isLoggedIn(app));

        // and back in with the password; the caller that asked for a result gets RESULT_OK
        LoginActivity again = openLogin();
        assertEquals(phone, ((TextView) again.findViewById(R.id.login_username)).getText().toString());
        type(again, R.id.login_password, "secret1");
        tap(again, R.id.login);
        Backend.waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceHelper.isLoggedIn(app));
    }
}
