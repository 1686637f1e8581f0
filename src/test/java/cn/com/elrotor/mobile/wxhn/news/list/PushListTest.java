/*
 * Opens the push list from the news tab's left icon and checks its paging: 10 rows first, a pull
 * from the end adds 3 for 13, another pull adds none and shows the toast, and a pull down brings
 * back the first 10. Tapping the first row opens WebPageActivity on the link article 107.
 */
package cn.com.elrotor.mobile.wxhn.news.list;

import static cn.com.elrotor.mobile.wxhn.news.main.NewsScreens.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.news.main.NewsScreens;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/** 24小时要闻, opened by the news tab's left icon: pushes newest first, 10 a page. */
@RunWith(RobolectricTestRunner.class)
public class PushListTest {

    @Before
    public void setUp() {
        Backend.start();
    }


    /**
     * Subtracting header and footer views leaves only push rows, so the counts below are data
     * rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void pushListPagesRefreshesAndOpensAPush() {
        MainActivity main = NewsScreens.main();
        NewsScreens.newsTab(main).getView().findViewById(R.id.fragment_news_indicator_left_drawer).performClick();
        PushListActivity pushes = Robolectric.buildActivity(PushListActivity.class, started(main)).setup().get();
        PullToRefreshListView refresh = (PullToRefreshListView) pushes.findViewById(R.id.pull_refresh_list);
        ListView list = refresh.getRefreshableView();
        // Waiting on isRefreshing too keeps the count from being read while a load is still
        // running.
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(list) == 10);

        // A refresh from the end asks for the next page; 10 plus 3 gives 13.
        refresh.setRefreshingFromEnd();
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(list) == 13);
        refresh.setRefreshingFromEnd();
        Backend.waitFor(() -> !refresh.isRefreshing());
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
        assertEquals(13, rows(list));
        // A refresh from the top reloads the first page, dropping the 3 paged rows.
        refresh.setRefreshing();
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(list) == 10);

        // the newest push is the 非遗 web exhibition (a link article)
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        Intent opened = started(pushes);
        assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("url").endsWith("/page/link107.html"));
    }
}
