package cn.com.elrotor.mobile.network;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class NetConfigTest {

    private String saved;

    @Before
    public void setUp() {
        saved = System.clearProperty("xhn.backend");
    }

    @After
    public void tearDown() {
        if (saved != null) {
            System.setProperty("xhn.backend", saved);
        } else {
            System.clearProperty("xhn.backend");
        }
    }

    @Test
    public void redirectSwapsSchemeHostAndPortOnlyForHttpAddresses() {
        String url = "https://cgi.host.example:8443/app/mobile/wxhnpush.php?action=a&b=c";
        assertEquals(url, NetConfig.redirect(url));

        System.setProperty("xhn.backend", "http://127.0.0.1:9");
        assertEquals("http://127.0.0.1:9/app/mobile/wxhnpush.php?action=a&b=c", NetConfig.redirect(url));
        assertEquals("http://127.0.0.1:9?s=/home", NetConfig.redirect("http://api.example?s=/home"));
        assertEquals("http://127.0.0.1:9", NetConfig.redirect("http://api.example"));
        assertEquals("file:///android_asset/a.html", NetConfig.redirect("file:///android_asset/a.html"));
        assertEquals("javascript:setUserInfo()", NetConfig.redirect("javascript:setUserInfo()"));
    }
}
