/*
 * These tests check that VideoParser.parse reads title, cover and a list of streams from a news
 * item's video JSON. It picks as defaultItem the last stream with definition 230, else the first
 * stream. When the JSON breaks, the fields read so far stay and defaultItem is null.
 */
package cn.com.elrotor.mobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.com.elrotor.mobile.video.a.VideoInfo;
import cn.com.elrotor.mobile.video.a.VideoParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Which stream of a news item's video JSON is played. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoParserTest {

    /**
     * Builds one stream object with a fixed duration of 61.
     */
    private static String item(int definition, String url) {
        return "{\"definition\":" + definition + ",\"duration\":61,\"height\":1,\"width\":1,\"url\":\"" + url + "\"}";
    }

    @Test
    public void picksTheLastSuperClearStreamElseTheFirst() {
        // Streams a and c both have definition 230, so the later one, c, is picked.
        VideoInfo info = VideoParser.parse("{\"title\":\"t\",\"cover\":\"c\",\"data\":["
                + item(230, "a") + "," + item(210, "b") + "," + item(230, "c") + "]}");
        assertEquals("c", info.defaultItem.url);
        assertEquals(61, info.defaultItem.duration);
        // No stream has 230, so the first, x, is taken.
        info = VideoParser.parse("{\"title\":\"t\",\"cover\":\"c\",\"data\":[" + item(220, "x") + "," + item(210, "y") + "]}");
        assertEquals("x", info.defaultItem.url);
    }

    @Test
    public void brokenJsonKeepsWhatWasReadAndHasNoStream() {
        // The only stream lacks its other fields, so no default is set, yet title and cover are
        // kept. An empty string also gives no stream.
        VideoInfo info = VideoParser.parse("{\"title\":\"t\",\"cover\":\"c\",\"data\":[{\"definition\":230}]}");
        assertEquals("t", info.title);
        assertEquals("c", info.cover);
        assertNull(info.defaultItem);
        assertNull(VideoParser.parse("").defaultItem);
    }
}
