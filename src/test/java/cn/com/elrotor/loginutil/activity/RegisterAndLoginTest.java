/*
 * Registers a new user starting from the 我的 tab of MainActivity, logs out from 账户管理 and logs back
 * in with the same password. The tab's views are fetched once and reused, and the controller is
 * paused and resumed after each change so those views can be checked against the new login state.
 * The countdown check advances the main looper by hand to a fixed total of one second.
 */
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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    @Test
    public void newUserRegistersOnTheMineTabThenLogsOutAndBackIn() throws Exception {
        String phone = "13912340001";
        // This controller is kept for the whole test; its pause().resume() is what the later tab
        // checks rely on.
        ActivityController<MainActivity> main = Screens.mineTab();
        View mine = Screens.tabView(main);
        // The same view instance is asserted after each resume, showing the tab updates it in
        // place.
        TextView name = mine.findViewById(R.id.pc_username);
        tap(mine, R.id.pc_login_btn);
        LoginActivity login = opened(LoginActivity.class).get();
        tap(login, R.id.login_register);
        RegisterActivity register = opened(RegisterActivity.class).get();
        type(register, R.id.register_name, phone);
        tap(register, R.id.register_countdown);
        waitForToast("获取注册码成功！");
        // the label's tap lock lapses within the first second; a tap then starts no second count
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        tap(register, R.id.register_countdown);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("(58s)", ((TextView) register.findViewById(R.id.register_countdown)).getText().toString());

        type(register, R.id.register_ver_code, smsCode(phone));
        type(register, R.id.register_pwd, "secret1");
        tapWithPermission(register, R.id.register_register);
        Backend.waitFor(register::isFinishing);
        // Successful registration also finishes the login screen underneath, so no login step is
        // needed.
        assertTrue(login.isFinishing());
        assertEquals(phone, PreferenceHelper.getUserInfoValue(app, "mobile"));
        // The pause and resume stand in for the user returning to the tab.
        main.pause().resume(); // back on 我的
        assertEquals(phone, name.getText().toString());
        assertEquals(View.GONE, mine.findViewById(R.id.pc_login_btn).getVisibility());

        // 账户管理 → 退出登录
        tap(mine, R.id.change_info_layout);
        UserManagerActivity account = opened(UserManagerActivity.class).get();
        assertEquals(phone, ((TextView) account.findViewById(R.id.tv_user_nickname)).getText().toString());
        tap(account, R.id.loginout_btn);
        Backend.waitFor(account::isFinishing);
        // Logging out clears the session, and the tab then shows the login button and hides the
        // name.
        assertFalse(PreferenceHelper.isLoggedIn(app));
        main.pause().resume();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.pc_login_btn).getVisibility());
        assertEquals(View.GONE, name.getVisibility());

        // and back in with the password; 我的, which asked for a result, gets RESULT_OK
        tap(mine, R.id.pc_login_btn);
        LoginActivity again = opened(LoginActivity.class).get();
        // After logout the login screen opens with the phone already in the user-name field, so
        // only the password is typed.
        assertEquals(phone, ((TextView) again.findViewById(R.id.login_username)).getText().toString());
        type(again, R.id.login_password, "secret1");
        tap(again, R.id.login);
        Backend.waitFor(again::isFinishing);
        // The tab opened login for a result, so RESULT_OK returns to it.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        main.pause().resume();
        assertEquals(phone, name.getText().toString());
    }
}
