/*
 * Opens the 政务 tab through Screens.zhengwuTab and lets Backend.waitFor run the looper and started
 * services until the tab's list has stopped refreshing and its top news is filled. Then it checks
 * the loaded counts and taps each entry in turn, building every started screen with next.
 */
package cn.com.elrotor.mobile.zhengwu;

import static cn.com.elrotor.mobile.zhengwu.Screens.next;
import static cn.com.elrotor.mobile.zhengwu.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;
import cn.com.elrotor.mobile.zhengwu.department.ZhengwuWebActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ComplainTellActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ZhengwuMainFragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * The 政务 tab of the main screen: banner and top news from the livelihood index, the newest
 * questions, and its entries (hotline, more questions, a question, 我要投诉 when signed out).
 */
@RunWith(RobolectricTestRunner.class)
public class ZhengwuTabTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void tabShowsBannerTopNewsAndQuestionsAndItsEntriesOpen() {
        ZhengwuMainFragment tab = Screens.zhengwuTab();
        View root = tab.getView();
        Activity main = tab.getActivity();
        PullToRefreshListView refresh = (PullToRefreshListView) root.findViewById(R.id.open_government_affairs_listview);
        LinearLayout topNews = (LinearLayout) root.findViewById(R.id.news_top_layout);
        // Both conditions must hold before the checks below; waitFor fails the test if they don't
        // within 15 s.
        Backend.waitFor(() -> !refresh.isRefreshing() && topNews.getChildCount() == 3);
        ListView list = refresh.getRefreshableView();
        // rows subtracts header and footer views, so 10 counts only the question rows.
        assertEquals(10, rows(list));
        assertEquals("省政府常务会议研究部署近期重点工作",
                ((TextView) topNews.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((BGABanner) root.findViewById(R.id.ad_auto_viewpager)).getItemCount());

        // a tap on the header's blank part opens nothing
        shadowOf(list).performItemClick(list.getHeaderViewsCount() - 1);
        // getHeaderViewsCount() - 1 is the last header, and peeking null proves that tap started
        // no activity.
        assertNull(shadowOf(main).peekNextStartedActivity());
        root.findViewById(R.id.img_tsrx).performClick();
        next(main, ComplainTellActivity.class);
        root.findViewById(R.id.footer_layout).performClick();
        next(main, ZhengwuWenzhengActivity.class);
        // The first data row sits right after the headers in the adapter; its wid is read before
        // the tap so the started page's extra can be compared with it.
        Wenzheng_item newest = (Wenzheng_item) list.getAdapter().getItem(list.getHeaderViewsCount());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(newest.getWid(), next(main, ZhengwuWebActivity.class).getIntent().getStringExtra("wid"));

        // signed out, 我要投诉 goes to the login screen
        root.findViewById(R.id.img_wyts).performClick();
        // The toast comes first, then the login screen is expected as the activity started next.
        assertEquals("您还未登录,请先登录", ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);
    }
}
