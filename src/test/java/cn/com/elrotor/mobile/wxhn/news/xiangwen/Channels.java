package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import cn.com.elrotor.mobile.commonutil.constants.AppConstants;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.news.main.NewsIndicatorFragment;
import cn.com.elrotor.xhncloud.R;

import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import testsupport.Backend;

/** The local channels as the app opens them: the news tab of MainActivity, moved to a channel. */
public final class Channels {

    private Channels() {
    }

    /** Starts MainActivity, waits for the news tab's channels and moves to the channel classid; returns its page. */
    public static <T extends Fragment> T open(int classid, Class<T> page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NewsIndicatorFragment news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsIndicatorFragment) news = (NewsIndicatorFragment) f;
        }
        ViewPager pager = (ViewPager) news.getView().findViewById(R.id.fragment_indicaor_viewpager);
        Backend.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        LocalBroadcastManager.getInstance(main).sendBroadcast(
                new Intent(AppConstants.JUMP_TO_WHAT_ACTION).putExtra("toClassid", classid));
        NewsIndicatorFragment tab = news;
        Backend.waitFor(() -> find(tab, page) != null && find(tab, page).getView() != null);
        return find(tab, page);
    }

    private static <T extends Fragment> T find(NewsIndicatorFragment news, Class<T> page) {
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.isResumed()) return page.cast(f);
        }
        return null;
    }

    /** Builds the activity the app has just started (from an activity, or from the application). */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = from != null ? shadowOf(from).getNextStartedActivity() : null;
        if (intent == null) intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Dexter keeps the Application of the first test that initialized it (a static of the library),
     * so its screens would start in a finished test; it is handed this test's Application again.
     */
    /**
     * Runs the Dexter permission screens the app has started, so their listeners answer; a
     * permission not granted to the test is refused, as a user would refuse it.
     */
    public static void dexter() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).peekNextStartedActivity()) != null
                && DexterActivity.class.getName().equals(intent.getComponent().getClassName())) {
            DexterActivity screen = Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
            if (asked != null) {
                int[] results = new int[asked.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = app.checkSelfPermission(asked.requestedPermissions[i]);
                }
                // the platform's permission screen it opened (no component) is answered here
                Intent platform = shadowOf(app).peekNextStartedActivity();
                if (platform != null && platform.getComponent() == null) shadowOf(app).getNextStartedActivity();
                screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
        }
    }

    /** Clicks the list's row at position as a user does: scrolled to it, on the row shown there. */
    public static void click(ListView list, int position) {
        list.setSelection(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        android.view.View row = list.getChildAt(position - list.getFirstVisiblePosition());
        org.junit.Assert.assertNotNull("row " + position + " not shown", row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** Data rows of a list (headers and footers not counted). */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A signed-in user, as the login screen leaves it in USERINFO. */
    public static void signIn(String token, String uid, String username) {
        RuntimeEnvironment.getApplication().getSharedPreferences(PreferenceHelper.USER_INFO_PREFS, Context.MODE_PRIVATE)
                .edit().putString("oauth_token", token).putString("uid", uid).putString("username", username).commit();
    }
}
