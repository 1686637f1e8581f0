/*
 * Drives MainActivity's web tabs end to end under Robolectric. The stub backend is started, then
 * permissions, a logged-in user and the first-open mark are set before setup() builds the
 * activity. The tab helper clicks a tab, drains the main looper and wraps the tab fragment's view
 * in a BridgePage. The test then makes bridge calls on each page and checks either the JSON
 * answered back or the Intent that was started.
 */
package cn.com.elrotor.mobile.wxhn.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TabWidget;

import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/** 读报 and 服务: MainActivity's web tabs load their pages from the backend and answer them through vmobile. */
@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

    /**
     * Shared by the permission grants, the preference writes and the started-activity queue read
     * at the end.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Clicks the tab's view at the given index, then idles the main looper so the pending fragment
     * work runs before the lookup by tag. The tag is the tab's label, e.g. index 2 is looked up as
     * 读报.
     */
    private static BridgePage tab(FragmentActivity main, int index, String name) throws Exception {
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(name);
        return BridgePage.in(fragment.getView());
    }

    @Test
    public void theNewspaperAndServiceTabsLoadTheirPagesAndAnswerThem() throws Exception {
        // Later calls to Backend.start() in this test are used only for the base address they
        // return.
        Backend.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // commit() writes synchronously, so the seeded user (uid 7002) is stored before the
        // activity is built.
        app.getSharedPreferences(PreferenceHelper.USER_INFO_PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", "7002").putString("username", "changsha_reader").putString("oauth_token", "tok-7002").commit();
        PreferenceHelper.markFirstOpenDone(app);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Index 2 is the 读报 tab, whose address must be exactly the backend base plus /epaper/.
        BridgePage paper = tab(main, 2, "读报");
        assertEquals(Backend.start() + "/epaper/", paper.url);
        assertTrue(paper.html.contains("本地日报"));
        // getUserInfo raises a permission request that must be answered before the setUserInfo
        // reply carries the seeded username.
        paper.call("getUserInfo");
        BridgePage.answerPermission();
        JSONObject reader = paper.answer("setUserInfo");
        assertEquals("changsha_reader", reader.getString("username"));
        paper.call("openUrl");
        Intent photos = Screens.next(WebPageActivity.class);
        assertEquals("http://cms.newspaper.example/epaper/page01.html", photos.getStringExtra("url"));

        // Index 4 is 服务; only the address up to appid= is fixed, hence startsWith.
        BridgePage service = tab(main, 4, "服务");
        assertTrue(service.url.startsWith(Backend.start() + "/portal/Page/service?appid="));
        service.call("getLocationInfo");
        // the city MainActivity's location saved
        JSONObject city = service.answer("setLocationInfo");
        // The city name must equal the first element PreferenceHelper returns for the current city
        // and must also be non-empty, so a blank saved city fails.
        assertEquals(PreferenceHelper.getCurrentCityInfo(app)[0], city.getString("cityname"));
        assertFalse(city.getString("cityname").isEmpty());
        service.call("openUrl");
        assertEquals("中国天气", Screens.next(WebPageActivity.class).getStringExtra("title"));
        service.call("callPhone");
        // callPhone starts a dial Intent for tel:12345 rather than a call; it is read from the
        // application's started-activity queue.
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:12345"), dial.getData());
    }
}
