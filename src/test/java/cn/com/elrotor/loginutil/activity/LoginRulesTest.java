/*
 * Checks which input the login and register screens refuse on the phone and which refusals come
 * back from the backend. Local refusals are asserted right after the tap. Server refusals are
 * waited for, because their toast arrives later. Each test starts the backend and grants the
 * phone-state permission first.
 */
package cn.com.elrotor.loginutil.activity;

import static cn.com.elrotor.loginutil.Screens.tap;
import static cn.com.elrotor.loginutil.Screens.tapWithPermission;
import static cn.com.elrotor.loginutil.Screens.type;
import static cn.com.elrotor.loginutil.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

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

/** What the login and register screens refuse, and where (on the phone or at the server). */
@RunWith(RobolectricTestRunner.class)
public class LoginRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void emptyFieldsAreRefusedOnThePhoneAndAWrongPasswordByTheServer() {
        // Opened without the isCallBack extra, unlike the flow tests.
        LoginActivity login = Screens.open(LoginActivity.class, new Intent(app, LoginActivity.class)).get();
        type(login, R.id.login_username, "");
        tap(login, R.id.login);
        assertEquals("请输入手机号或用户名...", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username, "xiangmei");
        type(login, R.id.login_password, "");
        tap(login, R.id.login);
        assertEquals("请输入密码...", ShadowToast.getTextOfLatestToast());
        // Neither empty-field tap started a service, so nothing left the phone.
        assertNull(shadowOf(app).peekNextStartedService()); // nothing was sent

        type(login, R.id.login_password, "not-his");
        tap(login, R.id.login);
        // A filled-in but wrong password is refused by the server: the screen stays open and no
        // session is stored.
        waitForToast("用户名或密码错误");
        assertFalse(login.isFinishing());
        assertFalse(PreferenceHelper.isLoggedIn(app));
    }

    @Test
    public void registrationNeedsAValidPhoneACodeAndSixCharacterPassword() {
        RegisterActivity register = Screens.open(RegisterActivity.class, new Intent(app, RegisterActivity.class)).get();
        // The agreement toggle switches the register button on and off, and it is ticked again
        // before the form checks.
        assertTrue(register.findViewById(R.id.register_register).isEnabled()); // the agreement opens ticked
        tap(register, R.id.vf_agreement); // unticked: the register button is off
        assertFalse(register.findViewById(R.id.register_register).isEnabled());
        tap(register, R.id.vf_agreement);
        type(register, R.id.register_name, "1391234");
        tap(register, R.id.register_countdown);
        // A seven-digit number is refused before any code is requested.
        assertEquals("请输入正确的手机号...", ShadowToast.getTextOfLatestToast());

        type(register, R.id.register_name, "13912340009");
        type(register, R.id.register_ver_code, "");
        tapWithPermission(register, R.id.register_register);
        // These form checks run behind tapWithPermission, so the toast is waited for rather than
        // read at once.
        Backend.waitFor(() -> "请输入验证码...".equals(ShadowToast.getTextOfLatestToast()));
        type(register, R.id.register_ver_code, "123456");
        // Five characters is one short of the six the password needs.
        type(register, R.id.register_pwd, "12345");
        tapWithPermission(register, R.id.register_register);
        Backend.waitFor(() -> "密码至少为6位...".equals(ShadowToast.getTextOfLatestToast()));

        // a code the server never sent is refused there
        type(register, R.id.register_pwd, "123456");
        tapWithPermission(register, R.id.register_register);
        // "123456" passes every local check, but the server never issued it for this number, so it
        // is refused there.
        waitForToast("验证码错误");
        assertFalse(register.isFinishing());
    }
}
