/*
 * Robolectric test that sends a notification-opened broadcast, builds the NewsDetailActivity that
 * it started and waits for that screen's WebView to load the article HTML. It then calls the
 * onimage JavaScript interface's onclick and onclickxiangguan with arguments taken from that HTML,
 * checking the gallery intent and the related article. html reads the WebView's last
 * loadDataWithBaseURL content, x5 finds the X5WebView in the view tree and arg extracts a call's
 * argument.
 */
package cn.com.elrotor.mobile.wxhn.webbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.com.elrotor.mobile.tbswebview.X5WebView;
import cn.com.elrotor.mobile.wxhn.news.detail.GalleryActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.NewsDetailActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import testsupport.Backend;

/** 文章页的onimage回调: an article opened from a push; its page's onclick / onclickxiangguan reach the screen. */
@RunWith(RobolectricTestRunner.class)
public class JsCallbackDispatcherTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String html(WebView web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        // Returns an empty string until a page has loaded, so the waits below can poll it without
        // null checks.
        return data == null || data.data == null ? "" : data.data;
    }

    /**
     * Depth-first search that returns the first X5WebView found, or null if the tree has none.
     */
    private static X5WebView x5(View root) {
        if (root instanceof X5WebView) {
            return (X5WebView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                X5WebView found = x5(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The argument of the page's first onimage.name(...) call. */
    private static String arg(String html, String name) {
        // The quotes are optional, so a quoted string argument and a bare number both match; the
        // group stops at the first quote or closing parenthesis, so for onclickxiangguan(109) it
        // yields 109.
        Matcher m = Pattern.compile("onimage\\." + name + "\\('?([^')]*)'?\\)").matcher(html);
        assertTrue("the page makes no call onimage." + name, m.find());
        return m.group(1);
    }

    @Test
    public void thePageOfAPushedArticleOpensItsPicturesAndRelatedArticlesThroughOnimage() {
        Backend.start();
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.addCategory(app.getPackageName());
        push.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "新建高铁线路开通运营");
        // The EXTRA JSON names article 102; the category set above aims the broadcast at this
        // app's package.
        push.putExtra("cn.jpush.android.EXTRA", "{\"type\":0,\"id\":102,\"tid\":102,\"url\":\"\",\"classid\":3602}");
        app.sendBroadcast(push);
        // Idling the main looper lets the receiver run and start its activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent detail = shadowOf(app).getNextStartedActivity(); // the last started, above MainActivity
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Robolectric only records the started intent, so the activity is built from it here.
        Activity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        WebView web = (WebView) x5(page.getWindow().getDecorView()).getView();
        // Waits until the loaded HTML includes the related-article call, which the last step
        // parses.
        Backend.waitFor(() -> html(web).contains("onimage.onclickxiangguan("));
        JsCallbackDispatcher onimage = (JsCallbackDispatcher) shadowOf(web).getJavascriptInterface("onimage");

        // 点击正文图片: the gallery of the article's pictures at the one tapped
        String html = html(web);
        // Searching from the last onimage.onclick( makes the tapped picture the article's last
        // one; with two pictures the gallery's point is 1. The "(" keeps onclickxiangguan calls
        // out of this match.
        onimage.onclick(arg(html.substring(html.lastIndexOf("onimage.onclick(")), "onclick"));
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        String[] imgs = gallery.getStringArrayExtra("imgs");
        assertEquals(2, imgs.length);
        assertEquals(1, gallery.getIntExtra("point", -1));

        // 相关新闻: the same screen shows the related article 101 (whose own related list names 109)
        onimage.onclickxiangguan(Integer.parseInt(arg(html, "onclickxiangguan")));
        // The same WebView loads article 101, whose related list contains 109.
        Backend.waitFor(() -> html(web).contains("onimage.onclickxiangguan(109)"));
    }
}
