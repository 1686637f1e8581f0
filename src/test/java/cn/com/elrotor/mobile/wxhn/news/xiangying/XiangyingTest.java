package cn.com.elrotor.mobile.wxhn.news.xiangying;

import static cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels.next;
import static cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_type;
import cn.com.elrotor.mobile.wxhn.news.detail.NewsDetailActivity;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * 乡音 (classid 2736): the home with its banner and channels, a channel's entries (zan, open,
 * publish after login), and the channel opened by the router.
 */
@RunWith(RobolectricTestRunner.class)
public class XiangyingTest {

    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aChannelListsItsEntriesWhichAreZannedOpenedAndPublishedTo() {
        XiangYingFragment home = Channels.open(2736, XiangYingFragment.class);
        Channels.dexter();
        PullToRefreshListView refresh = (PullToRefreshListView) home.getView().findViewById(R.id.fragment_xiangying_list);
        ListView list = refresh.getRefreshableView();
        Backend.waitFor(() -> rows(list) == 3);
        ViewGroup indicators = (ViewGroup) list.getAdapter()
                .getView(list.getHeaderViewsCount() - 1, null, list).findViewById(R.id.indicator_ll); // the last header
        assertEquals(3, indicators.getChildCount()); // one per banner

        // the banner's row outside the pager opens nothing
        Channels.click(list, 1);
        // list position 2 is the first channel (the library's pull header and the banner come first)
        Channels.click(list, 2);
        XiangYingShowActivity show = next(home.getActivity(), XiangYingShowActivity.class);
        assertEquals("乡村好声音", ((TextView) show.findViewById(R.id.common_center)).getText().toString());
        PullToRefreshListView showRefresh = (PullToRefreshListView) show.findViewById(R.id.xiangying_show_list);
        ListView entries = showRefresh.getRefreshableView();
        Backend.waitFor(() -> !showRefresh.isRefreshing() && rows(entries) == 2);
        int first = entries.getHeaderViewsCount();
        View row = entries.getAdapter().getView(first, null, entries);
        assertEquals("种粮大户：今年的稻子长得好", text(row, R.id.xiangying_show_item_title));
        int zan = Integer.parseInt(text(row, R.id.xiangying_show_item_support));
        row.findViewById(R.id.xiangying_show_item_support).performClick();
        Backend.waitFor(() -> text(row, R.id.xiangying_show_item_support).equals(String.valueOf(zan + 1)));
        row.findViewById(R.id.xiangying_show_item_support).performClick();
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());

        // an entry opens as a news page of its own (isXY), for the zan count back; list position 1 is
        // the first entry (the library's pull header comes first)
        Channels.click(entries, 1);
        Intent open = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("801", open.getStringExtra("id"));
        assertTrue(open.getBooleanExtra("isXY", false));

        // publishing asks for a login first, then opens the form for this channel
        show.findViewById(R.id.xiangying_show_publish).performClick();
        Intent login = shadowOf(show).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Channels.signIn("tok-xy", "9102", "乡音听众");
        // the categories an earlier visit cached; the server has dropped the last one since
        RuntimeExceptionDao<XY_type, String> cached = DBHelper.getHelper(app).getDBDao(XY_type.class);
        for (String[] t : new String[][] {{"2801", "乡村好声音"}, {"2802", "身边新鲜事"}, {"2899", "旧分类"}}) {
            XY_type c = new XY_type();
            c.setDID(t[0]);
            c.setName(t[1]);
            cached.create(c);
        }
        shadowOf(show).receiveResult(login, Activity.RESULT_OK, null);
        XiangYingSubmitActivity submit = next(show, XiangYingSubmitActivity.class);
        Spinner type = (Spinner) submit.findViewById(R.id.xiangying_submit_type);
        assertEquals("乡村好声音", type.getSelectedItem());
        // the user picks another category before the fresh list arrives, which keeps it
        type.setSelection(1);
        Backend.waitFor(() -> type.getCount() == 2);
        assertEquals("身边新鲜事", type.getSelectedItem());
        ((EditText) submit.findViewById(R.id.xiangying_submit_title)).setText("村里新修了文化广场");
        ((EditText) submit.findViewById(R.id.xiangying_submit_content)).setText("晚上大家都来跳广场舞。");
        submit.findViewById(R.id.xiangying_submit_btn).performClick();
        Backend.waitFor(submit::isFinishing);

        // the entry went to the picked category (2802), the channel second on the home
        Channels.click(list, 3);
        XiangYingShowActivity picked = next(home.getActivity(), XiangYingShowActivity.class);
        ListView pickedEntries = ((PullToRefreshListView) picked.findViewById(R.id.xiangying_show_list)).getRefreshableView();
        Backend.waitFor(() -> rows(pickedEntries) == 2);
        assertEquals("村里新修了文化广场", text(pickedEntries.getAdapter().getView(pickedEntries.getHeaderViewsCount(), null, pickedEntries), R.id.xiangying_show_item_title));
    }

    @Test
    public void theRouterOpensAChannelByItsId() {
        // a news row of type 17 (a 乡音 channel), opened through NewsRouter as the news lists open it
        NewsRecord row = new NewsRecord();
        row.IsAtlas = 17;
        row.title = "身边新鲜事";
        row.ClassID = "2802";
        row.ColId = "2736";
        NewsRouter.isJumping = false;
        NewsRouter.jump(app, row.toCommonItem());
        XiangYingShowActivity show = next(null, XiangYingShowActivity.class);
        PullToRefreshListView refresh = (PullToRefreshListView) show.findViewById(R.id.xiangying_show_list);
        ListView entries = refresh.getRefreshableView();
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(entries) >= 1);
        assertEquals("身边新鲜事", ((TextView) show.findViewById(R.id.common_center)).getText().toString());
        assertEquals("返乡青年开网店卖土特产", text(entries.getAdapter().getView(entries.getHeaderViewsCount(), null, entries),
                R.id.xiangying_show_item_title));
    }
}
