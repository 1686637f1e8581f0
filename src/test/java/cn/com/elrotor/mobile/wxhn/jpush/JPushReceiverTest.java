/*
 * Checks the push receiver. First, the registration id saved by the push service must be copied
 * into the app's own preferences. Then each tapped notification must start MainActivity and, for a
 * type with usable fields, one more screen. The open helper sends the tap broadcast and drains the
 * main looper. It then empties the application's started-activity queue, restoring start order,
 * and returns the second screen or null. Each call sees only what its own broadcast started,
 * because the queue is emptied every time.
 */
package cn.com.elrotor.mobile.wxhn.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.GalleryActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.NewsDetailActivity;
import cn.com.elrotor.mobile.wxhn.news.zhuanti.ZhuantiActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 推送: the registration id is kept; opening a notification opens what its type names, above the main screen. */
@RunWith(RobolectricTestRunner.class)
public class JPushReceiverTest {

    /**
     * Used both to send the broadcasts and to read back the activities they start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the push service broadcasts when the user taps a notification. */
    private Intent open(String title, String extra) {
        Intent intent = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        intent.addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", title);
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // Running the main looper lets the receiver handle the broadcast before the queue is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        Intent next;
        // getNextStartedActivity hands back the most recent start first, so inserting each at
        // index 0 restores start order: starts Main then Detail come out Detail, Main and end as
        // [Main, Detail].
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(0, next);
        }
        // Main must come first and at most one screen may follow it; a third start fails the test.
        assertEquals(MainActivity.class.getName(), started.get(0).getComponent().getClassName());
        assertTrue(started.size() <= 2);
        return started.size() == 2 ? started.get(1) : null;
    }

    @Test
    public void theRegistrationIdIsKeptAndAnOpenedPushOpensWhatItsTypeNames() {
        // XApplication starts push; the service hands the app its id
        shadowOf(Looper.getMainLooper()).idle();
        // Read from the push service's own preferences file; isEmpty() throws on null, so a
        // missing id also fails.
        String regId = app.getSharedPreferences("cn.jpush.android.registration", Context.MODE_PRIVATE)
                .getString("registration_id", null);
        assertFalse(regId.isEmpty());
        assertEquals(regId, PreferenceHelper.getRegistrationId(app));

        // Type 0 opens the article; id and classid arrive as strings though they are numbers in
        // the JSON, e.g. 101 becomes "101".
        Intent article = open("全省春耕生产有序推进", "{\"type\":0,\"id\":101,\"tid\":101,\"url\":\"\",\"classid\":3602}");
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("101", article.getStringExtra("id"));
        assertEquals("3602", article.getStringExtra("classid"));

        // the receiver's own types: 1 专题, 2 图集
        Intent gallery = open("组图：古镇迎来踏青游客", "{\"type\":2,\"id\":104,\"tid\":104,\"url\":\"/img/a104.jpg\",\"classid\":3601}");
        // The album screen takes its id under the upper-case key ID.
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals("104", gallery.getStringExtra("ID"));
        // The topic opens with its id even though tid is 0.
        Intent topic = open("专题：聚焦两会", "{\"type\":1,\"id\":106,\"tid\":0,\"url\":\"/img/topic106.jpg\",\"classid\":3601}");
        assertEquals(ZhuantiActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("106", topic.getStringExtra("id"));

        // Type 6 opens the url in WebPageActivity, and the notification title becomes the page
        // title.
        Intent page = open("湘江读书节", "{\"type\":6,\"id\":0,\"tid\":0,\"url\":\"http://h5.reading.example/page/web_bridge.html\",\"classid\":0}");
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.reading.example/page/web_bridge.html", page.getStringExtra("url"));
        assertEquals("湘江读书节", page.getStringExtra("title"));
        // a page push that carries only its type and url
        Intent bare = open("湘江读书节", "{\"type\":6,\"url\":\"http://h5.reading.example/page/web_bridge.html\"}");
        // Without id, tid or classid in the JSON, the page still opens with its url.
        assertEquals("http://h5.reading.example/page/web_bridge.html", bare.getStringExtra("url"));

        // an article push without its id opens only the main screen
        assertNull(open("无效推送", "{\"type\":0,\"id\":0,\"tid\":0,\"url\":\"\",\"classid\":0}"));
    }
}
