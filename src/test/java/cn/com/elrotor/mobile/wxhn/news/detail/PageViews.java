package cn.com.elrotor.mobile.wxhn.news.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.wxhn.news.zhuanti.ZhuantiActivity;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.xhncloud.R;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import testsupport.Backend;

/**
 * Test support for the article pages: finds views by type and reads what the page's WebView got.
 */
public final class PageViews {

    private PageViews() {
    }

    /**
     * Dexter keeps the first Application that initialised it in a static; a test binds its own
     * again, as a fresh process would, and grants the permission it will ask for.
     */
    public static void freshDexter(String permission) {
        ReflectionHelpers.setStaticField(Dexter.class, "instance", null);
        Dexter.initialize(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
    }

    /** Runs the permission screen Dexter started, as the system would (the permission is granted in setUp). */
    public static void answerPermissionRequest() {
        Backend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (!DexterActivity.class.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected Dexter's permission screen, got " + next);
        }
        Robolectric.buildActivity(DexterActivity.class, next).setup();
    }

    /** The first view of the given type under root (depth first), or null. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The system WebView inside the page's X5WebView. */
    public static android.webkit.WebView web(Activity page) {
        return (android.webkit.WebView) find(page.getWindow().getDecorView(), X5WebView.class).getView();
    }

    /** The HTML last given to loadDataWithBaseURL ("" before any). */
    public static String html(android.webkit.WebView web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null || data.data == null ? "" : data.data;
    }

    /** The topic page (seed topic 106) as a channel list row opens it, with its sections loaded. */
    public static ZhuantiActivity topic() {
        NewsRecord row = new NewsRecord();
        row.newsID = "106";
        row.tid = "106";
        row.title = "专题：聚焦两会";
        row.IsAtlas = 2;
        NewsRouter.isJumping = false;
        NewsRouter.jump(RuntimeEnvironment.getApplication(), row.toCommonItem());
        ZhuantiActivity page = Robolectric.buildActivity(ZhuantiActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        ExpandableListView list = sections(page);
        Backend.waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        return page;
    }

    public static ExpandableListView sections(ZhuantiActivity page) {
        return ((PullToRefreshExpandableListView) page.findViewById(R.id.activity_zhuanti_list)).getRefreshableView();
    }

    /** Taps row child of section group on the topic page; returns the intent it started. */
    public static Intent tapRow(ZhuantiActivity page, int group, int child) {
        ExpandableListView list = sections(page);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(null, flat, list.getItemIdAtPosition(flat));
        return shadowOf(page).getNextStartedActivity();
    }

    /** All text shown under root, one view a line (lists' visible rows included). */
    public static String text(View root) {
        StringBuilder sb = new StringBuilder();
        if (root instanceof android.widget.TextView) {
            sb.append(((android.widget.TextView) root).getText()).append('\n');
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                sb.append(text(((ViewGroup) root).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
