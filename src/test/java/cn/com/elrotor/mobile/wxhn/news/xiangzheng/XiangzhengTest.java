/*
 * Robolectric tests for the 乡政 channel (classid 2637), opened in setUp for each test. The channel
 * holds child fragments under the tags TAG1 (the leaders grouped in an expandable list) and TAG2
 * (the news list shown by the 新闻 radio button); child() waits until a tagged fragment and its view
 * exist. One test checks the two leader groups and opens a leader's page up to the biography tab;
 * the other loads the news list and then its next page.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangzheng;

import static cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels.next;
import static cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;

/**
 * 乡政 (classid 2637): the leaders in their two groups, a leader's page with the biography, and the
 * channel's news list whose next page tells of newer news.
 */
@RunWith(RobolectricTestRunner.class)
public class XiangzhengTest {

    private XiangzhengFragment channel;

    @Before
    public void setUp() {
        Backend.start();
        channel = Channels.open(2637, XiangzhengFragment.class);
        Channels.dexter();
    }

    /**
     * Returns a child fragment by tag only once its view exists, since the tests read views inside
     * it straight away.
     */
    private Fragment child(String tag) {
        Backend.waitFor(() -> channel.getChildFragmentManager().findFragmentByTag(tag) != null
                && channel.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return channel.getChildFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void leadersAreGroupedAndALeadersPageShowsTheBiography() {
        ExpandableListView leaders = ((PullToRefreshExpandableListView) child("TAG1").getView()
                .findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Both counts are awaited together, because the groups can show before their children are
        // filled.
        Backend.waitFor(() -> leaders.getExpandableListAdapter().getGroupCount() == 2
                && leaders.getExpandableListAdapter().getChildrenCount(0) == 2);
        ExpandableListAdapter groups = leaders.getExpandableListAdapter();
        assertEquals(1, groups.getChildrenCount(1));
        View first = groups.getChildView(0, 0, false, null, leaders);
        assertEquals("张三", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // The first leader's row lists two news items in its ll_news layout.
        assertEquals(2, ((android.widget.LinearLayout) first.findViewById(R.id.ll_news)).getChildCount());

        // The packed position for group 0, child 0 is turned into a flat list position so the
        // click reaches 张三's row.
        leaders.performItemClick(null, leaders.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        LeaderDetailActivity detail = next(channel.getActivity(), LeaderDetailActivity.class);
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
        ((ViewPager) detail.findViewById(R.id.vp_xz_detail)).setCurrentItem(1);
        Backend.waitFor(() -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof LLJSFragment && f.getView() != null) {
                    // The wait ends once the flipper in the biography fragment shows its child at
                    // index 1.
                    return ((ViewFlipper) f.getView().findViewById(R.id.vf_load)).getDisplayedChild() == 1;
                }
            }
            return false;
        });
    }

    @Test
    public void theNewsListLoadsItsPages() {
        // The 新闻 button adds the TAG2 fragment.
        channel.getView().findViewById(R.id.rb_news).performClick();
        Fragment news = child("TAG2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the list starts its load 100 ms after it is shown
        PullToRefreshListView refresh = (PullToRefreshListView) news.getView().findViewById(R.id.pull_refresh_list);
        ListView list = refresh.getRefreshableView();
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(list) == 10);
        assertEquals("省政府常务会议研究部署春耕工作", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list)
                .findViewById(R.id.list_item_text_title)).getText().toString());

        // Loading from the end appends the next page, taking the list from 10 rows to 12.
        refresh.setRefreshingFromEnd();
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(list) == 12);
    }
}
