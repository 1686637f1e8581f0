/*
 * Tests a video channel on the video page of the media tab. The channel's list fragment is found
 * by a search through the fragment tree rather than by id, because it sits inside nested child
 * fragment managers. One test checks that the rows are video items and that the play button puts a
 * player view into the row itself. The other switches to another tab and back, and checks that the
 * channel's list is still shown.
 */
package cn.com.elrotor.mobile.xhnnews.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import cn.com.elrotor.mobile.video.VideoPlayerView;
import cn.com.elrotor.mobile.wxhn.news.main.NewsScreens;
import cn.com.elrotor.mobile.xhnmedia.MediaTab;
import cn.com.elrotor.mobile.xhnnews.R;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;
import cn.com.elrotor.mobile.xhnnews.ui.NewsListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A video channel of 看视频 (视听 tab): its pages are this list, with rows that play in place. */
@RunWith(RobolectricTestRunner.class)
public class VideoChannelListTest {


    @Test
    public void videoChannelListsItsVideosAndARowPlaysInPlace() throws Exception {
        Activity main = MediaTab.open(true);
        MediaTab.page(main, 0);
        // list(main) is called twice because the fragment may not exist yet when the first call is
        // made.
        MediaTab.until("the channel's videos", () -> list(main) != null && list(main).getPresenter().adapter.getData().size() > 0);
        NewsListFragment channel = list(main);
        NewsListView list = channel.getPresenter();
        assertEquals(NewsItem.TYPE_VIDEO, list.adapter.getData().get(0).getItemType());

        RecyclerView rows = (RecyclerView) channel.getView().findViewById(R.id.newslist_recyclerview);
        // The first video row's adapter position comes after the header rows.
        int position = list.adapter.getHeaderLayoutCount();
        // The view holder is null until that row has been laid out.
        MediaTab.until("the first row", () -> rows.findViewHolderForAdapterPosition(position) != null);
        RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
        row.itemView.findViewById(R.id.btn_play).performClick();
        FrameLayout video = (FrameLayout) row.itemView.findViewById(R.id.fl_video);
        // The player is added as the video frame's last child, so that is where it is looked for.
        assertTrue(video.getChildAt(video.getChildCount() - 1) instanceof VideoPlayerView);
    }

    @Test
    public void theChannelStillShowsItsVideosAfterAnotherTabWasOpened() throws Exception {
        Activity main = MediaTab.open(true);
        MediaTab.page(main, 0);
        MediaTab.until("the channel's videos", () -> list(main) != null && list(main).getPresenter().adapter.getData().size() > 0);
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        MediaTab.run(100);
        MediaTab.tab(main);
        NewsListFragment channel = list(main);
        assertTrue(channel.getView().findViewById(R.id.newslist_recyclerview).isShown());
    }

    private static NewsListFragment list(Activity main) {
        // Starts the search from the activity's top-level support fragments.
        return find(((FragmentActivity) main).getSupportFragmentManager().getFragments());
    }

    /**
     * Depth-first search: returns the first NewsListFragment that is resumed and has a view, so
     * off-screen channel pages are passed over; it only looks into the child managers of fragments
     * that are added, and returns null when nothing matches.
     */
    private static NewsListFragment find(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof NewsListFragment && f.isResumed() && f.getView() != null) return (NewsListFragment) f;
            if (f != null && f.isAdded()) {
                NewsListFragment inner = find(f.getChildFragmentManager().getFragments());
                if (inner != null) return inner;
            }
        }
        return null;
    }
}
