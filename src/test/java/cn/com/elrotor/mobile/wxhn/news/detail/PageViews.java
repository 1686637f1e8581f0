package cn.com.elrotor.mobile.wxhn.news.detail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import cn.com.elrotor.mobile.tbswebview.X5WebView;

import com.karumi.dexter.DexterActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import testsupport.Backend;

/**
 * Test support for the article pages: finds views by type and reads what the page's WebView got.
 */
public final class PageViews {

    private PageViews() {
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
}
