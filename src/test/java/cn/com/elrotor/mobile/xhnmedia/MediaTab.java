package cn.com.elrotor.mobile.xhnmedia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabWidget;
import android.widget.TextView;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.Backend;

/**
 * Opens the "视听" tab as the app does: MainActivity (started by the welcome screen), then a tap on
 * its second bottom tab; the pages of MediaFragment are chosen by tapping their tabs.
 */
public final class MediaTab {

    private MediaTab() {
    }

    /** MainActivity with the 视听 tab tapped; wifi = the device is on Wi-Fi (else mobile data). */
    public static Activity open(boolean wifi) throws Exception {
        Activity activity = main(wifi);
        tab(activity);
        return activity;
    }

    /** Taps the 视听 tab of MainActivity; its pages start loading then. */
    public static void tab(Activity activity) {
        TabWidget tabs = activity.findViewById(android.R.id.tabs);
        tabs.getChildTabViewAt(1).performClick();
        run(100);
    }

    /** Points the app at a closed port (requests fail at once); Backend.start() points it back. */
    public static void backendDown() throws java.io.IOException {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            System.setProperty("xhn.backend", "http://127.0.0.1:" + s.getLocalPort());
        }
    }

    /** MainActivity as the welcome screen starts it, on the stand-in, before any tab is tapped. */
    @SuppressWarnings("unchecked")
    public static Activity main(boolean wifi) throws Exception {
        Backend.start();
        // animations only move with the clock, so the clock is not run ahead by frame callbacks
        ShadowChoreographer.setPaused(true);
        // the platform's media player has no decoder here: every stream plays 10 minutes
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        Class<? extends Activity> main = (Class<? extends Activity>)
                Class.forName("cn.com.elrotor.mobile.wxhn.main.MainActivity");
        return Robolectric.buildActivity(main).setup().get();
    }

    /** Taps the page tab of MediaFragment ("看视频" 0, "听新闻" 1). */
    public static void page(Activity activity, int index) {
        SmartTabLayout pages = activity.findViewById(R.id.fragment_media_tabLayout);
        pages.getTabAt(index).performClick();
        run(100);
    }

    /** Lets the main looper and its clock run for ms, in small steps as a device would. */
    public static void run(long ms) {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Runs the looper and the services the app started (Backend.waitFor) and lets the network
     * answer, until cond holds; fails after 20 s.
     */
    public static void until(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            Backend.waitFor(() -> true);
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("not reached: " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            run(50);
        }
    }

    /** The first shown TextView under root whose text is text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
