package cn.com.elrotor.mobile.tbswebview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class X5WebViewTest {

    /** Backend.start() of an earlier test in this JVM leaves the setting on: start without it, then put it back. */
    private String saved;

    @Before
    public void setUp() {
        saved = System.clearProperty("xhn.backend");
    }

    @After
    public void tearDown() {
        if (saved == null) {
            System.clearProperty("xhn.backend");
        } else {
            System.setProperty("xhn.backend", saved);
        }
    }

    @Test
    public void pageLoadsGoToTheBackendWhenSetAndScriptsStayAsTheyAre() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        X5WebView webView = new X5WebView(activity, null);
        android.webkit.WebView system = (android.webkit.WebView) webView.getView();

        webView.loadUrl("https://cloud.portal.example/portal/Page/service?appid=1");
        assertEquals("https://cloud.portal.example/portal/Page/service?appid=1", shadowOf(system).getLastLoadedUrl());

        System.setProperty("xhn.backend", "http://127.0.0.1:8765");
        webView.loadUrl("https://cloud.portal.example/portal/Page/service?appid=1");
        assertEquals("http://127.0.0.1:8765/portal/Page/service?appid=1", shadowOf(system).getLastLoadedUrl());
        webView.loadUrl("javascript:setUserInfo({})");
        assertEquals("javascript:setUserInfo({})", shadowOf(system).getLastLoadedUrl());
    }
}
