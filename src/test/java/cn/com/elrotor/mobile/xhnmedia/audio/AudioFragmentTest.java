/*
 * Tests of the audio page of the media tab, run under Robolectric. Each test opens the tab through
 * MediaTab, switches to page 1 and waits for the backend's data. It then drives the views by
 * clicks, or by synthetic touches where a RecyclerView offers no item click, and checks titles,
 * the play/pause icon, registered receivers, the notification and the seek bar. The helpers read a
 * news title from the adapter, read the resource the play button's image came from, and tap the
 * first radio until its programmes appear. The counts asserted (five and two news, six radios,
 * thirteen programmes in pages of ten) are what the Backend serves.
 */
package cn.com.elrotor.mobile.xhnmedia.audio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.elrotor.mobile.soundlibrary.entity.TodayNews;
import cn.com.elrotor.mobile.speech.SpeechPlayer;
import cn.com.elrotor.mobile.xhnmedia.MediaTab;
import cn.com.elrotor.mobile.xhnmedia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import testsupport.Backend;

/** The "听新闻" page of the 视听 tab: today's news read aloud, and the radio. */
@RunWith(RobolectricTestRunner.class)
public class AudioFragmentTest {

    /**
     * i is an adapter position, not a child index; the cast fails with ClassCastException if the
     * list holds anything other than TodayNews.
     */
    private static String titleAt(ListView list, int i) {
        return ((TodayNews) list.getAdapter().getItem(i)).getTitle();
    }

    /**
     * Drawables cannot be compared directly, so the tests compare the resource id the shadow
     * recorded for the button's image with icon_play or icon_pause to tell whether audio is
     * playing.
     */
    private static int playIcon(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.sound_play_bt_img)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the first radio until its programmes show: a tap before the platform's token has come back only asks for it again. */
    private static void openFirstRadio(GridView radios, java.util.function.BooleanSupplier shown) {
        // The shown check runs before any tap, so no extra tap is sent once the programmes are
        // visible; while the grid has no child views yet, a poll only waits.
        MediaTab.until("programme list", () -> {
            if (shown.getAsBoolean()) {
                return true;
            }
            if (radios.getChildCount() > 0) {
                radios.performItemClick(radios.getChildAt(0), 0, 0);
            }
            return false;
        });
    }

    @Test
    public void todayNewsIsReadAloudWithTheChosenVoiceAndPages() throws Exception {
        Activity a = MediaTab.open(true);
        MediaTab.page(a, 1);
        ListView news = a.findViewById(R.id.audio_fragment_rv);
        // getCount counts adapter rows, and getChildCount > 0 makes sure a row is laid out,
        // because the tap below needs news.getChildAt(0).
        MediaTab.until("five news", () -> news.getCount() == 5 && news.getChildCount() > 0);
        assertEquals("全省春耕生产全面铺开", titleAt(news, 0));

        // the first tap asks for a voice; 小宇 is chosen after hearing another voice first
        news.performItemClick(news.getChildAt(0), 0, 0);
        AlertDialog voices = ShadowAlertDialog.getLatestAlertDialog();
        // Index 0 is tapped first and index 1 last, so two voices are previewed; the positive
        // button keeps the last choice, which the preference check expects to be xiaoyu.
        voices.getListView().performItemClick(voices.getListView().getChildAt(0), 0, 0);
        voices.getListView().performItemClick(voices.getListView().getChildAt(1), 1, 1);
        voices.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MediaTab.run(100);
        // only the reading player still watches the network: the previews are stopped
        assertEquals(1, shadowOf(a.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver.getClass().getName().startsWith(SpeechPlayer.class.getName())).count());
        // The chosen voice is stored under "voicer" in the speech settings preferences; the ""
        // default makes a missing key fail the comparison.
        assertEquals("xiaoyu", a.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE)
                .getString("voicer", ""));
        TextView title = a.findViewById(R.id.sound_play_title);
        assertEquals("全省春耕生产全面铺开", title.getText().toString());

        // pause holds the item; play goes on and reads the next one
        a.findViewById(R.id.sound_play_fl).performClick();
        // Three seconds pass while paused: if the pause did not hold, reading would move on and
        // the title check below would fail.
        MediaTab.run(3000);
        assertEquals(R.mipmap.icon_play, playIcon(a));
        assertEquals("全省春耕生产全面铺开", title.getText().toString());
        a.findViewById(R.id.sound_play_fl).performClick();
        assertEquals(R.mipmap.icon_pause, playIcon(a));
        // Reading moves on to the next item only after some time, so this waits for row 1's title
        // in the player bar instead of asserting it at once.
        MediaTab.until("second news read", () -> titleAt(news, 1).contentEquals(title.getText()));

        // 换一换: the next page has the last two; the empty page after it wraps to the first
        a.findViewById(R.id.change_list_ll).performClick();
        // The second page holds only the last two of the seven news, so the count drops from 5 to
        // 2.
        MediaTab.until("page 2", () -> news.getCount() == 2);
        assertEquals("全省高考报名工作启动", titleAt(news, 0));
        a.findViewById(R.id.change_list_ll).performClick();
        // The page after page 2 is empty, so the list wraps back to the five news of page 1 with
        // the same first title.
        MediaTab.until("back to page 1", () -> news.getCount() == 5);
        assertEquals("全省春耕生产全面铺开", titleAt(news, 0));
    }

    @Test
    public void radioProgrammesPlayPauseAndReportProgress() throws Exception {
        Activity a = MediaTab.open(true);
        MediaTab.page(a, 1);
        GridView radios = a.findViewById(R.id.audio_fragment_radio_gv);
        MediaTab.until("six radios", () -> radios.getCount() == 6);

        ViewFlipper flipper = a.findViewById(R.id.audio_fragment_vf);
        RecyclerView programmes = a.findViewById(R.id.radio_pop_rv);
        // Both parts are needed: the flipper must show child 1, the programme view, and the
        // RecyclerView must have bound rows to tap.
        openFirstRadio(radios, () -> flipper.getDisplayedChild() == 1 && programmes.getChildCount() > 0);
        assertEquals("湖南新闻广播", ((TextView) a.findViewById(R.id.radio_pop_title_tv)).getText().toString());

        View row = programmes.getChildAt(0);
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        // A down and an up at the same point, 5 px inside the first row and 10 ms apart, make a
        // short tap, because RecyclerView has no performItemClick.
        programmes.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        programmes.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        TextView title = a.findViewById(R.id.sound_play_title);
        MediaTab.until("programme playing", () -> "湖南新闻广播 第1期".contentEquals(title.getText()));
        assertEquals(R.mipmap.icon_pause, playIcon(a));
        // the ongoing notification brings the app back
        android.app.NotificationManager nm = (android.app.NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification n = shadowOf(nm).getNotification(1001);
        // The ongoing notification's content intent must start this same activity class.
        assertEquals(a.getClass().getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        SeekBar progress = a.findViewById(R.id.seekbar);
        MediaTab.run(3000);
        // After 3000 ms of playback the seek bar must reach at least 3.
        MediaTab.until("progress reported", () -> progress.getProgress() >= 3);

        a.findViewById(R.id.sound_play_fl).performClick();
        MediaTab.run(100);
        assertEquals(R.mipmap.icon_play, playIcon(a));
        // Progress is recorded at the pause; both scheduled time (run) and 1200 ms of wall-clock
        // time (sleep) then pass, so an update driven by either clock would break the equality
        // check.
        int paused = progress.getProgress();
        MediaTab.run(3000);
        Thread.sleep(1200);
        MediaTab.run(100);
        assertEquals(paused, progress.getProgress());

        // next goes through the page; starting its last programme brings the next page
        java.util.List<?> rows = ((QingtingAdapter) programmes.getAdapter()).getData();
        // rows is the adapter's own list, so it grows in place when the next page arrives; the
        // first page holds 10 programmes.
        assertEquals(10, rows.size());
        // Nine taps on next go from programme 1 to programme 10, the last of the page; starting it
        // loads the next page, and 10 + 3 gives 13.
        for (int i = 2; i <= 10; i++) {
            a.findViewById(R.id.sound_play_right).performClick();
        }
        MediaTab.until("next page of programmes", () -> rows.size() == 13);
        assertEquals("湖南新闻广播 第10期", title.getText().toString());
        a.findViewById(R.id.sound_play_right).performClick();
        // One more next moves past the old page end into the newly loaded rows.
        MediaTab.until("11th", () -> "湖南新闻广播 第11期".contentEquals(title.getText()));

        // the notification's close button stops the radio
        a.sendBroadcast(new android.content.Intent("CLOSE_ACTION"));
        MediaTab.run(100);
        // After the close action the notification is gone, the icon is back to play and the player
        // title is empty.
        assertEquals(null, shadowOf(nm).getNotification(1001));
        assertEquals(R.mipmap.icon_play, playIcon(a));
        assertEquals("", title.getText().toString());
    }

    @Test
    public void failedNewsCoversThePageUntilARetryLoadsIt() throws Exception {
        // The backend is taken down before the tab is opened, so the audio page's first load
        // fails.
        Activity a = MediaTab.main(true);
        MediaTab.backendDown();
        MediaTab.tab(a);
        MediaTab.page(a, 1);
        // the tips layer is put over the page's content, beside it in a wrapper
        View layer = ((android.view.ViewGroup) a.findViewById(R.id.audio_fragment_content_ll).getParent()).getChildAt(1);
        TextView tip = layer.findViewById(cn.com.elrotor.mobile.commonutil.R.id.tips_text);
        // tip.length() > 0 waits for the error text itself, not only for the layer to become
        // visible.
        MediaTab.until("error tip", () -> layer.isShown() && tip.length() > 0);

        // The backend is up again before the tap on the layer, and that tap is the retry that must
        // load the five news and hide the layer.
        Backend.start();
        layer.performClick();
        ListView news = a.findViewById(R.id.audio_fragment_rv);
        MediaTab.until("news after retry", () -> news.getCount() == 5 && !layer.isShown());
    }

    @Test
    public void rankListsTheNewestFirstNumberedDownFromTheTotal() throws Exception {
        Activity a = MediaTab.open(true);
        MediaTab.page(a, 1);
        GridView radios = a.findViewById(R.id.audio_fragment_radio_gv);
        MediaTab.until("radios", () -> radios.getCount() == 6);
        RecyclerView programmes = a.findViewById(R.id.radio_pop_rv);
        // More than one row is needed, because the ranked check reads the first two rows.
        openFirstRadio(radios, () -> programmes.getChildCount() > 1);
        // Before ranking, the first row is numbered 1.
        assertEquals("1", ((TextView) programmes.getChildAt(0).findViewById(R.id.audio_list_qingting_tv)).getText().toString());

        // After the rank tap the newest programme, 13, comes first and the numbers count down from
        // the total: 13, then 12.
        a.findViewById(R.id.radio_pop_rank_ll).performClick();
        MediaTab.until("newest first", () -> MediaTab.findText(programmes.getChildAt(0), "湖南新闻广播 第13期") != null);
        assertEquals("13", ((TextView) programmes.getChildAt(0).findViewById(R.id.audio_list_qingting_tv)).getText().toString());
        assertEquals("12", ((TextView) programmes.getChildAt(1).findViewById(R.id.audio_list_qingting_tv)).getText().toString());
    }
}
