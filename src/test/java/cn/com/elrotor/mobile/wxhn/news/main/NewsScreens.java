package cn.com.elrotor.mobile.wxhn.news.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.xhncloud.R;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/** The news tab as the app opens it (MainActivity's first tab), and the screens it starts. */
public final class NewsScreens {

    private NewsScreens() {
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The news tab of main, once its channels are shown. */
    public static NewsIndicatorFragment newsTab(MainActivity main) {
        NewsIndicatorFragment news = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NewsIndicatorFragment) news = (NewsIndicatorFragment) f;
        }
        NewsIndicatorFragment tab = news;
        Backend.waitFor(() -> tab.getView() != null && pager(tab).getAdapter() != null && pager(tab).getAdapter().getCount() > 0);
        return tab;
    }

    public static ViewPager pager(NewsIndicatorFragment news) {
        return (ViewPager) news.getView().findViewById(R.id.fragment_indicaor_viewpager);
    }

    /** The resumed page of the news tab of the given class, once it has a view. */
    public static <T extends Fragment> T page(NewsIndicatorFragment news, Class<T> cls) {
        Backend.waitFor(() -> find(news, cls) != null);
        return find(news, cls);
    }

    private static <T extends Fragment> T find(NewsIndicatorFragment news, Class<T> cls) {
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f) && f.isResumed() && f.getView() != null) return cls.cast(f);
        }
        return null;
    }

    /** Lets the main thread's delayed work of the next 200 ms run (the tab switches wait 100 ms). */
    public static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Waits for the next screen the app starts (some jumps wait for an animation) and returns its intent. */
    public static Intent started(Activity from) {
        Backend.waitFor(() -> peek(from) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static Intent peek(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** The class name of the next screen started. */
    public static String next(Activity from) {
        return started(from).getComponent().getClassName();
    }
}
