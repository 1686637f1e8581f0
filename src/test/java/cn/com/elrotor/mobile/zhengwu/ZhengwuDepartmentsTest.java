package cn.com.elrotor.mobile.zhengwu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.department.BumenIndicatorActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ComplainTellActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.DepartmentRankActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.WenzhengFabuActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.Backend;

/**
 * The entries of the 问政 page (ZhengwuWenzhengActivity header): ranking → a department's posts and
 * replies, the posts of all departments, and the hotline with its dial confirmation.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(application = android.app.Application.class)
public class ZhengwuDepartmentsTest {

    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        cn.com.elrotor.mobile.network.HttpClient2.appContext = app; // TEMP until XApplication compiles
    }

    /** Builds the activity the previous screen started, with its intent. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void rankingOpensDepartmentWithPostsAndRepliesAndHotlineDials() {
        ZhengwuWenzhengActivity wenzheng = Robolectric.buildActivity(ZhengwuWenzhengActivity.class,
                new Intent(app, ZhengwuWenzhengActivity.class)).setup().get();

        // 机构排行: every department, most questions first
        wenzheng.findViewById(R.id.jghf_ll).performClick();
        DepartmentRankActivity rank = next(DepartmentRankActivity.class);
        ListView rankList = (ListView) rank.findViewById(R.id.fragment_zhengwu_complain_tell_listview);
        Backend.waitFor(() -> rankList.getAdapter().getCount() == 9);
        TextView firstName = (TextView) rankList.getAdapter().getView(0, null, rankList).findViewById(R.id.tv_complain);
        assertEquals("省住房和城乡建设厅", firstName.getText().toString());

        // a department: 政务发布 lists its own posts, 问政回复 the questions it answered
        shadowOf(rankList).performItemClick(0);
        BumenIndicatorActivity dept = next(BumenIndicatorActivity.class);
        assertEquals("省住房和城乡建设厅", ((TextView) dept.findViewById(R.id.common_center)).getText().toString());
        ViewPager pager = (ViewPager) dept.findViewById(R.id.fragment_indicaor_viewpager);
        PullToRefreshListView posts = (PullToRefreshListView) pager.getChildAt(0).findViewById(R.id.fragment_zhengwu_wenzheng_listview);
        Backend.waitFor(() -> !posts.isRefreshing() && rows(posts.getRefreshableView()) == 2);
        pager.setCurrentItem(1);
        Backend.waitFor(() -> pager.getChildCount() == 2);
        PullToRefreshListView replies = (PullToRefreshListView) pager.getChildAt(1).findViewById(R.id.fragment_zhengwu_wenzheng_listview);
        Backend.waitFor(() -> !replies.isRefreshing() && rows(replies.getRefreshableView()) == 1);
        TextView question = (TextView) replies.getRefreshableView().getAdapter()
                .getView(replies.getRefreshableView().getHeaderViewsCount(), null, replies).findViewById(R.id.list_item_text_title);
        assertEquals("小区楼道灯长期不亮", question.getText().toString());

        // 问政发布: the first page of every department's posts
        wenzheng.findViewById(R.id.wzjb_ll).performClick();
        WenzhengFabuActivity allPosts = next(WenzhengFabuActivity.class);
        PullToRefreshListView postList = (PullToRefreshListView) allPosts.findViewById(R.id.fragment_zhengwu_wenzheng_listview);
        Backend.waitFor(() -> !postList.isRefreshing() && rows(postList.getRefreshableView()) == 10);

        // 投诉热线: a tap asks first, then dials
        wenzheng.findViewById(R.id.tsrx_ll).performClick();
        ComplainTellActivity tell = next(ComplainTellActivity.class);
        ListView tellList = (ListView) tell.findViewById(R.id.fragment_zhengwu_complain_tell_listview);
        Backend.waitFor(() -> tellList.getAdapter().getCount() == 5);
        shadowOf(tellList).performItemClick(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.confirm_msg)).getText().toString().contains("12345"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:12345", dial.getData().toString());
    }
}
