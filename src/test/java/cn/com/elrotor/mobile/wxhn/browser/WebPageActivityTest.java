package cn.com.elrotor.mobile.wxhn.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.PopupWindow;

import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.xhncloud.R;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.Backend;

/** 网页 (/common/web): a page of the backend stand-in calls the app through vmobile and gets its answers. */
@RunWith(RobolectricTestRunner.class)
public class WebPageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by open(), so tearDown ends just the activities that open() built.
     */
    private ActivityController<WebPageActivity> controller;

    @Before
    public void setUp() {
        Backend.start();
        // Granted up front, so the Dexter screen that answerPermission runs finds the permission
        // already given.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A mounted state lets the downApp download be written to a file that the test reads back.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // The calls follow the lifecycle order, and each step returns the same controller.
            controller.pause().stop().destroy();
        }
    }

    private WebPageActivity open(Intent intent) {
        controller = Robolectric.buildActivity(WebPageActivity.class, intent).setup();
        return controller.get();
    }

    private String copiedLinkOfShareWindow() {
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // The share window's copy-link item puts the link on the clipboard, and its first clip
        // item is read back as text.
        popup.getContentView().findViewById(R.id.share_copylink).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void aPageOfTheBackendCallsTheBridgeAndGetsEveryAnswer() throws Exception {
        // The saved city supplies the cityname 长沙 and latitude 28.23 that getLocationInfo must
        // return.
        PreferenceHelper.saveCurrentCity(app, "28.23", "112.94", "湖南省", "长沙市", "长沙", "岳麓区", "岳麓区麓山南路");
        Intent intent = new Intent(app, WebPageActivity.class);
        intent.putExtra("url", "http://h5.reading.example/page/web_bridge.html");
        intent.putExtra("title", "湘江读书节");
        WebPageActivity page = open(intent);
        BridgePage web = BridgePage.in(page.getWindow().getDecorView());
        assertEquals(Backend.start() + "/page/web_bridge.html", web.url);

        // onload: the page sets its own share and asks for the screen
        web.call("setShare");
        web.call("getScreenInfo");
        // The answer carries the display width in pixels as a string, with status "1".
        JSONObject screen = web.answer("setScreenInfo");
        assertEquals(String.valueOf(page.getResources().getDisplayMetrics().widthPixels), screen.getString("screenWidth"));
        assertEquals("1", screen.getString("status"));
        // The share icon uses the share the page set through setShare, so the link is
        // vote/2024.html.
        page.findViewById(R.id.web_page_share_iv).performClick();
        assertEquals("http://h5.reading.example/vote/2024.html", copiedLinkOfShareWindow());

        // 登录后投票: not logged in, so the login screen; its result brings the user back to the page
        web.call("getUserInfo");
        // Logged out, getUserInfo starts LoginActivity for result with request code 1001 and
        // isCallBack true.
        Intent loginIntent = Screens.next(LoginActivity.class);
        assertTrue(loginIntent.getBooleanExtra("isCallBack", false));
        assertEquals(1001, shadowOf(page).getNextStartedActivityForResult().requestCode);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((android.widget.TextView) login.findViewById(R.id.login_username)).setText("xiangmei");
        ((android.widget.TextView) login.findViewById(R.id.login_password)).setText("abc123");
        login.findViewById(R.id.login).performClick();
        Backend.waitFor(login::isFinishing);
        // Returning the login result to the page triggers the user answer.
        shadowOf(page).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        // The Dexter permission screen must run before the answer is sent.
        BridgePage.answerPermission();
        JSONObject user = web.answer("setUserInfo");
        assertEquals("7001", user.getString("uid"));
        assertEquals("1", user.getString("status"));
        // The token passed to the page equals the oauth_token preference saved at login.
        assertEquals(PreferenceHelper.getUserInfoValue(app, "oauth_token"), user.getString("token"));

        web.call("getUserInfoForVote");
        BridgePage.answerPermission();
        assertEquals("xiangmei", web.answer("setUserInfoForVote").getString("username"));

        web.call("getLocationInfo");
        JSONObject city = web.answer("setLocationInfo");
        assertEquals("长沙", city.getString("cityname"));
        assertEquals("28.23", city.getString("latitude"));

        // 邀请好友: the share window with the link the page names
        web.call("beginShare");
        // beginShare shows its window later, so the test waits until it is showing. The link has
        // ?from=invite.
        Backend.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("http://h5.reading.example/vote/2024.html?from=invite", copiedLinkOfShareWindow());

        // 活动规则 opens in a new web page
        web.call("clickCount");
        // openUrl starts a new WebPageActivity titled 活动规则 on the rules page.
        web.call("openUrl");
        Intent rules = Screens.next(WebPageActivity.class);
        assertEquals("活动规则", rules.getStringExtra("title"));
        assertEquals("http://h5.reading.example/page/accounts_act_reading.html", rules.getStringExtra("url"));

        // 下载客户端: downloaded with progress, then installed
        web.call("downApp");
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(download.isShowing());
        android.widget.Button install = (android.widget.Button) download.findViewById(R.id.call_dialog_ok);
        // The dialog's OK button becomes enabled only when the download has finished.
        Backend.waitFor(install::isEnabled);
        install.performClick();
        Intent apk = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, apk.getAction());
        assertEquals("application/vnd.android.package-archive", apk.getType());
        assertEquals("media wxhn.apk", new String(Files.readAllBytes(new File(apk.getData().getPath()).toPath()), "UTF-8"));
        assertFalse(download.isShowing());

        web.call("callPhone");
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // callPhone starts ACTION_DIAL with the page's number.
        assertEquals(Uri.parse("tel:073112345"), dial.getData());
    }

    @Test
    public void aFileFieldOfThePageGetsTheFilePickedOrNothingWhenCancelled() throws Exception {
        Intent intent = new Intent(app, WebPageActivity.class);
        intent.putExtra("url", "http://h5.reading.example/page/web_bridge.html");
        WebPageActivity page = open(intent);
        android.webkit.WebView web = BridgePage.in(page.getWindow().getDecorView()).web;
        // Arrays let the callback lambda store the answer of each round. Round 0 picks an image
        // and round 1 cancels.
        Uri[][] got = new Uri[2][];
        boolean[] answered = new boolean[2];
        for (int i = 0; i < 2; i++) {
            int n = i;
            // Each call starts a chooser for result with request code 1060.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> {
                got[n] = uris;
                answered[n] = true;
            }, null);
            org.robolectric.shadows.ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
            assertEquals(1060, chooser.requestCode);
            assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
            Uri picked = Uri.parse("content://media/external/images/media/42");
            // Round 0 returns RESULT_OK with the picked URI, and round 1 RESULT_CANCELED with no
            // data.
            shadowOf(page).receiveResult(chooser.intent, n == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                    n == 0 ? new Intent().setData(picked) : null);
        }
        assertEquals(Uri.parse("content://media/external/images/media/42"), got[0][0]);
        assertTrue(answered[1]);
        // A cancelled pick still answers the callback, but with null.
        assertNull(got[1]);
    }

    @Test
    public void openedFromTheWelcomeAdItGoesBackToTheMainScreenOtherwiseItJustCloses() {
        Intent fromAd = new Intent(app, WebPageActivity.class);
        fromAd.putExtra("url", "http://ad.example/page/ad1.html");
        fromAd.putExtra("isFromWelcome", true);
        fromAd.putExtra("needSB", false);
        WebPageActivity ad = open(fromAd);
        // Back from a page opened by the welcome ad finishes it and starts MainActivity.
        ad.findViewById(R.id.title_back).performClick();
        assertTrue(ad.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Intent plain = new Intent(app, WebPageActivity.class);
        plain.putExtra("url", "http://ad.example/page/ad2.html");
        // Built without open(), so tearDown does not end this one.
        Activity page = Robolectric.buildActivity(WebPageActivity.class, plain).setup().get();
        page.findViewById(R.id.title_back).performClick();
        assertTrue(page.isFinishing());
        // A plain page only finishes and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
