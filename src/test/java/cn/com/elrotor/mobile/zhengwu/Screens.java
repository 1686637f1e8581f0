package cn.com.elrotor.mobile.zhengwu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaTreeSyncService;
import cn.com.elrotor.mobile.zhengwu.nicespinner.NiceSpinner;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/** Small steps the zhengwu tests share: follow a started screen, count rows, pick in a spinner. */
final class Screens {

    private Screens() {
    }

    /** Builds the activity the app has just started (from the application or from an activity). */
    static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = from != null ? shadowOf(from).getNextStartedActivity() : null;
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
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
