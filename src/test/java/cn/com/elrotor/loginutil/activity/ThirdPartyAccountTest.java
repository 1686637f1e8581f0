/*
 * Signs in through the weixin button with a third-party profile read from a system property, binds
 * a phone to the new account, and then links QQ from the social-accounts screen. The property is
 * set in setUp before any tap and cleared in tearDown so it does not leak into other tests. Stored
 * preferences confirm each stage.
 */
package cn.com.elrotor.loginutil.activity;

import static cn.com.elrotor.loginutil.Screens.opened;
import static cn.com.elrotor.loginutil.Screens.smsCode;
import static cn.com.elrotor.loginutil.Screens.tap;
import static cn.com.elrotor.loginutil.Screens.tapWithPermission;
import static cn.com.elrotor.loginutil.Screens.type;
import static cn.com.elrotor.loginutil.Screens.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import testsupport.Backend;

/** WeChat sign-in (Umeng stand-in) makes a passport account, then 社交账号关联 binds QQ to it. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyAccountTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        // Four comma-separated fields. The second is the nickname asserted as the stored username
        // below.
        System.setProperty("umeng.account", "wx_openid_55,潇湘客,http://avatar.umeng.invalid/55.png,男");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps this profile from reaching other tests in the same JVM.
        System.clearProperty("umeng.account");
        Screens.closeAll();
    }

    @Test
    public void weixinLoginThenBindPhoneThenRelateQq() throws Exception {
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("isCallBack", true);
        LoginActivity login = Screens.open(LoginActivity.class, intent).get();
        tap(login, R.id.login_weixin);
        // A Dexter permission screen opens before the bind screen. It is awaited here but not
        // interacted with.
        opened(com.karumi.dexter.DexterActivity.class);
        // a new WeChat account has no phone yet: it is signed in and asked to bind one
        BandlePhone bind = opened(BandlePhone.class).get();
        assertEquals("潇湘客", PreferenceHelper.getUserInfoValue(app, "username"));
        // The test pins the stored login type to "3" for this sign-in path.
        assertEquals("3", PreferenceHelper.getUserInfoValue(app, "logintype"));
        String phone = "13912340003";
        type(bind, R.id.register_phonenum, phone);
        tap(bind, R.id.register_countdown);
        waitForToast("获取验证码成功！");
        type(bind, R.id.register_ver_code, smsCode(phone));
        tapWithPermission(bind, R.id.bind_btn);
        // Binding follows the same code flow as an account signed in with a password.
        Backend.waitFor(bind::isFinishing);

        Intent manage = new Intent(app, UserManagerActivity.class);
        manage.putExtra("isCallBack", true);
        UserManagerActivity account = Screens.open(UserManagerActivity.class, manage).get();
        // The stored wechat flag becomes "1" only after the account screen's data arrives, so the
        // test waits before opening the relation screen.
        Backend.waitFor(() -> "1".equals(PreferenceHelper.getUserInfoValue(app, "wechat")));
        tap(account, R.id.third_login_layout);
        RelationThirdLoginActivity relation = opened(RelationThirdLoginActivity.class).get();
        TextView wx = relation.findViewById(R.id.tv_bundle_wx);
        TextView qq = relation.findViewById(R.id.tv_bundle_qq);
        assertEquals("已绑定", wx.getText().toString());
        // Only the network used to sign in starts out bound.
        assertEquals("未绑定", qq.getText().toString());

        tap(relation, R.id.bundle_qq_layout);
        waitForToast("绑定成功！");
        // The label changes after the bind request returns, after its toast, hence a second wait.
        Backend.waitFor(() -> "已绑定".equals(qq.getText().toString()));
        assertEquals("1", PreferenceHelper.getUserInfoValue(app, "qq"));
        // Linking another network keeps the session.
        assertTrue(PreferenceHelper.isLoggedIn(app));
    }
}
