package cn.com.elrotor.mobile.zhengwu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaTreeSyncService;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;
import cn.com.elrotor.mobile.zhengwu.nicespinner.NiceSpinner;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ZhengwuMainFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/** Small steps the zhengwu tests share: follow a started screen, count rows, pick in a spinner. */
final class Screens {

    private Screens() {
    }

    /**
     * The main screen as the app starts it, switched to its 政务 tab (index 3): not the first
     * start, the permissions it asks for granted before (so no Dexter request is left open).
     */
    static ZhengwuMainFragment zhengwuTab() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceHelper.markFirstOpenDone(app);
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(3).performClick();
        Backend.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()) instanceof ZhengwuMainFragment);
        return (ZhengwuMainFragment) main.getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    /** 政务问政, opened from the tab's footer. */
    static ZhengwuWenzhengActivity wenzheng() {
        ZhengwuMainFragment tab = zhengwuTab();
        tab.getView().findViewById(R.id.footer_layout).performClick();
        return next(tab.getActivity(), ZhengwuWenzhengActivity.class);
    }

    /** Builds the activity the app has just started (from the application or from an activity). */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Channels.next(from, cls);
    }

    /** Data rows of a list (headers and footers not counted). */
    static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Opens the spinner's drop-down and taps the item at position. */
    static void pick(NiceSpinner spinner, int position) {
        spinner.performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(items).performItemClick(position);
    }

    /** The HTML of the page the X5WebView under root has loaded, fetched from its URL. */
    static String shownPage(View root) {
        if (root instanceof X5WebView) {
            String url = shadowOf((WebView) ((X5WebView) root).getView()).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException e) {
                throw new AssertionError(url, e);
            }
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String html = shownPage(((ViewGroup) root).getChildAt(i));
            if (html != null) {
                return html;
            }
        }
        return null;
    }

    /** A signed-in user, as the login screen leaves it in USERINFO. */
    static void signIn(String token, String username, String mobile) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(PreferenceHelper.USER_INFO_PREFS, Context.MODE_PRIVATE).edit()
                .putString("oauth_token", token).putString("username", username).putString("mobile", mobile).commit();
    }

    /** The area tree MainActivity syncs at start (AreaTreeSyncService.requestAreaTrees). */
    static void syncAreaTree() {
        Context app = RuntimeEnvironment.getApplication();
        AreaTreeSyncService.requestAreaTrees(app, null);
        Backend.waitFor(() -> AreaTreeSyncService.getChildAreaTrees(app, 1437).size() == 3);
    }
}
