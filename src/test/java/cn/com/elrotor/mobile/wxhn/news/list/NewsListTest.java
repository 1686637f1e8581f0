/*
 * Drives the news tab's first channel through MainActivity: its first page of 10 records, the
 * banner, one tap per row kind, paging up to 14 and back to 10 on pull down, and the column and
 * complaints screens those rows open. A second test subscribes a city channel in DingyueActivity
 * and checks that channel's header and the chooser it opens. A third sends type-15 column rows
 * through NewsRouter straight to ColumnActivity subclasses. The helpers find a channel's fragment
 * by the classid in its arguments and tap a row by its data index, shifted past the adapter's
 * header views, returning the intent the tap started.
 */
package cn.com.elrotor.mobile.wxhn.news.list;

import static cn.com.elrotor.mobile.wxhn.news.main.NewsScreens.next;
import static cn.com.elrotor.mobile.wxhn.news.main.NewsScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.detail.GalleryActivity;
import cn.com.elrotor.mobile.wxhn.news.dingyue.DingyueActivity;
import cn.com.elrotor.mobile.wxhn.news.main.NewsIndicatorFragment;
import cn.com.elrotor.mobile.wxhn.news.main.NewsScreens;
import cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels;
import cn.com.elrotor.mobile.wxhn.news.zhuanti.ZhuantiActivity;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnnews.detail.NewsDetailActivity;
import cn.com.elrotor.mobile.xhnnews.ui.NewsListView;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * A channel of the news tab (推荐, banner class 9001): banner, rows of each kind (a column and the
 * complaints list too), paging and refresh; a city channel's header; column rows of 乡音 and 乡政.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {

    @Before
    public void setUp() {
        // JUnit runs this before each test method, so it comes before any activity the test
        // builds.
        Backend.start();
    }


    @Test
    public void channelListsItsArticlesUnderTheBannerPagesRefreshesAndOpensEachKind() {
        // The channel is the resumed NewsListFragment page of the news tab; its presenter's
        // adapter is read straight, not through the views.
        MainActivity main = NewsScreens.main();
        NewsListFragment channel = NewsScreens.page(NewsScreens.newsTab(main), NewsListFragment.class);
        NewsListView list = channel.getListPresenter();
        Backend.waitFor(() -> list.adapter.getData().size() == 10);
        assertEquals("107", list.adapter.getData().get(0).newsID);

        BGABanner banner = (BGABanner) channel.getView().findViewById(R.id.ad_my_viewpager);
        Backend.waitFor(() -> banner.getItemCount() == 3);
        // The banner is set to item 0 before item 0's view is clicked, so the clicked view is the
        // one on show.
        banner.setCurrentItem(0);
        banner.getItemView(0).performClick();
        Intent ad = started(main);
        assertEquals(WebPageActivity.class.getName(), ad.getComponent().getClassName());
        // The banner's first ad points to the same link article, 107, as the list's first record.
        assertTrue(ad.getStringExtra("url").endsWith("/page/link107.html"));

        // one row of each kind: link, topic, album, big picture, thumbnail, text
        assertEquals(WebPageActivity.class.getName(), tap(main, channel, 0));
        assertEquals(ZhuantiActivity.class.getName(), tap(main, channel, 1));
        assertEquals(GalleryActivity.class.getName(), tap(main, channel, 3));
        assertEquals(NewsDetailActivity.class.getName(), tap(main, channel, 4));
        assertEquals(NewsDetailActivity.class.getName(), tap(main, channel, 5));
        assertEquals(NewsDetailActivity.class.getName(), tap(main, channel, 6));

        // pull up: the second page (4 more), then nothing more
        RecyclerView rows = (RecyclerView) channel.getView().findViewById(R.id.newslist_recyclerview);
        // Scrolling to the adapter's last item is what starts the next page here; the data goes
        // from 10 to 14.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        Backend.waitFor(() -> list.adapter.getData().size() == 14);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // A second scroll to the end gets no page: only the toast changes and the size stays at
        // 14.
        Backend.waitFor(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(14, list.adapter.getData().size());

        // a column row opens that column's news under its title; a complaints row the complaints list
        Intent column = tapIntent(main, channel, 12);
        assertEquals(ColumnActivity.class.getName(), column.getComponent().getClassName());
        // The intent the tap started is given to a new ColumnActivity, whose title and
        // NewsListFragment in content_view are then read.
        ColumnActivity yaowen = Robolectric.buildActivity(ColumnActivity.class, column).setup().get();
        assertEquals("要闻", ((TextView) yaowen.findViewById(R.id.common_center)).getText().toString());
        NewsListView columnList = ((NewsListFragment) yaowen.getSupportFragmentManager().findFragmentById(R.id.content_view)).getListPresenter();
        Backend.waitFor(() -> columnList.adapter.getData().size() == 5);
        assertEquals("102", columnList.adapter.getData().get(0).newsID);
        Intent complaints = tapIntent(main, channel, 13);
        assertEquals(ZhengwuWenzhengActivity.class.getName(), complaints.getComponent().getClassName());
        ZhengwuWenzhengActivity wenzheng = Robolectric.buildActivity(ZhengwuWenzhengActivity.class, complaints).setup().get();
        ListView questions = ((PullToRefreshListView) wenzheng.findViewById(R.id.fragment_zhengwu_wenzheng_listview)).getRefreshableView();
        // More items than headers plus footers means at least one question row has loaded.
        Backend.waitFor(() -> questions.getAdapter().getCount() > questions.getHeaderViewsCount() + questions.getFooterViewsCount());
        // The item at the header count is the first data row.
        assertEquals("新生儿落户办理", ((Wenzheng_item) questions.getAdapter().getItem(questions.getHeaderViewsCount())).getTitle());

        // pull down: the first page again
        SmartRefreshLayout refresh = (SmartRefreshLayout) channel.getView().findViewById(R.id.newslist_smartLayout);
        refresh.autoRefresh();
        // Both conditions are polled together, so the wait ends only after the refresh finishes
        // with the first page alone.
        Backend.waitFor(() -> !refresh.isRefreshing() && list.adapter.getData().size() == 10);
    }

    @Test
    public void aCityChannelShowsItsHeaderWhichOpensTheSubscriptionWithItsGroupFirst() {
        MainActivity main = NewsScreens.main();
        NewsIndicatorFragment news = NewsScreens.newsTab(main);
        news.getView().findViewById(R.id.iv_dingyue).performClick();
        DingyueActivity subscribe = Robolectric.buildActivity(DingyueActivity.class, started(main)).setup().get();
        LinearLayout groups = (LinearLayout) subscribe.findViewById(R.id.dingyue_more_layout);
        // Item 0 of the second group's grid (child 1 of dingyue_more_layout) subscribes that
        // channel; common_left then closes the editor.
        shadowOf((GridView) groups.getChildAt(1).findViewById(R.id.dingyue_group_grid)).performItemClick(0);
        subscribe.findViewById(R.id.common_left).performClick();
        // Runs the main looper's delayed work for 200 ms, so the tab change queued after the
        // editor closes takes place.
        NewsScreens.later();

        // the 长沙 tab is selected; its list has the city header over its article
        Backend.waitFor(() -> channel(news, 3701) != null && channel(news, 3701).getListPresenter().adapter.getData().size() == 1);
        NewsListFragment city = channel(news, 3701);
        TextView name = (TextView) city.getView().findViewById(R.id.city_name);
        // The header's text ends in a space, and the assertion matches it exactly.
        assertEquals("长沙 ", name.getText().toString());
        assertEquals(View.VISIBLE, ((View) name.getParent()).getVisibility());
        ((View) name.getParent()).performClick();
        Intent cities = started(main);
        assertEquals(DingyueActivity.class.getName(), cities.getComponent().getClassName());
        DingyueActivity choose = Robolectric.buildActivity(DingyueActivity.class, cities).setup().get();
        LinearLayout first = (LinearLayout) ((LinearLayout) choose.findViewById(R.id.dingyue_more_layout)).getChildAt(0);
        // In the chooser opened from the city header, the 市州区县 group comes first.
        assertEquals("市州区县", ((TextView) first.findViewById(R.id.dingyue_group_name)).getText().toString());
    }

    @Test
    public void aColumnRowOfXiangyingOrXiangzhengOpensThatColumnUnderItsTitle() {
        // rows of type 15 in those columns' lists, opened through NewsRouter as the news lists open them
        NewsRecord row = new NewsRecord();
        row.IsAtlas = 15;
        row.title = "乡音";
        row.ColId = "2736";
        // Channels.next gets null as the activity because the router starts from the application,
        // and it asserts the exact subclass before building it.
        NewsRouter.jump(RuntimeEnvironment.getApplication(), row.toCommonItem());
        ColumnActivity xiangying = Channels.next(null, ColumnActivity.XiangYingColumn.class);
        assertEquals("乡音", ((TextView) xiangying.findViewById(R.id.common_center)).getText().toString());
        Fragment home = xiangying.getSupportFragmentManager().findFragmentById(R.id.content_view);
        ListView channels = ((PullToRefreshListView) home.getView().findViewById(R.id.fragment_xiangying_list)).getRefreshableView();
        // Polled until the list shows 3 data rows, headers and footers not counted.
        Backend.waitFor(() -> Channels.rows(channels) == 3);

        // The same record is reused; only its title and ColId change for the second jump.
        row.title = "乡政";
        row.ColId = "2637";
        NewsRouter.jump(RuntimeEnvironment.getApplication(), row.toCommonItem());
        ColumnActivity xiangzheng = Channels.next(null, ColumnActivity.XiangzhengColumn.class);
        Fragment page = xiangzheng.getSupportFragmentManager().findFragmentById(R.id.content_view);
        // The TAG1 child fragment and its view may not exist yet, so both are checked before its
        // list is read.
        Backend.waitFor(() -> page.getChildFragmentManager().findFragmentByTag("TAG1") != null
                && page.getChildFragmentManager().findFragmentByTag("TAG1").getView() != null);
        ExpandableListView leaders = ((PullToRefreshExpandableListView) page.getChildFragmentManager().findFragmentByTag("TAG1")
                .getView().findViewById(R.id.pull_refresh_list)).getRefreshableView();
        Backend.waitFor(() -> leaders.getExpandableListAdapter().getGroupCount() == 2);
    }

    private static NewsListFragment channel(NewsIndicatorFragment news, int classid) {
        for (Fragment f : news.getChildFragmentManager().getFragments()) {
            // Fragments without a view are skipped; the classid comes from the Dingyue_list stored
            // under "dingyue_indicator" in the fragment's arguments.
            if (f instanceof NewsListFragment && f.getView() != null
                    && ((Dingyue_list) f.getArguments().getSerializable("dingyue_indicator")).getClassid() == classid) {
                return (NewsListFragment) f;
            }
        }
        // No match gives null, which the callers treat as not yet made.
        return null;
    }

    private static String tap(MainActivity main, NewsListFragment channel, int row) {
        return tapIntent(main, channel, row).getComponent().getClassName();
    }

    private static Intent tapIntent(MainActivity main, NewsListFragment channel, int row) {
        RecyclerView rows = (RecyclerView) channel.getView().findViewById(R.id.newslist_recyclerview);
        // Adapter positions count header views first: with one header, data row 12 is position 13.
        int position = channel.getListPresenter().adapter.getHeaderLayoutCount() + row;
        // Scrolling first makes the RecyclerView bind a holder for the position, which is then
        // polled until present.
        rows.scrollToPosition(position);
        Backend.waitFor(() -> rows.findViewHolderForAdapterPosition(position) != null);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        // started waits for the next intent from main or from the application and takes it off the
        // queue, so each tap sees only its own.
        return started(main);
    }
}
