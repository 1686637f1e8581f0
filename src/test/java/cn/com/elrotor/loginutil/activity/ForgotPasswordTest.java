/*
 * Walks the two-step password reset that starts from the login screen. The first step sends the
 * phone number and gives way to the second, which takes the issued code and a new password. The
 * login screen underneath stays open and then accepts the new password.
 */
package cn.com.elrotor.loginutil.activity;

import static cn.com.elrotor.loginutil.Screens.opened;
import static cn.com.elrotor.loginutil.Screens.smsCode;
import static cn.com.elrotor.loginutil.Screens.tap;
import static cn.com.elrotor.loginutil.Screens.tapWithPermission;
import static cn.com.elrotor.loginutil.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.Screens;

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
public class ForgotPasswordTest {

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
    public void codeOnFirstStepNewPasswordOnSecondThenLogin() throws Exception {
        // The phone belongs to a seeded account whose user name is used for the final login.
        String phone = "13800000001"; // seeded xiangmei / abc123
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("isCallBack", true);
        LoginActivity login = Screens.open(LoginActivity.class, intent).get();
        tap(login, R.id.login_forgotPw);
        FindPWFirstStep first = opened(FindPWFirstStep.class).get();
        type(first, R.id.register_phonenum, phone);
        tapWithPermission(first, R.id.find_pw_btn);
        // Step one finishes once the code is sent. Its success toast is still the latest when step
        // two is checked.
        Backend.waitFor(first::isFinishing);
        FindPWSecondStep second = opened(FindPWSecondStep.class).get();
        assertEquals("获取验证码成功！", ShadowToast.getTextOfLatestToast());

        // smsCode returns the code the backend issued to this phone in step one.
        type(second, R.id.register_ver_code, smsCode(phone));
        type(second, R.id.register_pwd, "newpass1");
        tapWithPermission(second, R.id.register_register);
        Backend.waitFor(second::isFinishing);
        assertEquals("恭喜修改密码成功！", ShadowToast.getTextOfLatestToast());
        // The reset must not close the login screen, because the same instance is used below.
        assertTrue(!login.isFinishing());

        type(login, R.id.login_username, "xiangmei");
        type(login, R.id.login_password, "newpass1");
        tap(login, R.id.login);
        Backend.waitFor(login::isFinishing);
        // The login screen was opened with isCallBack, and on success it returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
