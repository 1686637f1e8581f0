/*
 * These tests check that loaders return their lists through a Messenger and save the same records
 * in the ORMLite tables, running against the Backend helper. setUp starts the backend and builds a
 * Messenger whose main-looper Handler copies every message into replies. answer() waits for the
 * first reply and unpacks the list stored under "list". The tests read arg1 as a new-data marker:
 * 1 when the records are fresh, and 0 when an identical set of ads arrives again.
 */
package cn.com.elrotor.mobile.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.welcome.db.Welcome_ad;
import cn.com.elrotor.mobile.wxhn.welcome.repository.WelcomeAdRepository;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnnews.comment.NewsListFetcher;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/** Loaders run by HttpService against the backend stand-in; answers read from the Messenger and the tables. */
@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    private Application app;
    /**
     * Filled by the handler and read at index 0 only, so a test must clear it before a second
     * request to reach the later reply.
     */
    private final List<Message> replies = new ArrayList<>();
    private Messenger messenger;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The Looper recycles a Message once handleMessage returns, so a copy is kept
                // rather than the original.
                replies.add(Message.obtain(msg));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> answer() {
        Backend.waitFor(() -> !replies.isEmpty());
        // The unchecked cast takes its type from the caller's assignment. For example,
        // List<NewsRecord> news = answer() treats the first element of the parcelled "list" array
        // as the NewsRecord list.
        return (List<T>) replies.get(0).getData().getParcelableArrayList("list").get(0);
    }

    @Test
    public void channelNewsListIsAnsweredAndStored() {
        // The channel id "3601" is what the stored rows are looked up by below.
        NewsListFetcher.requestNewsList(app, "3601", 10, 0, messenger, 0);
        List<NewsRecord> news = answer();
        assertEquals(1, replies.get(0).arg1);
        assertFalse(news.isEmpty());
        RuntimeExceptionDao<NewsRecord, Integer> dao = NewsDbHelper.getInstance(app).getCachedDao(NewsRecord.class);
        // Equal sizes and a matching first title show the answered records are the ones saved
        // under column ColId for this channel.
        List<NewsRecord> rows = dao.queryForEq("ColId", "3601");
        assertEquals(news.size(), rows.size());
        assertEquals(news.get(0).title, rows.get(0).title);
        assertTrue(news.get(0).newsID.length() > 0);
    }

    @Test
    public void welcomeAdsAreAnsweredStoredAndRotated() {
        RuntimeExceptionDao<Welcome_ad, Integer> dao = DBHelper.getHelper(app).getDBDao(Welcome_ad.class);
        // Emptying the table makes the first refresh count as new data, so arg1 must be 1.
        dao.delete(dao.queryForAll());
        WelcomeAdRepository.refreshAds(app, messenger);
        List<Welcome_ad> ads = answer();
        assertEquals(1, replies.get(0).arg1);
        List<Welcome_ad> rows = dao.queryForAll();
        // the stand-in's ads for every city (the phone has no city yet)
        assertEquals(2, rows.size());
        // List equality compares element by element in order, so the answer must match the stored
        // rows one to one.
        assertEquals(rows, ads);
        assertTrue(ads.get(0).ImageUrl.startsWith(Backend.start() + "/img/"));

        // the same ads again: nothing changed
        replies.clear();
        // A second refresh with unchanged data must answer with arg1 0.
        WelcomeAdRepository.refreshAds(app, messenger);
        answer();
        assertEquals(0, replies.get(0).arg1);

        // once every ad has been shown, the rotation starts over
        for (Welcome_ad ad : rows) {
            ad.hasShow = true;
            WelcomeAdRepository.updateAd(app, ad);
        }
        assertEquals(2, WelcomeAdRepository.queryAds(app).size());
    }
}
