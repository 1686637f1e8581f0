/*
 * Checks that the news tab's pager follows the channel subscriptions: the first titles and page
 * classes, a type-11 router jump, the header icons' screens, and the edits made in
 * DingyueActivity. Each edit opens DingyueActivity through the open helper, changes the grids,
 * closes it with common_left, and lets the main looper's delayed work run so the pager is made
 * again. The tests then wait on the pager's titles and current item, compared as comma-joined
 * strings, so both order and selection are checked.
 */
package cn.com.elrotor.mobile.wxhn.news.main;

import static cn.com.elrotor.mobile.wxhn.news.main.NewsScreens.next;
import static cn.com.elrotor.mobile.wxhn.news.main.NewsScreens.pager;
import static cn.com.elrotor.mobile.wxhn.news.main.NewsScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import cn.com.elrotor.mobile.commonutil.router.NewsJumpInfo;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.news.dingyue.DingyueActivity;
import cn.com.elrotor.mobile.wxhn.news.list.NewsListFragment;
import cn.com.elrotor.mobile.wxhn.news.list.PushListActivity;
import cn.com.elrotor.mobile.wxhn.news.xiangwen.XiangWenMainFragment;
import cn.com.elrotor.mobile.wxhn.news.xiangying.XiangYingFragment;
import cn.com.elrotor.mobile.wxhn.news.xiangzheng.XiangzhengFragment;
import cn.com.elrotor.mobile.wxhn.personal.PersonalCenterActivity;
import cn.com.elrotor.mobile.xhnsearch.search.SearchActivity;
import cn.com.elrotor.xhncloud.R;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/** The news tab: the stand-in's subscribed channels as pages, its header icons, and the channel subscription screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsTabTest {

    @Before
    public void setUp() {
        Backend.start();
    }


    private static String titles(PagerAdapter adapter) {
        StringBuilder sb = new StringBuilder();
        // Titles are joined with commas and no leading comma: three pages give "a,b,c".
        for (int i = 0; i < adapter.getCount(); i++) sb.append(i == 0 ? "" : ",").append(adapter.getPageTitle(i));
        return sb.toString();
    }

    @Test
    public void newsTabShowsTheSubscribedChannelsAndItsIconsOpenTheirScreens() {
        MainActivity main = NewsScreens.main();
        NewsIndicatorFragment news = NewsScreens.newsTab(main);
        // fixed (flag 1) first, then the default channels in their order; 视频 and the cities are not subscribed
        NewsTabLayoutAdapter adapter = (NewsTabLayoutAdapter) pager(news).getAdapter();
        assertEquals("推荐,要闻,乡闻,乡音,乡政", titles(adapter));
        // Page classes are checked by position; position 0 is not checked here.
        assertEquals(NewsListFragment.class, adapter.getItem(1).getClass());
        assertEquals(XiangWenMainFragment.class, adapter.getItem(2).getClass());
        assertEquals(XiangYingFragment.class, adapter.getItem(3).getClass());
        assertEquals(XiangzhengFragment.class, adapter.getItem(4).getClass());

        // a 新闻主页 item (type 11) selects the 乡闻 channel
        NewsJumpInfo home = new NewsJumpInfo();
        home.type = 11;
        // A type-11 jump moves the pager; later() runs the delayed switch, after which the current
        // item is 2.
        NewsRouter.jump(main, home);
        NewsScreens.later();
        assertEquals(2, pager(news).getCurrentItem());

        news.getView().findViewById(R.id.news_head_login).performClick();
        // next takes each started intent off the queue, so every icon's assertion sees only its
        // own screen.
        assertEquals(PersonalCenterActivity.class.getName(), next(main));
        news.getView().findViewById(R.id.news_head_search).performClick();
        assertEquals(SearchActivity.class.getName(), next(main));
        news.getView().findViewById(R.id.fragment_news_indicator_left_drawer).performClick();
        assertEquals(PushListActivity.class.getName(), next(main));
        news.getView().findViewById(R.id.iv_dingyue).performClick();
        assertEquals(DingyueActivity.class.getName(), next(main));
    }

    @Test
    public void subscribingUnsubscribingAndMovingChannelsChangeTheTabs() {
        MainActivity main = NewsScreens.main();
        NewsIndicatorFragment news = NewsScreens.newsTab(main);
        // from the 乡音 tab: closing the editor makes its pages again, then jumps to 视频 and drops them
        NewsScreens.later();
        ((SmartTabLayout) news.getView().findViewById(R.id.fragment_indicaor_tabLayout)).getTabAt(3).performClick();
        // away to another tab and back: the news tab's view is made again
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        // Switching the host to tab 1 and back to 0; newsTab then waits until the news tab has a
        // view and a non-empty pager again.
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        NewsScreens.newsTab(main);

        // 视频 is the first channel of the first group of other channels
        DingyueActivity subscribe = open(main, news);
        LinearLayout more = (LinearLayout) subscribe.findViewById(R.id.dingyue_more_layout);
        assertEquals(2, more.getChildCount());
        // Item 0 of the first other group subscribes 视频, taking the subscribed grid from 5 to 6.
        shadowOf((GridView) more.getChildAt(0).findViewById(R.id.dingyue_group_grid)).performItemClick(0);
        assertEquals(6, ((GridView) subscribe.findViewById(R.id.dingyue_my_grid)).getAdapter().getCount());
        subscribe.findViewById(R.id.common_left).performClick();
        ViewPager pager = pager(news);
        NewsScreens.later();
        // The new channel is last, so the pager is expected on index 5 of 6.
        Backend.waitFor(() -> pager.getAdapter().getCount() == 6 && pager.getCurrentItem() == 5);
        assertEquals("推荐,要闻,乡闻,乡音,乡政,视频", titles(pager.getAdapter()));

        // a subscribed channel tapped outside editing selects its tab
        DingyueActivity select = open(main, news);
        // Outside editing, a tap on subscribed item 1 selects that tab rather than removing it.
        shadowOf((GridView) select.findViewById(R.id.dingyue_my_grid)).performItemClick(1);
        NewsScreens.later();
        Backend.waitFor(() -> pager.getCurrentItem() == 1);

        // editing: 推荐 (fixed) stays, 视频 goes, 要闻 stays
        DingyueActivity unsubscribe = open(main, news);
        unsubscribe.findViewById(R.id.dingyue_edit).performClick();
        GridView mine = (GridView) unsubscribe.findViewById(R.id.dingyue_my_grid);
        // In editing, the tap on fixed item 0 removes nothing, and the tap on item 5 removes 视频: 6
        // becomes 5.
        shadowOf(mine).performItemClick(0);
        shadowOf(mine).performItemClick(5);
        assertEquals(5, mine.getAdapter().getCount());
        // five is the least kept
        shadowOf(mine).performItemClick(1);
        // At 5 channels a removal is refused with this toast and the count stays 5.
        assertEquals("至少保留5个栏目", ShadowToast.getTextOfLatestToast());
        assertEquals(5, mine.getAdapter().getCount());
        unsubscribe.findViewById(R.id.common_left).performClick();
        NewsScreens.later();
        Backend.waitFor(() -> pager.getAdapter().getCount() == 5);
        assertEquals("推荐,要闻,乡闻,乡音,乡政", titles(pager.getAdapter()));

        // a long press moves a subscribed channel one place ahead, never ahead of the fixed 推荐;
        // the move outlasts a subscription made after it and is saved when the editor closes
        DingyueActivity order = open(main, news);
        GridView grid = (GridView) order.findViewById(R.id.dingyue_my_grid);
        // getChildAt needs the grid's rows laid out, so the wait comes before the long presses.
        Backend.waitFor(() -> grid.getChildCount() == 5);
        // From 推荐,要闻,乡闻,乡音,乡政, the press at 3 gives 推荐,要闻,乡音,乡闻,乡政; the press at 1 leaves 要闻
        // behind 推荐; subscribing 视频 then adds it at the end.
        grid.getChildAt(3).performLongClick();
        grid.getChildAt(1).performLongClick();
        LinearLayout others = (LinearLayout) order.findViewById(R.id.dingyue_more_layout);
        shadowOf((GridView) others.getChildAt(0).findViewById(R.id.dingyue_group_grid)).performItemClick(0);
        order.findViewById(R.id.common_left).performClick();
        NewsScreens.later();
        Backend.waitFor(() -> "推荐,要闻,乡音,乡闻,乡政,视频".equals(titles(pager.getAdapter())));
    }

    @Test
    public void backOnTheNewsTabItsChannelStillListsAndARebuildKeepsTheChannelChosenSince() {
        MainActivity main = NewsScreens.main();
        NewsIndicatorFragment news = NewsScreens.newsTab(main);
        TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        NewsScreens.newsTab(main);
        NewsScreens.later();
        // After the round trip through another host tab, the channel page has its RecyclerView
        // again.
        assertNotNull(NewsScreens.page(news, NewsListFragment.class).getView().findViewById(R.id.newslist_recyclerview));

        // 乡闻 chosen, then 乡政 moved ahead of 乡音: the tabs are made again on 乡闻
        pager(news).setCurrentItem(2, false);
        DingyueActivity order = open(main, news);
        GridView grid = (GridView) order.findViewById(R.id.dingyue_my_grid);
        Backend.waitFor(() -> grid.getChildCount() == 5);
        // The press at 4 moves 乡政 ahead of 乡音; 乡闻 stays at index 2, and the current item is
        // expected to stay 2.
        grid.getChildAt(4).performLongClick();
        order.findViewById(R.id.common_left).performClick();
        NewsScreens.later();
        Backend.waitFor(() -> "推荐,要闻,乡闻,乡政,乡音".equals(titles(pager(news).getAdapter())));
        assertEquals(2, pager(news).getCurrentItem());
    }

    private static DingyueActivity open(MainActivity main, NewsIndicatorFragment news) {
        // The subscription icon's click starts DingyueActivity, which is built from the intent
        // started takes off the queue.
        news.getView().findViewById(R.id.iv_dingyue).performClick();
        return Robolectric.buildActivity(DingyueActivity.class, started(main)).setup().get();
    }
}
