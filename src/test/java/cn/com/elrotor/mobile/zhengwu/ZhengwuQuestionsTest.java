/*
 * Exercises the 问政 list and a question's page against the test backend. A user is signed in and
 * the area tree is synced, and the area table is then cleared. The area and street spinners narrow
 * the list, checked through the location text of each data row. A question then opens on
 * ZhengwuWebActivity, where a reply is sent through the comment dialog once Dexter's activity has
 * run, and the favourite star is set and then cleared. Last, 我的投诉 → 我关注的投诉 must list that
 * question. The steps share the 问政 activity and its list, so their order matters.
 */
package cn.com.elrotor.mobile.zhengwu;

import static cn.com.elrotor.mobile.zhengwu.Screens.next;
import static cn.com.elrotor.mobile.zhengwu.Screens.pick;
import static cn.com.elrotor.mobile.zhengwu.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.db.ZhengwuDBHelper;
import cn.com.elrotor.mobile.zhengwu.db.area.Area;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;
import cn.com.elrotor.mobile.zhengwu.department.ZhengwuWebActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.MyComplaintsActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.MyReleaseComplaintActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;
import cn.com.elrotor.mobile.zhengwu.nicespinner.NiceSpinner;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.karumi.dexter.DexterActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * 问政: the list with its area filters, a question's page where a reply is added and the page is
 * kept as a favourite, and the replied question listed under "我关注的投诉".
 */
@RunWith(RobolectricTestRunner.class)
public class ZhengwuQuestionsTest {

    private Application app;

    @Before
    public void setUp() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        Screens.signIn("tok-questions", "湘江人", "13800001111");
        Screens.syncAreaTree();
        // as on a first start: no areas cached yet, so the area spinner fills from the reply
        RuntimeExceptionDao<Area, Integer> areas = ZhengwuDBHelper.getInstance(app).getDBDao(Area.class);
        // queryForAll returns every Area row and one delete call removes them all, so the table is
        // empty before the screens open.
        areas.delete(areas.queryForAll());
    }

    /**
     * Builds each data row through getView, skipping header and footer positions, and collects its
     * location text. The set drops repeats, so only distinct area names remain.
     */
    private static Set<String> areaNames(ListView list) {
        Set<String> names = new HashSet<>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.xiangwen_list_item_location)).getText().toString());
        }
        return names;
    }

    @Test
    public void areaFiltersNarrowTheListAndAQuestionTakesARepliesAndAFavourite() {
        ZhengwuWenzhengActivity wenzheng = Screens.wenzheng();
        PullToRefreshListView refresh = (PullToRefreshListView) wenzheng.findViewById(R.id.fragment_zhengwu_wenzheng_listview);
        ListView list = refresh.getRefreshableView();
        NiceSpinner area = (NiceSpinner) wenzheng.findViewById(R.id.NiceSpinner2);
        NiceSpinner street = (NiceSpinner) wenzheng.findViewById(R.id.NiceSpinner3);
        // The wait covers four things: the first load ending with 10 rows, the area spinner
        // showing text, and its private items list holding more than one entry, read by
        // reflection. That way pick(area, 1) has a real entry to tap.
        Backend.waitFor(() -> !refresh.isRefreshing() && rows(list) == 10 && area.getText().length() > 0
                && ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(area, "items")).size() > 1);

        // 长沙市 and the areas below it; then 岳麓区 only; then the street spinner's 全部地域 goes back to 长沙市
        pick(area, 1);
        Backend.waitFor(() -> !refresh.isRefreshing());
        // The row count under 长沙市 is kept so it can be compared after the street filter is set
        // back.
        int inChangsha = rows(list);
        Set<String> names = areaNames(list);
        // Every name must be 長沙市 or one of its three listed districts, and 芙蓉区 must appear, which
        // shows the filter takes in areas below the city. The set's text is the failure message.
        assertTrue(names.toString(), Set.of("长沙市", "芙蓉区", "岳麓区", "天心区").containsAll(names) && names.contains("芙蓉区"));
        // Street position 2 narrows the list to 岳麓区 alone, and position 0 below brings back the
        // same row count as the city filter.
        pick(street, 2);
        Backend.waitFor(() -> !refresh.isRefreshing());
        assertEquals(Set.of("岳麓区"), areaNames(list));
        pick(street, 0);
        Backend.waitFor(() -> !refresh.isRefreshing());
        assertEquals(inChangsha, rows(list));

        // a tap on the list's header (the filters) opens nothing; the newest question of 长沙市 opens on its page
        shadowOf(list).performItemClick(list.getHeaderViewsCount() - 1);
        // peekNextStartedActivity leaves any intent queued, and null here means the header tap
        // started nothing.
        assertNull(shadowOf(wenzheng).peekNextStartedActivity());
        Wenzheng_item question = (Wenzheng_item) list.getAdapter().getItem(list.getHeaderViewsCount());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        // Peeked, not taken, so next below can still build the page from this intent. The intent
        // carries the question's wid and a url ending in the getContent path for that wid.
        Intent open = shadowOf(wenzheng).peekNextStartedActivity();
        assertEquals(question.getWid(), open.getStringExtra("wid"));
        assertTrue(open.getStringExtra("url").endsWith("/portal/wen/getContent?wid=" + question.getWid()));
        ZhengwuWebActivity page = next(wenzheng, ZhengwuWebActivity.class);

        // the reply box: READ_PHONE_STATE (granted) through Dexter, then the comment dialog sends the reply
        page.findViewById(R.id.bottom_reply_layout).performClick();
        // The reply tap starts DexterActivity. Building it from the started intent lets the
        // permission check finish, with READ_PHONE_STATE already granted in zhengwuTab.
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The comment dialog is found by its tag only after the permission result has been
        // handled, so the test waits for it.
        Backend.waitFor(() -> page.getFragmentManager().findFragmentByTag("commentDialog") != null);
        DialogFragment box = (DialogFragment) page.getFragmentManager().findFragmentByTag("commentDialog");
        ((EditText) box.getDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.comment_dialog_input)).setText("a");
        box.getDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.comment_dialog_send).performClick();
        // A one-character reply is refused with this toast, and the same dialog is then used for
        // the second try.
        assertEquals("评论内容太短", ShadowToast.getTextOfLatestToast());
        ((EditText) box.getDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.comment_dialog_input)).setText("我家门口也是这样");
        box.getDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.comment_dialog_send).performClick();
        // The send goes to the backend, so the success toast is waited for instead of read at
        // once.
        Backend.waitFor(() -> "评论成功，请等待审核".equals(ShadowToast.getTextOfLatestToast()));

        // favourite: kept under the question's wid; the page opened again shows it (and the reply) and can cancel it
        ImageView star = (ImageView) page.findViewById(R.id.btn_hx_shoucang);
        star.performClick();
        // The star's drawable changes once the backend's answer has been handled, so the wait
        // checks the resource id the drawable was created from.
        Backend.waitFor(() -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.mipmap.btn_shoucang_ok);
        // The 问政 list is still live, so tapping the same row opens the question page again.
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        ZhengwuWebActivity again = next(wenzheng, ZhengwuWebActivity.class);
        // shownPage fetches the HTML from the web view's last loaded URL, so the reply sent above
        // must be in the page the backend now serves.
        assertTrue(Screens.shownPage(again.findViewById(R.id.webView)).contains("我家门口也是这样"));
        ImageView star2 = (ImageView) again.findViewById(R.id.btn_hx_shoucang);
        // Checked without a wait: the star shows as set as soon as the page is built.
        assertEquals(R.mipmap.btn_shoucang_ok, shadowOf(star2.getDrawable()).getCreatedFromResId());
        star2.performClick();
        // Cancelling turns the star back to btn_shoucang_no once the answer has been handled.
        Backend.waitFor(() -> shadowOf(star2.getDrawable()).getCreatedFromResId() == R.mipmap.btn_shoucang_no);

        // 我的投诉 → 我关注的投诉 lists the question replied to
        wenzheng.findViewById(R.id.common_right).performClick();
        MyComplaintsActivity mine = next(wenzheng, MyComplaintsActivity.class);
        // select_zixun leads to the same MyReleaseComplaintActivity, titled 我关注的投诉 this time.
        mine.findViewById(R.id.select_zixun).performClick();
        MyReleaseComplaintActivity followed = next(mine, MyReleaseComplaintActivity.class);
        assertEquals("我关注的投诉", ((TextView) followed.findViewById(R.id.common_center)).getText().toString());
        PullToRefreshListView followList = (PullToRefreshListView) followed.findViewById(R.id.activity_my_release_complaint_lv);
        Backend.waitFor(() -> !followList.isRefreshing());
        ListView rowsView = followList.getRefreshableView();
        // One row, matched by title to the question the reply was sent to.
        assertEquals(1, rows(rowsView));
        assertEquals(question.getTitle(), ((TextView) rowsView.getAdapter().getView(rowsView.getHeaderViewsCount(), null, rowsView)
                .findViewById(R.id.list_item_text_title)).getText().toString());
    }
}
