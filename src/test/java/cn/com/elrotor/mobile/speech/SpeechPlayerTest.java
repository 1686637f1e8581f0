/*
 * These tests check how SpeechPlayer cuts a text into chunks for the iFlytek synthesizer, and that
 * it waits for a confirmation on mobile data. online() builds an activity whose active network is
 * a connected WIFI or MOBILE network. speak() hands a fresh Chunks listener the text, starts the
 * first chunk, and runs MediaTab. It then expects exactly one onCompleted for the whole text and
 * returns the chunk lengths.
 */
package cn.com.elrotor.mobile.speech;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.xhnmedia.MediaTab;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** How a long text is cut for the engine, and reading on mobile data. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SpeechPlayerTest {

    /** Records the length of each chunk the engine spoke (its last progress end) and the ends. */
    private static class Chunks implements SynthesizerListener {
        /**
         * One entry per onSpeakBegin. Each progress end overwrites it, so the last value is the
         * length in characters of the chunk just spoken.
         */
        final List<Integer> lengths = new ArrayList<>();
        /**
         * speak() requires this to be 1 even when the text spans several chunks, so completion is
         * reported once per text.
         */
        int completed;
        public void onSpeakBegin() { lengths.add(0); }
        public void onBufferProgress(int percent, int begin, int end, String info) { }
        public void onSpeakPaused() { }
        public void onSpeakResumed() { }
        /**
         * This needs an onSpeakBegin first: on an empty list, set(-1, ...) throws.
         */
        public void onSpeakProgress(int percent, int begin, int end) { lengths.set(lengths.size() - 1, end); }
        public void onCompleted(SpeechError error) { completed++; }
        public void onEvent(int type, int arg1, int arg2, Bundle obj) { }
    }

    private static String repeat(String s, int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(s);
        }
        return b.toString();
    }

    private static Activity online(boolean wifi) {
        // NetConfig.offlineMode is a static that outlives a test in this JVM, so it is cleared
        // before each player is built.
        NetConfig.offlineMode = false;
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network type decides the path: TYPE_WIFI reads at once, and TYPE_MOBILE first shows
        // a confirmation dialog.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
        return a;
    }

    private static List<Integer> speak(SpeechPlayer player, String text) {
        Chunks chunks = new Chunks();
        player.setSpeakContent(text, chunks);
        player.speakNextChunk();
        MediaTab.run(20_000);
        assertEquals(1, chunks.completed);
        return chunks.lengths;
    }

    @Test
    public void longTextIsCutAtTheLastFullStopElseCommaElseAt2048() {
        // The bound is two thirds of 2048, about 1365. A chunk ends after the last full stop past
        // the bound, else after the last comma past it, else at 2048. Traces: the full stop at
        // index 1500 gives 1501 and 1000. A full stop at 100 is too early, so the comma at
        // 100+1+1699=1800 gives 1801 and 700. A comma at 1000 is too early, so 2500 characters
        // split into 2048 and 452. 2049 characters split into 2048 and 1.
        SpeechPlayer player = new SpeechPlayer(online(true));
        // a full stop at 1500 (past 2/3 of 2048) ends the first chunk
        assertEquals("[1501, 1000]", speak(player, repeat("字", 1500) + "。" + repeat("字", 1000)).toString());
        // a full stop too early gives way to a later comma
        assertEquals("[1801, 700]", speak(player, repeat("字", 100) + "。" + repeat("字", 1699) + "，" + repeat("字", 700)).toString());
        // marks too early or none: cut at 2048
        assertEquals("[2048, 452]", speak(player, repeat("字", 1000) + "，" + repeat("字", 1499)).toString());
        // a cut one character before the end leaves that character for a last chunk
        assertEquals("[2048, 1]", speak(player, repeat("字", 2049)).toString());
    }

    @Test
    public void onMobileDataItReadsOnlyAfterConfirming() {
        // On mobile data, nothing may be spoken before the dialog is confirmed, so lengths stays
        // empty.
        Activity a = online(false);
        SpeechPlayer player = new SpeechPlayer(a);
        Chunks chunks = new Chunks();
        player.setSpeakContent("今天天气晴。", chunks);
        player.speakNextChunk();
        MediaTab.run(1000);
        assertEquals(0, chunks.lengths.size());

        // Clicking the dialog's confirm button starts reading. The six characters of 今天天气晴。 make a
        // single chunk of 6.
        ShadowDialog.getLatestDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.sweet_confirm_button).performClick();
        MediaTab.run(1000);
        assertEquals("[6]", chunks.lengths.toString());
        assertEquals(1, chunks.completed);
        // Puts the shared static back to false for tests that run later in the same JVM.
        NetConfig.offlineMode = false;
    }
}
