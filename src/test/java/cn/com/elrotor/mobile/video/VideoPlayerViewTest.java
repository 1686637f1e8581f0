/*
 * This test plays a video of the media tab inline on mobile data. It then switches the player to
 * full screen and back, and follows it into the small window. The player first asks for
 * confirmation. Full screen moves the VideoPlayerView under android.R.id.content in landscape, and
 * back returns it to its inline parent in portrait. Scrolling its row out of sight moves it to
 * fl_small_video, and closing that window stops playback and removes the window. player() and
 * list() are depth-first, pre-order searches that return the first match or null.
 */
package cn.com.elrotor.mobile.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import cn.com.elrotor.mobile.network.NetConfig;
import cn.com.elrotor.mobile.xhnmedia.MediaTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A video of the 视听 tab played inline on mobile data, in full screen and in the small window. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerViewTest {

    private static VideoPlayerView player(View root) {
        if (root instanceof VideoPlayerView) {
            return (VideoPlayerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                VideoPlayerView found = player(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static RecyclerView list(View root) {
        // A RecyclerView counts only when isShown is true, meaning it and all its ancestors are
        // visible.
        if (root instanceof RecyclerView && root.isShown()) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = list(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void playsAfterConfirmInFullScreenAndSmallWindow() throws Exception {
        // The offline flag is a static shared in this JVM, so it is cleared before the tab is
        // opened.
        NetConfig.offlineMode = false;
        Activity a = MediaTab.open(false);
        MediaTab.page(a, 0);
        ViewPager channels = a.findViewById(cn.com.elrotor.mobile.xhnmedia.R.id.vp);
        // The channel's list has loaded once the known title 湘江晨景航拍 appears under the ViewPager.
        MediaTab.until("videos", () -> MediaTab.findText(channels, "湘江晨景航拍") != null);
        RecyclerView videos = list(channels);
        View row = videos.getChildAt(0);
        row.findViewById(R.id.btn_play).performClick();
        MediaTab.run(100);

        // mobile data: the player asks first
        ShadowDialog.getLatestDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.sweet_confirm_button).performClick();
        // The player is searched for inside the row, so it must have been placed in that list
        // item.
        VideoPlayerView v = player(row);
        assertNotNull(v);
        SeekBar progress = v.findViewById(R.id.seekbar);
        // Progress of at least 1 shows playback has really advanced.
        MediaTab.until("progress", () -> progress.getProgress() >= 1);
        assertTrue(v.isPlayerPlaying());

        // full screen and back
        ViewGroup inline = (ViewGroup) v.getParent();
        v.findViewById(R.id.btn_switch).performClick();
        MediaTab.run(100);
        assertEquals(android.R.id.content, ((View) v.getParent()).getId());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        v.findViewById(R.id.btn_back).performClick();
        MediaTab.run(100);
        assertEquals(inline, v.getParent());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

        // scrolled out of sight it goes on in the small window, which closes
        videos.scrollToPosition(videos.getAdapter().getItemCount() - 1);
        MediaTab.run(200);
        assertEquals(R.id.fl_small_video, ((View) v.getParent()).getId());
        assertTrue(v.isPlayerPlaying());
        a.findViewById(R.id.btn_small_video_close).performClick();
        MediaTab.run(100);
        assertFalse(v.isPlayerPlaying());
        // Once closed, the small window container has left the view tree.
        assertEquals(null, a.findViewById(R.id.fl_small_video));
    }
}
