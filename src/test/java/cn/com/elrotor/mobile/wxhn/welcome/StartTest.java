/*
 * Robolectric tests of the app's start. launch builds WelcomeActivity from the manifest's launch
 * intent, next builds the activity the app last started, and throughHelp goes to the last help
 * page and taps its begin button to reach MainActivity. Time is driven with the main looper's
 * idleFor, and Backend.waitFor lets the app's background work finish. The tests cover the first
 * run through help to six tabs, back on the welcome screen starting nothing, a later start with a
 * tappable ad, and a clipboard code that opens a confirmation dialog; StartApp reuses launch and
 * throughHelp.
 */
package cn.com.elrotor.mobile.wxhn.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabWidget;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.help.HelpActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.xhncloud.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;

/** The app's start as Android runs it: the launcher's welcome screen, help on first use, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start();
        // Granted up front, before any screen is built in these tests.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Starts the manifest's launcher activity and returns it. */
    public static WelcomeActivity launch(Application app) {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Comes from the package manager, so this fails if the manifest's launcher is not
        // WelcomeActivity.
        assertEquals(WelcomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
    }

    /** Starts the activity the app started last, with the app's intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Application app, Class<T> expected) {
        // Robolectric consumes the most recently started intent, so repeated calls do not see the
        // same one; if nothing was started the null intent makes the next line throw.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Built with the app's own intent, so the activity gets its extras; setup takes it through
        // create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Turns the help pages the welcome screen started to the last one and taps its begin button. */
    public static FragmentActivity throughHelp(Application app) {
        HelpActivity help = next(app, HelpActivity.class);
        ViewPager pages = help.findViewById(R.id.viewpager);
        // Each help image is one page of the pager.
        assertEquals(HelpActivity.helpImages.length, pages.getAdapter().getCount());
        pages.setCurrentItem(HelpActivity.helpImages.length - 1);
        // Idling lets the pager create the fragments for the new current page.
        shadowOf(Looper.getMainLooper()).idle();
        // Several page fragments can be alive at once, so the begin button used is the one that is
        // visible; get() throws if none is.
        View begin = help.getSupportFragmentManager().getFragments().stream()
                .map(f -> (View) f.getView().findViewById(R.id.btn_begin)).filter(b -> b.getVisibility() == View.VISIBLE)
                .findFirst().get();
        begin.performClick();
        assertTrue(help.isFinishing());

        return next(app, MainActivity.class);
    }

    @Test
    public void firstUseShowsHelpThenTheMainScreenWithItsSixTabs() {
        WelcomeActivity welcome = launch(app);
        // first launch: the ads are only fetched for later; the 3 s fallback moves on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Real waiting as well as looper time is needed before the welcome screen finishes.
        Backend.waitFor(welcome::isFinishing);
        // The welcome run records that the first launch has happened.
        assertFalse(PreferenceHelper.isFirstLaunch(app));

        FragmentActivity main = throughHelp(app);
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(6, tabs.getTabCount());
        String[] names = {"新闻", "视听", "读报", "政务", "服务", "我的"};
        for (int i = 0; i < names.length; i++) {
            tabs.getChildTabViewAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Each tab's fragment is tagged with its display name; a non-null view shows that it
            // was created after the tap.
            assertNotNull(names[i], main.getSupportFragmentManager().findFragmentByTag(names[i]).getView());
        }

        // back from another tab returns to the news tab; there, the second press exits
        android.view.KeyEvent back = new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK);
        // The loop left the last tab selected, so this press moves to index 0 rather than
        // finishing.
        main.onKeyDown(back.getKeyCode(), back);
        assertEquals(0, ((android.widget.TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
        main.onKeyDown(back.getKeyCode(), back);
        assertFalse(main.isFinishing());
        main.onKeyDown(back.getKeyCode(), back);
        assertTrue(main.isFinishing());

        // a later start skips help
        shadowOf(app).clearNextStartedActivities();
        // The intents recorded so far were cleared just above, so next sees only what this launch
        // starts.
        WelcomeActivity again = launch(app);
        // Runs 4 s of clock, past the 3 s that sufficed on the first launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        Backend.waitFor(again::isFinishing);
        // This launch is expected to start MainActivity directly, with no help screen first.
        next(app, MainActivity.class);
    }

    @Test
    public void backOnTheWelcomeScreenLeavesTheAppClosed() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        welcome.get().onBackPressed();
        welcome.pause().stop().destroy();
        // After back and a full teardown the clock runs past the welcome delays; no pending timer
        // may still start a screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aLaterStartShowsAnAdWhoseTapOpensItsPage() throws InterruptedException {
        // First launch and help are both marked done, so the welcome screen skips help this time.
        PreferenceHelper.setNotFirstLaunch(app);
        PreferenceHelper.dismissShowHelp(app);
        WelcomeActivity welcome = launch(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        View skip = welcome.findViewById(R.id.fl_count_down_middle);
        // Glide waits for the ad view's layout, which the host's frames give
        for (int i = 0; i < 150 && skip.getVisibility() != View.VISIBLE; i++) {
            // At most 150 rounds of 16 ms of looper time and 30 ms real sleep, about 4.5 s of wall
            // time, for the ad to load and lay out.
            Backend.waitFor(() -> true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(30);
        }
        assertEquals(View.VISIBLE, skip.getVisibility());

        // Tapping the ad image opens its page and finishes the welcome screen.
        welcome.findViewById(R.id.img).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("isFromWelcome", false));
        // Backend.start() returns the backend's base URL, which the ad link must begin with.
        assertTrue(page.getStringExtra("url").startsWith(Backend.start() + "/page/ad"));
        assertTrue(welcome.isFinishing());
    }

    /**
     * Returns the shown dialog whose title reads 湖南两会专题, or null while none is showing, so the
     * wait below can poll it.
     */
    private static android.app.Dialog codeDialog() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView title = d.findViewById(cn.com.elrotor.mobile.commonutil.R.id.sweet_title_text);
            if (d.isShowing() && title != null && "湖南两会专题".equals(title.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    @Test
    public void aShortCodeInTheClipboardOpensItsPageAfterTheDialog() {
        // Marks the first open done; MainActivity is then built directly, without the welcome
        // screen.
        PreferenceHelper.markFirstOpenDone(app);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The code K123 sits between the two ￥ signs inside the copied text.
        clipboard.setText("长按复制￥K123￥打开新湖南云");
        Robolectric.buildActivity(MainActivity.class).setup();
        Backend.waitFor(() -> codeDialog() != null);
        android.app.Dialog dialog = codeDialog();
        // Reading the code also empties the clipboard.
        assertEquals("", clipboard.getText().toString());

        dialog.findViewById(cn.com.elrotor.mobile.commonutil.R.id.sweet_confirm_button).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        // Confirming opens the page the code maps to on the backend, with that page's title.
        assertEquals(Backend.start() + "/page/ad1.html", page.getStringExtra("url"));
        assertEquals("湖南两会专题", page.getStringExtra("title"));
    }
}
