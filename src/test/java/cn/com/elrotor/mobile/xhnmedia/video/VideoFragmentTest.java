/*
 * Tests the video page (page 0 of the media tab). Channel titles from the backend fill the
 * ViewPager's adapter, and each channel shows its own videos once its tab is tapped. A later main
 * activity opened with the backend down must still list the three channels loaded by an earlier
 * run that was online.
 */
package cn.com.elrotor.mobile.xhnmedia.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import cn.com.elrotor.mobile.xhnmedia.MediaTab;
import cn.com.elrotor.mobile.xhnmedia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;

/** The "看视频" page of the 视听 tab: the video channels and each channel's videos. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {

    @Test
    public void channelsListTheirVideos() throws Exception {
        Activity a = MediaTab.open(true);
        MediaTab.page(a, 0);
        ViewPager channels = a.findViewById(R.id.vp);
        // The adapter stays null until the channel list arrives, so it is checked before its
        // count.
        MediaTab.until("channels", () -> channels.getAdapter() != null && channels.getAdapter().getCount() == 3);
        assertEquals("推荐", channels.getAdapter().getPageTitle(0).toString());
        assertEquals("纪录", channels.getAdapter().getPageTitle(2).toString());
        // findText searches the pager's view tree, so the video title must be on a page that has
        // been laid out.
        MediaTab.until("videos of 推荐", () -> MediaTab.findText(channels, "湘江晨景航拍") != null);

        // another channel shows its own videos
        ((com.ogaclejapan.smarttablayout.SmartTabLayout) a.findViewById(R.id.tab)).getTabAt(1).performClick();
        MediaTab.until("videos of 湖南", () -> MediaTab.findText(channels, "岳麓山秋色") != null);
        assertNotNull(MediaTab.findText(channels, "凤凰古城雨巷"));
    }

    @Test
    public void offlineTheLastChannelsAreShown() throws Exception {
        // This first run is online, so the channels it loads are there for the offline run that
        // follows.
        Activity first = MediaTab.open(true);
        ViewPager shown = first.findViewById(R.id.vp);
        MediaTab.until("channels", () -> shown.getAdapter() != null && shown.getAdapter().getCount() == 3);

        Activity a = MediaTab.main(true);
        MediaTab.backendDown();
        try {
            MediaTab.tab(a);
            ViewPager channels = a.findViewById(R.id.vp);
            MediaTab.until("cached channels", () -> channels.getAdapter() != null && channels.getAdapter().getCount() == 3);
            assertEquals("湖南", channels.getAdapter().getPageTitle(1).toString());
        } finally {
            Backend.start();
        }
    }
}
