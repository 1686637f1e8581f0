package cn.com.elrotor.loginutil;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;

import com.karumi.dexter.DexterActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/** Steps the account tests share: open what the app started, type, tap, let Dexter ask. */
public final class Screens {

    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private Screens() {
    }

    /**
     * The activity of class cls the app starts next (waiting for it), opened with its intent; the
     * app's other starts before it are passed over.
     */
    public static <T extends Activity> ActivityController<T> opened(Class<T> cls) {
        return open(cls, next(cls));
    }

    /**
     * The app's main screen as WelcomeActivity opens it on a later start (its first-start
     * permission request already answered), on its first tab (新闻).
     */
    public static ActivityController<MainActivity> mainScreen() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceHelper.markFirstOpenDone(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** The main screen switched to its 我的 tab (index 5). */
    public static ActivityController<MainActivity> mineTab() {
        ActivityController<MainActivity> main = mainScreen();
        TabHost tabs = main.get().findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The view of the main screen's current tab (the 我的 page after mineTab). */
    public static View tabView(ActivityController<MainActivity> main) {
        TabHost tabs = main.get().findViewById(android.R.id.tabhost);
        return main.get().getSupportFragmentManager().findFragmentByTag(tabs.getCurrentTabTag()).getView();
    }

    /** The next start of an activity of class cls (waiting for it; the app's other starts before it passed over). */
    public static Intent next(Class<?> cls) {
        Intent[] found = new Intent[1];
        Backend.waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Opens an activity with the intent the app uses for it; closeAll destroys it after the test. */
    public static <T extends Activity> ActivityController<T> open(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPEN.add(controller);
        return controller;
    }

    /**
     * Destroys what the test opened, so its RxBus and Otto subscriptions (static buses) end with
     * the test, as they end with the screens on a phone.
     */
    public static void closeAll() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        OPEN.clear();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void tap(View page, int id) {
        page.findViewById(id).performClick();
    }

    /** Taps a view whose action first asks Dexter for a permission the test has granted. */
    public static void tapWithPermission(Activity a, int id) {
        tap(a, id);
        opened(DexterActivity.class);
    }

    public static void waitForToast(String text) {
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The SMS code the backend stand-in last sent to a phone. */
    public static String smsCode(String phone) throws Exception {
        try (InputStream in = new URL(Backend.start() + "/accounts/sms/" + phone).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
    }
}
