/*
 * Drives AudioPresenter directly against the Backend, with Screen as its view, to check how the
 * radio platform's answers reach the page. A made-up token must be refused with both an error and
 * a toast. The issued token, then the media centre fetched with it, must give a page of
 * programmes. Each load is asynchronous, so the test waits on Screen's recorded state before
 * making the next call that needs it.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import static org.junit.Assert.assertEquals;

import cn.com.elrotor.mobile.soundlibrary.entity.QingtingData;
import cn.com.elrotor.mobile.soundlibrary.entity.Radio;
import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.xhnmedia.MediaTab;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingMediaCenter;
import cn.com.elrotor.mobile.xhnmedia.audio.bean.QingtingToken;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;

/** What the radio platform's refusals turn into on the audio page. */
@RunWith(RobolectricTestRunner.class)
public class AudioPresenterTest {

    /** Records what the presenter shows. */
    private static class Screen implements AudioContract.AudioViewInterface {
        /**
         * Entries are recorded in call order as "kind detail", so the assertions check both what
         * was shown and in which order.
         */
        final List<String> shown = new ArrayList<>();
        QingtingToken token;
        QingtingMediaCenter center;
        public void showLoading() { }
        public void hideLoading() { }
        public void showMessage(String msg) { }
        public void showTodayNews(List<TodayNews> list) { }
        public void showRadioList(List<Radio> list) { }
        public void showQingtingToken(QingtingToken t) { token = t; }
        public void showQingtingData(List<QingtingData> list, int total) { shown.add("data " + list.size() + "/" + total); }
        public void showQingtingError(String msg) { shown.add("error " + msg); }
        public void showMediaCenter(QingtingMediaCenter c) { center = c; }
        public void showToast(String msg) { shown.add("toast " + msg); }
    }

    @Test
    public void programmesNeedTheIssuedToken() {
        Backend.start();
        Screen screen = new Screen();
        AudioPresenter presenter = new AudioPresenter(screen);

        QingtingToken forged = new QingtingToken();
        forged.access_token = "forged";
        // The refusal reaches the view twice, first as a programme error and then as a toast with
        // the same message, so two entries are awaited.
        presenter.loadQingtingData(8401, 0, 1, 10, forged);
        MediaTab.until("refusal", () -> screen.shown.size() == 2);
        assertEquals("[error access_token无效, toast access_token无效]", screen.shown.toString());

        presenter.loadQingtingToken();
        // The media-centre call needs the issued token, so it waits for showQingtingToken to store
        // it.
        MediaTab.until("token", () -> screen.token != null);
        presenter.loadMediaCenter(screen.token);
        MediaTab.until("media centre", () -> screen.center != null);
        assertEquals(Backend.start().replace("http://", ""), screen.center.domain);
        // Cleared so that only entries from the authorised request are counted.
        screen.shown.clear();
        presenter.loadQingtingData(8401, 1, 2, 10, screen.token);
        MediaTab.until("page 2", () -> screen.shown.size() == 1);
        // With 13 programmes in total and pages of 10, the second page holds 3, recorded as "data
        // 3/13".
        assertEquals("[data 3/13]", screen.shown.toString());
    }
}
