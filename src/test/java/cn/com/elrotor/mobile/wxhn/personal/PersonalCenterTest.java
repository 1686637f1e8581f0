/*
 * Robolectric tests of the personal-centre screens, for two routes: the main screen's 我的 tab and
 * PersonalCenterActivity opened from the news tab's head icon. Each test clicks a third-party
 * login button, sees DexterActivity start, waits until the account's name appears and then checks
 * the stored logintype. The "umeng.account" system property holds the account; its second
 * comma-separated field is the name that signedIn waits for. The tab test then clicks each entry
 * in turn and uses Screens.next to check the intent that each click started. tearDown clears the
 * property and closes all screens, so no account or activity carries into the next test.
 */
package cn.com.elrotor.mobile.wxhn.personal;

import static cn.com.elrotor.loginutil.Screens.next;
import static cn.com.elrotor.loginutil.Screens.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.loginutil.activity.UserManagerActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.favorite.FavoritesActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.personal.setting.SettingActivity;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.karumi.dexter.DexterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * 我的: the main screen's tab (third-party login through MainActivity) and PersonalCenterActivity
 * as the news tab's head icon opens it (login through its own host code); the entries.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * The Robolectric application, used to grant permissions and to read the stored user info.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Started before any screen is built, so the requests that screens make in the tests have
        // a server to answer them.
        Backend.start();
        // The tab test logs in with this account, and signedIn expects its second field, 岳麓山人, as
        // the shown name; the other test replaces the property before it builds any screen.
        System.setProperty("umeng.account", "wx_openid_77,岳麓山人,http://avatar.umeng.invalid/77.png,男");
        // Granted here, before either test builds a screen, so both start with the permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        System.clearProperty("umeng.account");
        Screens.closeAll();
    }

    /**
     * Login completes asynchronously, so this polls with Backend.waitFor until pc_username shows
     * name and only then checks the rest. After login the login button and third-party row must be
     * hidden and change_info_layout shown, the reverse of the logged-out state the tab test checks
     * first. The lookups are by id under centre, so either a tab's view or an activity's decor
     * view works.
     */
    private static void signedIn(View centre, String name) {
        TextView username = centre.findViewById(R.id.pc_username);
        Backend.waitFor(() -> name.equals(username.getText().toString()));
        assertEquals("登陆成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, centre.findViewById(R.id.pc_login_btn).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.pc_third_login_layout).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.change_info_layout).getVisibility());
    }

    @Test
    public void weixinLoginOnTheMineTabChangesItAndItsEntriesOpenTheirScreens() throws Exception {
        ActivityController<MainActivity> main = Screens.mineTab();
        View mine = Screens.tabView(main);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.pc_login_btn).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.pc_third_login_layout).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.change_info_layout).getVisibility());

        mine.findViewById(R.id.third_login_weixin).performClick();
        // opened asserts that the login click started DexterActivity before signedIn waits for the
        // result.
        opened(DexterActivity.class);
        signedIn(mine, "岳麓山人");
        // This button stores logintype "3"; the other test's button stores "2".
        assertEquals("3", PreferenceHelper.getUserInfoValue(app, "logintype"));

        mine.findViewById(R.id.center_head_img).performClick();
        assertTrue(next(UserManagerActivity.class).getBooleanExtra("isCallBack", false));
        mine.findViewById(R.id.shoucang_layout).performClick();
        next(FavoritesActivity.class);
        mine.findViewById(R.id.feedback_layout).performClick();
        Intent feedback = next(WebPageActivity.class);
        assertEquals(CloudConstants.QRSYS_URL, feedback.getStringExtra("url"));
        assertEquals("意见反馈", feedback.getStringExtra("title"));
        mine.findViewById(R.id.about_newhn).performClick();
        String about = next(WebPageActivity.class).getStringExtra("url");
        assertEquals(CloudConstants.PORTAL_ABOUT_URL, about);
        // The about URL goes through NetConfig.redirect before opening, and the body, read fully
        // as UTF-8, must contain the about heading.
        try (InputStream page = new URL(NetConfig.redirect(about)).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>关于我们</h1>"));
        }
        mine.findViewById(R.id.newhn_cloud).performClick();
        assertEquals("新湖南云", next(WebPageActivity.class).getStringExtra("title"));
        mine.findViewById(R.id.top_right_btn).performClick();
        next(SettingActivity.class);

        // 热门活动: the side-menu list's second group, each opening its page
        mine.findViewById(R.id.hot_act_layout).performClick();
        Activity hot = opened(HotActActivity.class).get();
        ListView list = ((PullToRefreshListView) hot.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Header views come before the data rows in the adapter, so the first data row sits at
        // position first.
        int first = list.getHeaderViewsCount();
        // Waits for exactly two data rows, counting neither headers nor footers: for example, with
        // one header and one footer the adapter count must reach 4.
        Backend.waitFor(() -> list.getAdapter().getCount() - first - list.getFooterViewsCount() == 2);
        // first + 1 is the second data row, the one whose page title and URL are checked below.
        shadowOf(list).performItemClick(first + 1);
        Intent page = next(WebPageActivity.class);
        assertEquals("最美乡村摄影大赛", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("url").endsWith("/page/accounts_act_photo.html"));
    }

    @Test
    public void qqLoginInThePersonalCentreTheNewsHeadOpens() {
        // Overrides setUp's account before any screen exists, so this login shows 橘子洲头.
        System.setProperty("umeng.account", "qq_openid_78,橘子洲头,http://avatar.umeng.invalid/78.png,女");
        ActivityController<MainActivity> main = Screens.mainScreen();
        // The head-login control on the news tab opens PersonalCenterActivity as a separate
        // screen, whose login runs inside it.
        main.get().findViewById(R.id.news_head_login).performClick();
        Activity centre = opened(PersonalCenterActivity.class).get();
        centre.findViewById(R.id.third_login_qq).performClick();
        opened(DexterActivity.class);
        // The decor view is passed because signedIn searches by id from whatever root it is given.
        signedIn(centre.getWindow().getDecorView(), "橘子洲头");
        assertEquals("2", PreferenceHelper.getUserInfoValue(app, "logintype"));
        // The top-left button finishes the centre, which isFinishing confirms.
        centre.findViewById(R.id.top_left_btn).performClick();
        assertTrue(centre.isFinishing());
    }
}
