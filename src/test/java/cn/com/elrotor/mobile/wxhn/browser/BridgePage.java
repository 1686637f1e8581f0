package cn.com.elrotor.mobile.wxhn.browser;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.mobile.tbswebview.X5WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import testsupport.Backend;

/**
 * A page in the app's X5 WebView, played as its scripts would run (the WebView here runs no
 * JavaScript): the page's HTML is fetched from the URL the WebView loaded, its {@code vmobile.name(...)}
 * calls are made on the object the app registered as "vmobile", and the app's answers are the
 * {@code javascript:callback(json)} URLs it loads back, whose callback the page must define.
 */
final class BridgePage {

    private static final Pattern CALL = Pattern.compile("vmobile\\.(\\w+)\\(((?:\\s*'(?:[^'\\\\]|\\\\.)*'\\s*,?)*)\\)");
    private static final Pattern ARG = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'");

    final WebView web;
    final String url;
    final String html;

    private BridgePage(WebView web) throws Exception {
        this.web = web;
        this.url = shadowOf(web).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            this.html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page shown in the first X5WebView under root (as loaded so far). */
    static BridgePage in(View root) throws Exception {
        X5WebView x5 = find(root, X5WebView.class);
        assertNotNull("no X5WebView", x5);
        return new BridgePage((WebView) x5.getView());
    }

    /** Runs the page's call of vmobile.name (with the page's own arguments) on the bridge. */
    void call(String name) throws Exception {
        Matcher m = CALL.matcher(html);
        while (m.find()) {
            if (!m.group(1).equals(name)) {
                continue;
            }
            List<String> args = new ArrayList<>();
            Matcher a = ARG.matcher(m.group(2));
            while (a.find()) {
                args.add(a.group(1).replaceAll("\\\\(.)", "$1"));
            }
            Object bridge = shadowOf(web).getJavascriptInterface("vmobile");
            assertNotNull("no vmobile bridge", bridge);
            Class<?>[] types = new Class<?>[args.size()];
            java.util.Arrays.fill(types, String.class);
            Method method = bridge.getClass().getMethod(name, types);
            assertTrue(name + " is not open to pages", method.isAnnotationPresent(JavascriptInterface.class));
            method.invoke(bridge, args.toArray());
            return;
        }
        throw new AssertionError("the page makes no call vmobile." + name);
    }

    /** Waits for the app to answer through the page's callback; returns what it passed. */
    JSONObject answer(String callback) throws Exception {
        assertTrue("the page has no " + callback, html.contains("function " + callback + "("));
        String prefix = "javascript:" + callback + "(";
        Backend.waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(prefix));
        String js = shadowOf(web).getLastLoadedUrl();
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /** Runs the permission screen Dexter starts, as the system would (the test has granted the permission). */
    static void answerPermission() {
        Robolectric.buildActivity(com.karumi.dexter.DexterActivity.class, Screens.next(com.karumi.dexter.DexterActivity.class)).setup();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
