/*
 * Checks LeftListTask.loadLeftList. It returns the cached lists at once and later posts the
 * server's lists to a Messenger, with arg1 telling whether they differ from the cache. The first
 * call finds the cache empty and gets a changed reply carrying the fetched lists. The second
 * returns the stored lists straight away and gets an unchanged reply. The handler copies each
 * message into replies, whose size the test waits on.
 */
package cn.com.elrotor.mobile.wxhn.main.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import cn.com.elrotor.mobile.wxhn.main.db.Main_left;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/** The side list (热门活动's source): server rows are cached in Main_left, top and foot apart. */
@RunWith(RobolectricTestRunner.class)
public class LeftListTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Message> replies = new ArrayList<>();
    /**
     * Runs on the main looper; the Message passed to handleMessage is recycled after it returns,
     * so Message.obtain keeps a copy.
     */
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            replies.add(Message.obtain(msg));
        }
    });

    @Before
    public void setUp() {
        // Each test starts with the stub backend running.
        Backend.start();
    }

    private static List<String> names(List<Main_left> items) {
        List<String> out = new ArrayList<>();
        for (Main_left m : items) {
            out.add(m.getName());
        }
        return out;
    }

    @Test
    public void firstLoadFetchesAndStoresThenTheCacheAnswersAtOnceAndNothingChanges() {
        // Returns the cached lists: index 0 holds 我的订阅 and 推送消息, index 1 the activities; before
        // any fetch, index 0 is empty.
        List<List<Main_left>> cached = LeftListTask.loadLeftList(app, messenger);
        assertEquals(List.of(), cached.get(0)); // nothing stored yet
        Backend.waitFor(() -> replies.size() == 1);
        assertEquals(1, replies.get(0).arg1); // changed
        @SuppressWarnings("unchecked")
        List<List<Main_left>> fresh = (List<List<Main_left>>) replies.get(0).getData().getParcelableArrayList("list").get(0);
        assertEquals(List.of("湘江读书节", "最美乡村摄影大赛"), names(fresh.get(1)));

        cached = LeftListTask.loadLeftList(app, messenger);
        assertEquals(List.of("我的订阅", "推送消息"), names(cached.get(0)));
        assertEquals(List.of("湘江读书节", "最美乡村摄影大赛"), names(cached.get(1)));
        Backend.waitFor(() -> replies.size() == 2);
        assertEquals(0, replies.get(1).arg1); // same list: unchanged
        // groupByTop passes null through as null.
        assertNull(LeftListTask.groupByTop(null));
    }
}
