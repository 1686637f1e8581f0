/*
 * Tests the search screen for each kind of search. Each test opens it the way a caller does (the
 * route alone, the route with a type extra, or a tap on the complaints screen), builds the
 * SearchActivity that was started, types a keyword, taps search and waits for the refresh to
 * finish with the expected number of rows. The ViewFlipper shows child 0 when there is no history,
 * child 1 for history and child 2 for results. The tests check highlighting, next-page loading up
 * to a "no more" toast, the intents that rows start, and history kept separately for each kind.
 */
package cn.com.elrotor.mobile.xhnsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.com.elrotor.mobile.xhnsearch.search.SearchActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * The search screen (/xhnsearch/search) with its four kinds, against the backend stand-in: news
 * from the news header (type 0, or 3 when the app type is 1), 湘问 from its list (1) and 问政 from
 * the complaints screen (2).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    /** Follows the route the caller just navigated to and builds the search screen. */
    private SearchActivity opened() {
        // Navigation may start the activity asynchronously, so the test waits with peek, which
        // leaves the intent in place, before get removes it.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /** As NewsIndicatorFragment's header search button opens it. */
    private SearchActivity fromNewsHeader() {
        ARouter.getInstance().build("/xhnsearch/search").navigation();
        return opened();
    }

    private static void until(BooleanSupplier cond) {
        Backend.waitFor(() -> {
            // Each poll moves the main looper on by 20 ms of emulated time, so posted and delayed
            // work runs while the condition is waited on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return cond.getAsBoolean();
        });
    }

    private static RecyclerView search(SearchActivity a, String keyword, int expectedRows) {
        ((TextView) a.findViewById(R.id.search_text)).setText(keyword);
        a.findViewById(R.id.search_ok).performClick();
        RecyclerView list = a.findViewById(R.id.search_recyclerview);
        // Three conditions: the refresh has ended, the row count matches, and a row is laid out,
        // since text() and tap() look rows up by position.
        until(() -> !((SmartRefreshLayout) a.findViewById(R.id.search_smartLayout)).isRefreshing()
                && list.getAdapter().getItemCount() == expectedRows && list.getChildCount() > 0);
        return list;
    }

    private static String text(RecyclerView list, int position, int id) {
        // findViewByPosition returns null for a row that is not laid out, so this throws
        // NullPointerException for off-screen positions.
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(id)).getText().toString();
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // RecyclerView has no item click, so a short down/up pair 5 px inside the row stands in
        // for a tap.
        float x = row.getLeft() + 5, y = row.getTop() + 5;
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<String> history(SearchActivity a) {
        ListView list = a.findViewById(R.id.search_history_list);
        List<String> out = new ArrayList<>();
        // Starts after the header rows; getView(i, null, list) builds a fresh row view for each
        // entry, so the list need not be laid out.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.search_history_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void newsFromTheHeaderIsFoundHighlightedKeptInHistoryAndOpened() {
        SearchActivity a = fromNewsHeader();
        assertEquals(0, ((ViewFlipper) a.findViewById(R.id.search_vf)).getDisplayedChild());
        RecyclerView list = search(a, "全省", 3);
        // Once results arrive the flipper moves from the empty child 0 to the results child 2.
        assertEquals(2, ((ViewFlipper) a.findViewById(R.id.search_vf)).getDisplayedChild());
        assertEquals("全省春耕生产有序推进", text(list, 0, R.id.search_list_title));
        assertEquals("要闻", text(list, 0, R.id.search_list_class_cn));
        Spanned title = (Spanned) ((TextView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.search_list_title)).getText();
        // The span over the first two characters is the keyword highlight; its text must be the
        // keyword itself.
        ForegroundColorSpan hit = title.getSpans(0, 2, ForegroundColorSpan.class)[0];
        assertEquals(0xFFE70012, hit.getForegroundColor());
        assertEquals("全省", title.subSequence(title.getSpanStart(hit), title.getSpanEnd(hit)).toString());

        tap(list, 2);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.com.elrotor.mobile.xhnnews.detail.NewsDetailActivity", detail.getComponent().getClassName());
        // Row 2 is the third result, article 113, and its id and title go to the detail page as
        // extras.
        assertEquals("113", detail.getStringExtra("newsID"));
        assertEquals("全省重点项目集中开工", detail.getStringExtra("title"));

        // the next visit lists the keyword; tapping it searches again
        SearchActivity again = fromNewsHeader();
        // With a saved keyword, the next visit opens on the history child 1.
        assertEquals(1, ((ViewFlipper) again.findViewById(R.id.search_vf)).getDisplayedChild());
        assertEquals(List.of("全省"), history(again));
        ListView historyList = again.findViewById(R.id.search_history_list);
        // Position 1 is the first keyword, because position 0 is the header row.
        shadowOf(historyList).performItemClick(1);
        RecyclerView list2 = again.findViewById(R.id.search_recyclerview);
        until(() -> list2.getAdapter().getItemCount() == 3);
    }

    @Test
    public void newsPagesUntilThereIsNoMore() {
        SearchActivity a = fromNewsHeader();
        // "。" gives a first page of 10; one load-more brings the total to 18, and a second
        // load-more finds nothing, shows the toast and keeps 18.
        RecyclerView list = search(a, "。", 10);
        SmartRefreshLayout refresh = a.findViewById(R.id.search_smartLayout);
        refresh.autoLoadmore();
        until(() -> !refresh.isLoading() && list.getAdapter().getItemCount() == 18);
        refresh.autoLoadmore();
        until(() -> !refresh.isLoading());
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
        assertEquals(18, list.getAdapter().getItemCount());
    }

    @Test
    public void xiangwenFromItsListOpensThePostAndStopsAtTheEnd() {
        // XiangWenListActivity's search box
        ARouter.getInstance().build("/xhnsearch/search").withInt("type", 1).navigation();
        SearchActivity a = opened();
        // Type 1 changes the hint as well as which list is searched.
        assertEquals("搜索湘问", ((TextView) a.findViewById(R.id.search_text)).getHint().toString());
        RecyclerView list = search(a, "花", 2);
        assertEquals("浏阳花炮产业转型升级", text(list, 0, R.id.search_list_title));
        assertEquals("乡村新闻", text(list, 0, R.id.search_list_class_cn));

        SmartRefreshLayout refresh = a.findViewById(R.id.search_smartLayout);
        refresh.autoLoadmore();
        until(() -> !refresh.isLoading());
        assertEquals("没有更多了！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());

        tap(list, 0);
        Intent post = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.com.elrotor.mobile.wxhn.news.xiangwen.XiangWenDetailActivity", post.getComponent().getClassName());
        assertEquals("202", post.getStringExtra("id"));
        // A 湘问 post is opened with its id and isNews "1".
        assertEquals("1", post.getStringExtra("isNews"));
        // each kind keeps its own history
        assertTrue(history(fromNewsHeader()).isEmpty());
    }

    @Test
    public void questionsFromTheComplaintsScreenAreListedAndOpenNothing() {
        ZhengwuWenzhengActivity complaints = Robolectric.buildActivity(ZhengwuWenzhengActivity.class).setup().get();
        Fragment hand = complaints.getSupportFragmentManager().getFragments().get(0);
        // The complaints screen's first fragment has a search row that opens the screen for 问政
        // searches.
        hand.getView().findViewById(R.id.fragment_complaintshand_search_ll).performClick();
        SearchActivity a = opened();
        RecyclerView list = search(a, "建议", 4);
        assertEquals("建议加强河道保洁", text(list, 0, R.id.search_list_title));
        assertEquals("3", text(list, 0, R.id.search_list_class_cn));
        assertEquals("2024-05-10 16:19", text(list, 0, R.id.search_list_date));
        tap(list, 0);
        // A tap on a 问政 row starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void historyKeepsFiveNewestFirstIsClearedAndAnEmptyKeywordIsRefused() {
        SearchActivity a = fromNewsHeader();
        while (shadowOf(app).getNextStartedService() != null) ;
        a.findViewById(R.id.search_ok).performClick();
        // An empty keyword gets a toast and starts no service.
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedService());

        // Seven searches with "视频" twice: the repeat moves to the front instead of appearing
        // twice, and only the five newest are kept, so "新" is dropped.
        for (String k : new String[]{"新", "全省", "视频", "组图", "城市", "长沙", "视频"}) {
            ((TextView) a.findViewById(R.id.search_text)).setText(k);
            a.findViewById(R.id.search_ok).performClick();
        }
        SearchActivity again = fromNewsHeader();
        assertEquals(List.of("视频", "长沙", "城市", "组图", "全省"), history(again));

        ListView historyList = again.findViewById(R.id.search_history_list);
        // The clear button sits in the header row at adapter position 0.
        historyList.getAdapter().getView(0, null, historyList).findViewById(R.id.clean_history_btn).performClick();
        // After clearing, the flipper falls back to the empty child 0, and the next visit has no
        // history.
        assertEquals(0, ((ViewFlipper) again.findViewById(R.id.search_vf)).getDisplayedChild());
        assertTrue(history(fromNewsHeader()).isEmpty());
    }
}
