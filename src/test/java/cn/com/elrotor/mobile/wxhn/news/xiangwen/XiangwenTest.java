/*
 * Robolectric tests that drive the 乡闻 channel (classid 2638) from its home fragment through the
 * post page, the filtered list, the question form, the comment screen, the "my" page and the hot
 * topic tabs. setUp starts the backend, grants READ_PHONE_STATE, signs in and opens the channel,
 * then fills the shared fields app, home and homeList for every test. Tests walk from one screen
 * to the next with Channels.next, feed activity results back by hand with receiveResult, and pass
 * a condition to Backend.waitFor before each check that depends on a load. The helpers find rows,
 * titles and fragments only once the fragment views exist.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import static cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels.next;
import static cn.com.elrotor.mobile.wxhn.news.xiangwen.Channels.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.comment.CommentActivity;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * 乡闻 (classid 2638): the channel page with its hot topics, a post's page (zan, collect, comments),
 * the list by type and area, asking a question, and the "my" page.
 */
@RunWith(RobolectricTestRunner.class)
public class XiangwenTest {

    /**
     * Used to grant the permission and, in dexter(), to see which activity was started last.
     */
    private Application app;
    /**
     * The channel fragment opened in setUp; each test navigates onward from its activity.
     */
    private XiangWenMainFragment home;
    /**
     * The home list inside the pull-to-refresh wrapper; setUp waits until it holds five data rows.
     */
    private ListView homeList;

    @Before
    public void setUp() {
        // Started before the channel opens, since the wait on five rows at the end of setUp
        // depends on the first load.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Signing in comes before opening, so the zan, collect, write and comment flows act as
        // this reader.
        Channels.signIn("tok-xw", "9101", "乡村读者");
        home = Channels.open(2638, XiangWenMainFragment.class);
        Channels.dexter();
        PullToRefreshListView refresh = (PullToRefreshListView) home.getView().findViewById(R.id.fragment_xiangwen_list);
        homeList = refresh.getRefreshableView();
        // Both conditions are needed: a row count taken while the list is still refreshing could
        // match by chance before the load settles.
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(homeList) == 5);
    }

    /**
     * Returns the title text of each data row, skipping header and footer positions; with one
     * header, five rows and one footer the adapter count is 7 and positions 1 to 5 are read.
     */
    private static List<String> titles(ListView list, int titleId) {
        List<String> out = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // A new view is built for each position with a null convertView, so rows scrolled off
            // screen are read as well.
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(titleId)).getText().toString());
        }
        return out;
    }

    /**
     * Takes the inner ListView out of the PullToRefreshListView with the given id.
     */
    private static ListView pageList(Fragment page, int id) {
        return ((PullToRefreshListView) page.getView().findViewById(id)).getRefreshableView();
    }

    /**
     * Waits until a fragment of the class has a view, then returns the first fragment of that
     * class found in the support fragment manager.
     */
    private static <T extends Fragment> T page(android.support.v4.app.FragmentActivity a, Class<T> cls) {
        Backend.waitFor(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f) && f.getView() != null) return true;
            return false;
        });
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (cls.isInstance(f)) return cls.cast(f);
        return null;
    }

    /** Runs the Dexter permission screen the app has just started, so its listener answers. */
    private void dexter() {
        // The wait makes sure the permission screen has been started before Channels.dexter runs;
        // otherwise it could find nothing to run.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Channels.dexter();
    }

    /**
     * The lookup runs again after the wait because waitFor returns no fragment of its own.
     */
    private static HotFragment hotPage(HotListActivity a, HotTabType type) {
        Backend.waitFor(() -> hotPageOrNull(a, type) != null);
        return hotPageOrNull(a, type);
    }

    private static HotFragment hotPageOrNull(HotListActivity a, HotTabType type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // A tab page is matched by its HOT_TYPE argument, which holds the tab's enum ordinal,
            // and only once its view exists.
            if (f instanceof HotFragment && f.getView() != null && f.getArguments().getInt(HotFragment.HOT_TYPE) == type.ordinal()) {
                return (HotFragment) f;
            }
        }
        return null;
    }

    @Test
    public void aPostIsZannedAndCollectedAndTheCollectionIsListedAndRemoved() {
        // the post from the page's 最新帖子 list, which waits for the post's result
        XiangWenFragment entries = (XiangWenFragment) home.getChildFragmentManager().getFragments().get(0);
        ListView posts = (ListView) entries.getView().findViewById(R.id.fragment_xw_xiangwen_listview);
        Backend.waitFor(() -> rows(posts) == 5);
        // The first data row of the 最新帖子 list is the post that is opened below.
        assertEquals("长沙县举办农民丰收节", titles(posts, R.id.xiangwen_list_item_title).get(0));
        Channels.click(posts, 0);
        XiangWenDetailActivity detail = next(home.getActivity(), XiangWenDetailActivity.class);
        TextView zan = (TextView) detail.findViewById(R.id.xiangwen_detail_zan);
        Backend.waitFor(() -> "长沙县举办农民丰收节".equals(((TextView) detail.findViewById(R.id.xiangwen_detail_title)).getText().toString()));
        // The zan label reads "赞 " followed by the count, so stripping the prefix from, say, "赞
        // 12" leaves 12.
        int before = Integer.parseInt(zan.getText().toString().replace("赞 ", ""));

        zan.performClick();
        // The label changes only after the server answers, so the test waits for "赞 " plus the old
        // count plus one.
        Backend.waitFor(() -> zan.getText().toString().equals("赞 " + (before + 1)));
        // The detail sets RESULT_OK with a zanCount extra, which the home list uses to update its
        // row.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals(before + 1, shadowOf(detail).getResultIntent().getIntExtra("zanCount", -1));
        zan.performClick();
        // A second zan on the same post is refused with a toast and no new request.
        assertEquals("您已经赞过了", ShadowToast.getTextOfLatestToast());
        // Hands the detail's result to the home activity as if the detail had finished; row 0 then
        // shows the new count.
        shadowOf(home.getActivity()).receiveResult(detail.getIntent(), Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(String.valueOf(before + 1), ((TextView) posts.getChildAt(0).findViewById(R.id.xiangwen_list_item_zan)).getText().toString());

        TextView collect = (TextView) detail.findViewById(R.id.xiangwen_detail_collect);
        collect.performClick();
        // Collecting changes the button text to 已收藏.
        assertEquals("已收藏", collect.getText().toString());

        // 我的 → 收藏 lists it; its delete icon removes it
        entries.getView().findViewById(R.id.fragment_xiangwen_my_ll).performClick();
        XiangWenMyActivity my = next(home.getActivity(), XiangWenMyActivity.class);
        ((ViewPager) my.findViewById(R.id.xiangwen_my_viewpager)).setCurrentItem(TabType.TYPE_COLLECT.ordinal());
        // Selecting the 收藏 tab creates its page, and page() waits for that page's view.
        ListView collected = pageList(page(my, CollectFragment.class), R.id.fragment_list);
        Backend.waitFor(() -> rows(collected) == 1);
        assertEquals("长沙县举办农民丰收节", titles(collected, R.id.fragment_fav_item_title).get(0));
        // The delete icon on the collected row removes it, so the list is empty straight after the
        // click.
        collected.getAdapter().getView(collected.getHeaderViewsCount(), null, collected).findViewById(R.id.fragment_fav_item_del).performClick();
        assertEquals(0, rows(collected));
    }

    @Test
    public void theListNarrowsByTypeAndArea() {
        // the footer row outside its link opens nothing
        Channels.click(homeList, homeList.getAdapter().getCount() - 1);
        // The last adapter position is the footer; only its 更多 text opens the full list.
        View more = homeList.getAdapter().getView(homeList.getAdapter().getCount() - 1, null, homeList);
        more.findViewById(R.id.xw_list_more_tv).performClick();
        XiangWenListActivity list = next(home.getActivity(), XiangWenListActivity.class);
        PullToRefreshListView refresh = (PullToRefreshListView) list.findViewById(R.id.fragment_list);
        ListView rowsView = refresh.getRefreshableView();
        // The full list holds at least seven rows before any filter is applied.
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(rowsView) >= 7);

        // the area first: its rows are already cached from the whole list, so the answer is 0 (unchanged)
        list.findViewById(R.id.xiangwen_list_location_layout).performClick();
        // The area popup's content is a ListView; picking item 1 narrows the list to three rows.
        shadowOf((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(1); // 长沙县
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(rowsView) == 3);
        assertEquals("长沙县", ((TextView) list.findViewById(R.id.xiangwen_list_location_tv)).getText().toString());

        list.findViewById(R.id.xiangwen_list_type_layout).performClick();
        // Picking type item 3 on top of the area leaves one row.
        shadowOf((ListView) shadowOf(app).getLatestPopupWindow().getContentView()).performItemClick(3); // 乡村笔记
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(rowsView) == 1);
        assertEquals("笔记：我家门前的小河变清了", titles(rowsView, R.id.xiangwen_list_item_title).get(0));
    }

    @Test
    public void aQuestionIsAskedAndListedUnderMyTopics() {
        home.getView().findViewById(R.id.fragment_xiangwen_write).performClick();
        TypeSelectActivity types = next(home.getActivity(), TypeSelectActivity.class);
        types.findViewById(R.id.select_tousu).performClick();
        // The type screen starts the form itself, so the intent is read from the shadow and built
        // by hand below.
        Intent writeIntent = shadowOf(types).getNextStartedActivity();
        // The 投诉 choice passes position 0 to the form.
        assertEquals(0, writeIntent.getIntExtra("position", -1));
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class, writeIntent).setup().get();

        write.findViewById(R.id.xiangwen_write_submit).performClick();
        // An empty form is rejected with this toast before any request is made.
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());

        Spinner area = (Spinner) write.findViewById(R.id.xiangwen_write_area);
        // The area spinner fills from a load; item 1 becomes 浏阳市, which the listed row shows
        // later.
        Backend.waitFor(() -> area.getCount() == 3);
        area.setSelection(1);
        ((EditText) write.findViewById(R.id.xiangwen_write_title)).setText("村道路灯坏了");
        ((EditText) write.findViewById(R.id.xiangwen_write_content)).setText("村口路灯坏了一个月，晚上出行不便。");
        write.findViewById(R.id.xiangwen_write_submit).performClick();
        // A successful submit finishes the form with RESULT_OK.
        Backend.waitFor(write::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(write).getResultCode());

        // Returning RESULT_OK to the type screen makes it open the "my" page, where the new
        // question appears under 我的话题.
        shadowOf(types).receiveResult(writeIntent, Activity.RESULT_OK, null);
        XiangWenMyActivity my = next(types, XiangWenMyActivity.class);
        ListView topics = pageList(page(my, ThemeFragment.class), R.id.fragment_list);
        Backend.waitFor(() -> rows(topics) == 1);
        View row = topics.getAdapter().getView(topics.getHeaderViewsCount(), null, topics);
        assertEquals("村道路灯坏了", ((TextView) row.findViewById(R.id.xiangwen_list_item_title)).getText().toString());
        assertEquals("投诉", ((TextView) row.findViewById(R.id.xiangwen_list_item_type)).getText().toString());
        assertEquals("浏阳市", ((TextView) row.findViewById(R.id.xiangwen_list_item_location)).getText().toString());
    }

    @Test
    public void aCommentFromThePostIsListedUnderMyReplies() {
        // One past the header count is the second data row, the post with did 204.
        Channels.click(homeList, homeList.getHeaderViewsCount() + 1);
        XiangWenDetailActivity detail = next(home.getActivity(), XiangWenDetailActivity.class);
        Backend.waitFor(() -> "简报：全县完成早稻播种".equals(((TextView) detail.findViewById(R.id.xiangwen_detail_title)).getText().toString()));
        detail.findViewById(R.id.xiangwen_detail_comment).performClick();
        Intent open = shadowOf(detail).getNextStartedActivity();
        // The comment screen is opened with isXW set and the post's id under "did".
        assertTrue(open.getBooleanExtra("isXW", false));
        assertEquals("204", open.getStringExtra("did"));
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, open).setup().get();
        // dexter() is called after each step that starts the permission screen: opening, tapping
        // 评论 and sending.
        dexter();
        PullToRefreshListView refresh = (PullToRefreshListView) comments.findViewById(R.id.lv_pinglun);
        Backend.waitFor(() -> !refresh.isRefreshing());
        // Counted only after the first refresh ends, so the later check expects exactly one more
        // row.
        int before = rows(refresh.getRefreshableView());

        comments.findViewById(R.id.btn_pinglun).performClick();
        dexter();
        // The input box is a platform DialogFragment tagged commentDialog, so the platform
        // fragment manager is searched, not the support one.
        Backend.waitFor(() -> comments.getFragmentManager().findFragmentByTag("commentDialog") != null);
        DialogFragment box = (DialogFragment) comments.getFragmentManager().findFragmentByTag("commentDialog");
        ((EditText) box.getDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.comment_dialog_input)).setText("早稻播种要抓紧");
        box.getDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.comment_dialog_send).performClick();
        dexter();
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(refresh.getRefreshableView()) == before + 1);

        XiangWenFragment entries = (XiangWenFragment) home.getChildFragmentManager().getFragments().get(0);
        entries.getView().findViewById(R.id.fragment_xiangwen_my_ll).performClick();
        XiangWenMyActivity my = next(home.getActivity(), XiangWenMyActivity.class);
        ((ViewPager) my.findViewById(R.id.xiangwen_my_viewpager)).setCurrentItem(TabType.TYPE_REPLY.ordinal());
        ListView replies = pageList(page(my, ReplyFragment.class), R.id.fragment_list);
        Backend.waitFor(() -> rows(replies) >= 1);
        // The reply list shows the text just sent; a contains check is used since earlier replies
        // may also be listed.
        assertTrue(titles(replies, R.id.xiangwen_reply_item_content).contains("早稻播种要抓紧"));
    }

    @Test
    public void hotTopicsListNotesAndBriefings() {
        XiangWenFragment entries = (XiangWenFragment) home.getChildFragmentManager().getFragments().get(0);
        ListView hot = (ListView) entries.getView().findViewById(R.id.fragment_xw_hot_listview);
        Backend.waitFor(() -> rows(hot) == 5);
        // The hot list's last adapter row is its "more" footer, which opens the tab screen.
        hot.getAdapter().getView(hot.getAdapter().getCount() - 1, null, hot).findViewById(R.id.xw_list_more_tv).performClick();
        HotListActivity hotList = next(home.getActivity(), HotListActivity.class);

        // The TYPE_JZXD tab is the first page shown, so no page switch is needed.
        ListView notes = pageList(hotPage(hotList, HotTabType.TYPE_JZXD), R.id.fragment_hot_list);
        Backend.waitFor(() -> rows(notes) == 2);
        assertEquals("笔记：我家门前的小河变清了", titles(notes, R.id.xiangwen_list_item_title).get(0));

        ((ViewPager) hotList.findViewById(R.id.hot_viewpager)).setCurrentItem(HotTabType.TYPE_MZJB.ordinal());
        ListView briefings = pageList(hotPage(hotList, HotTabType.TYPE_MZJB), R.id.fragment_hot_list);
        Backend.waitFor(() -> rows(briefings) == 2);
        assertEquals("简报：全县完成早稻播种", titles(briefings, R.id.xiangwen_list_item_title).get(0));
    }
}
