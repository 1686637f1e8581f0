/*
 * Drives one account through login, phone binding and account management against the backend
 * started in setUp, under Robolectric. State carries from step to step. The phone bound first
 * becomes the login name at the end, and the password changed midway is the one the final login
 * uses, so the steps must run in this order. Results are read from toasts, activity result codes
 * and values stored through PreferenceHelper.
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
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.loginutil.GalleryProvider;
import cn.com.elrotor.loginutil.R;
import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * A seeded user without a phone (changsha_reader / reader88) logs in, is sent to bind a phone,
 * binds one, then changes the password, the nickname and the avatar in 账户管理.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

    /**
     * The Robolectric application, used for intents, permission grants and every preference read
     * in the test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before each test, so every screen opened later has a backend to answer its
        // requests.
        Backend.start();
        // Both permissions are granted before any screen opens, so the grants hold for every step
        // of the test.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // JUnit runs this after each test even when an assertion fails, so screens opened through
        // Screens are closed before the next test.
        Screens.closeAll();
    }

    @Test
    public void bindPhoneThenChangePasswordAndNickname() throws Exception {
        Intent intent = new Intent(app, LoginActivity.class);
        // The same intent, with this extra, is reused for the final login, whose RESULT_OK is
        // asserted.
        intent.putExtra("isCallBack", true);
        LoginActivity login = Screens.open(LoginActivity.class, intent).get();
        type(login, R.id.login_username, "changsha_reader");
        type(login, R.id.login_password, "reader88");
        tap(login, R.id.login);
        // no phone on the account: the login screen sends the user to bind one
        BandlePhone bind = opened(BandlePhone.class).get();
        // The toast is read without waiting, so it is already showing when the bind screen is
        // found.
        assertEquals("您还未绑定！", ShadowToast.getTextOfLatestToast());
        String phone = "13912340002";
        type(bind, R.id.register_phonenum, phone);
        tap(bind, R.id.register_countdown);
        // The code must be requested and confirmed before typing it, because smsCode reads the
        // code the backend issued for this number.
        waitForToast("获取验证码成功！");
        type(bind, R.id.register_ver_code, smsCode(phone));
        tapWithPermission(bind, R.id.bind_btn);
        Backend.waitFor(bind::isFinishing);
        assertEquals("恭喜绑定手机成功！", ShadowToast.getTextOfLatestToast());
        // The bind screen hands RESULT_OK back to its caller once it finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(PreferenceHelper.isLoggedIn(app)); // a successful bind keeps the session

        Intent manage = new Intent(app, UserManagerActivity.class);
        manage.putExtra("isCallBack", true);
        UserManagerActivity account = Screens.open(UserManagerActivity.class, manage).get();
        // The phone label is filled after the screen's own request returns, so the test waits
        // instead of asserting at once.
        Backend.waitFor(() -> phone.equals(((TextView) account.findViewById(R.id.tv_user_phonenum)).getText().toString()));
        // Once a phone is bound, the prompt to bind one is hidden.
        assertEquals(View.GONE, account.findViewById(R.id.tv_bind_user_phonenum).getVisibility());

        // 修改密码: the server refuses a wrong current password, then takes the right one
        tap(account, R.id.reset_pw_layout);
        PasswordModifyActivity modify = opened(PasswordModifyActivity.class).get();
        type(modify, R.id.activity_pwd_modify_old_et, "wrong99");
        type(modify, R.id.activity_pwd_modify_new1_et, "reader99");
        type(modify, R.id.activity_pwd_modify_new2_et, "reader98");
        tap(modify, R.id.activity_pwd_modify_ok_btn);
        // The mismatch is caught on the phone: the toast is read straight after the tap with no
        // wait, so this tap never asks the server about the wrong current password.
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.activity_pwd_modify_new2_et, "reader99");
        tap(modify, R.id.activity_pwd_modify_ok_btn);
        // Now the new passwords match, so the wrong current password reaches the server and its
        // refusal comes back as a toast while the screen stays open.
        waitForToast("当前密码错误");
        assertFalse(modify.isFinishing());
        type(modify, R.id.activity_pwd_modify_old_et, "reader88");
        tap(modify, R.id.activity_pwd_modify_ok_btn);
        // With the right current password the screen finishes, and "reader99" is the password the
        // last login relies on.
        Backend.waitFor(modify::isFinishing);
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());

        // 昵称
        tap(account, R.id.tv_user_nickname);
        type(account, R.id.et_user_nickname, "湘江读者");
        // The top-right button only shows once the nickname is being edited, so it is checked
        // before it is tapped.
        assertEquals(View.VISIBLE, account.findViewById(R.id.tv_top_right_btn).getVisibility());
        tap(account, R.id.tv_top_right_btn);
        waitForToast("修改昵称成功！");
        // The stored username changes only after the server accepts the nickname, hence the wait.
        Backend.waitFor(() -> "湘江读者".equals(PreferenceHelper.getUserInfoValue(app, "username")));
        assertEquals("湘江读者", ((TextView) account.findViewById(R.id.tv_user_nickname)).getText().toString());

        // 头像: 选择照片 from the gallery, resized and uploaded; the stored photo is the new address
        GalleryProvider.picked = picture().getPath();
        // The "media" authority is the one MediaStore content Uris use, so the Uri handed back
        // below resolves to GalleryProvider, which was given the copied picture's path just
        // before.
        Robolectric.setupContentProvider(GalleryProvider.class, "media");
        tapWithPermission(account, R.id.im_avatar);
        LinearLayout sheet = ShadowDialog.getLatestDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.action_sheet_items);
        // Index 1 of the action sheet is the gallery choice, as the ACTION_PICK check that follows
        // confirms.
        sheet.getChildAt(1).performClick();
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Delivers a content Uri under the external images collection as the pick result, the way
        // the gallery would.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        // The stored photo becomes an address containing "/accounts/avatar/" only after the
        // resized upload succeeds.
        Backend.waitFor(() -> PreferenceHelper.getUserInfoValue(app, "photo").contains("/accounts/avatar/"));

        // the new password logs in
        LoginActivity again = Screens.open(LoginActivity.class, intent).get();
        // Logging in with the bound phone number as the user name shows the bind made it a valid
        // login name.
        type(again, R.id.login_username, phone);
        type(again, R.id.login_password, "reader99");
        tap(again, R.id.login);
        Backend.waitFor(again::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }

    /** A photo on the phone (the app's own logo art as a PNG file). */
    private File picture() throws Exception {
        // The picture is copied from a path relative to the module root, so the test depends on
        // running from there. REPLACE_EXISTING lets a rerun overwrite an earlier copy.
        File f = new File(app.getCacheDir(), "gallery_photo.png");
        Files.copy(Paths.get("src/main/res/drawable/wxhn_logo.png"), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return f;
    }
}
