/*
 * Walks the entries of the 问政 screen in one test, against the test backend, reusing the activities
 * opened along the way. The ranking list leads to a department whose two pager pages load its
 * posts and the questions it answered. The all-departments post list is then loaded, and the
 * ranking is tapped again to check that a fresh department screen starts with no posts. Last, the
 * hotline list shows a confirm dialog whose confirm button starts a dial intent. Only the backend
 * is started in setUp, and no user is signed in.
 */
package cn.com.elrotor.mobile.zhengwu;

import static cn.com.elrotor.mobile.zhengwu.Screens.next;
import static cn.com.elrotor.mobile.zhengwu.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_post_item;
import cn.com.elrotor.mobile.zhengwu.department.BumenIndicatorActivity;
import cn.com.elrotor.mobile.zhengwu.department.ZhengwuWebActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ComplainTellActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.DepartmentRankActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.WenzhengFabuActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;

/**
 * The entries of the 问政 page: ranking → a department's posts and replies, the posts of all
 * departments, and the hotline with its dial confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class ZhengwuDepartmentsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void rankingOpensDepartmentWithPostsAndRepliesAndHotlineDials() {
        ZhengwuWenzhengActivity wenzheng = Screens.wenzheng();

        // 机构排行: every department, most questions first
        wenzheng.findViewById(R.id.jghf_ll).performClick();
        DepartmentRankActivity rank = next(wenzheng, DepartmentRankActivity.class);
        ListView rankList = (ListView) rank.findViewById(R.id.fragment_zhengwu_complain_tell_listview);
        // The ranking is waited on by its adapter count of 9. getView(0) then builds the top row
        // to read its name without the list being laid out.
        Backend.waitFor(() -> rankList.getAdapter().getCount() == 9);
        TextView firstName = (TextView) rankList.getAdapter().getView(0, null, rankList).findViewById(R.id.tv_complain);
        assertEquals("省住房和城乡建设厅", firstName.getText().toString());

        // a department: 政务发布 lists its own posts, 问政回复 the questions it answered
        shadowOf(rankList).performItemClick(0);
        BumenIndicatorActivity dept = next(rank, BumenIndicatorActivity.class);
        // The department screen's title is the name of the tapped row.
        assertEquals("省住房和城乡建设厅", ((TextView) dept.findViewById(R.id.common_center)).getText().toString());
        ViewPager pager = (ViewPager) dept.findViewById(R.id.fragment_indicaor_viewpager);
        // The first child of the pager holds the posts and the second the replies. Both pages use
        // the same list id, so each list is looked up inside its own page.
        PullToRefreshListView posts = (PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.fragment_zhengwu_wenzheng_listview);
        PullToRefreshListView replies = (PullToRefreshListView) pager.getChildAt(1).findViewById(R.id.fragment_zhengwu_wenzheng_listview);
        // Both pages load at the same time, so the test waits for both refreshes to end before
        // counting.
        Backend.waitFor(() -> !posts.isRefreshing() && !replies.isRefreshing());
        assertEquals(2, rows(posts.getRefreshableView()));
        assertEquals(1, rows(replies.getRefreshableView()));
        ListView replyList = replies.getRefreshableView();
        // getView at the first data position builds that row so its title can be read.
        TextView question = (TextView) replyList.getAdapter().getView(replyList.getHeaderViewsCount(), null, replyList)
                .findViewById(R.id.list_item_text_title);
        assertEquals("小区楼道灯长期不亮", question.getText().toString());
        // a reply opens its question's page; a post opens as news (positions count the list's header row)
        shadowOf(replyList).performItemClick(replyList.getHeaderViewsCount());
        // next only builds the activity that was started, and its intent carries the question
        // title.
        assertEquals("小区楼道灯长期不亮", next(dept, ZhengwuWebActivity.class).getIntent().getStringExtra("title"));
        ListView postRows = posts.getRefreshableView();
        Wenzheng_department_post_item post = (Wenzheng_department_post_item) postRows.getAdapter().getItem(postRows.getHeaderViewsCount());
        // A post is checked through the intent the application started, comparing only its title
        // extra.
        shadowOf(postRows).performItemClick(postRows.getHeaderViewsCount());
        // getNextStartedActivity removes the intent from the queue, so it is not left for a later
        // next call.
        Intent news = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(post.getTitle(), news.getStringExtra("title"));

        // 问政发布: the first page of every department's posts
        wenzheng.findViewById(R.id.wzjb_ll).performClick();
        WenzhengFabuActivity allPosts = next(wenzheng, WenzhengFabuActivity.class);
        PullToRefreshListView postList = (PullToRefreshListView) allPosts.findViewById(R.id.fragment_zhengwu_wenzheng_listview);
        Backend.waitFor(() -> !postList.isRefreshing());
        // The first page of all departments' posts holds 10 data rows.
        assertEquals(10, rows(postList.getRefreshableView()));
        // the department again: before its reply comes, none of those cached posts shows as its own
        shadowOf(rankList).performItemClick(0);
        ViewPager again = (ViewPager) next(rank, BumenIndicatorActivity.class).findViewById(R.id.fragment_indicaor_viewpager);
        // Read at once, with no wait, so the count shows the list before any reply: none of the 10
        // posts loaded above appears there.
        assertEquals(0, rows(((PullToRefreshListView) again.getChildAt(0).findViewById(R.id.fragment_zhengwu_wenzheng_listview)).getRefreshableView()));

        // 投诉热线: a tap asks first, then dials
        wenzheng.findViewById(R.id.tsrx_ll).performClick();
        ComplainTellActivity tell = next(wenzheng, ComplainTellActivity.class);
        ListView tellList = (ListView) tell.findViewById(R.id.fragment_zhengwu_complain_tell_listview);
        // 5 rows mark the hotline reply as shown; the first row's number is what the dialog and
        // the dial intent carry.
        Backend.waitFor(() -> tellList.getAdapter().getCount() == 5);
        shadowOf(tellList).performItemClick(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // contains is used because the message has other text around the name and number.
        assertTrue(((TextView) confirm.findViewById(R.id.confirm_msg)).getText().toString().contains("政务服务热线:12345"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        // Read from the hotline activity. ACTION_DIAL opens the dialer with the number filled in
        // and places no call.
        Intent dial = shadowOf(tell).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getData().toString());
    }
}
