/*
 * Exercises CommentActivity as reached through the /comment/act ARouter route. The route's Intent
 * is taken from the application's started-activity queue and used to build the activity, so the
 * route's extras reach it. The first test lists the article's comments, posts one after a login
 * round-trip and checks the list grows by exactly one. The second pulls for a page past the end
 * and checks the rows stay. Both wait on backend-driven state with Backend.waitFor and answer each
 * permission request as it comes. The two helpers read only Pinglun items from the adapter, so
 * other adapter entries are skipped.
 */
package cn.com.elrotor.mobile.wxhn.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.wxhn.news.db.Pinglun;
import cn.com.elrotor.mobile.wxhn.news.detail.PageViews;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void listsTheArticleCommentsAndAPostAfterLoginAppearsInTheList() {
        Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so the later permission prompts are the only ones
        // the test has to answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // the route the article page's comment count opens
        ARouter.getInstance().build("/comment/act").withString("title", "新建高铁线路开通运营")
                .withString("rid", "102").withString("classid", "3602").withInt("zt", 0).navigation();
        // Under Robolectric navigation() records the start instead of opening a screen; the
        // recorded Intent is replayed into buildActivity.
        Intent intent = shadowOf(app).getNextStartedActivity();
        CommentActivity page = Robolectric.buildActivity(CommentActivity.class, intent).setup().visible().get();
        PageViews.answerPermissionRequest();
        // PageViews.find locates the ListView inside the lv_pinglun view; the same rows object is
        // read by every later wait.
        ListView rows = PageViews.find(page.findViewById(R.id.lv_pinglun), ListView.class);
        // Waits for one known comment, then checks a second is also present.
        Backend.waitFor(() -> contents(rows).contains("出行更方便了！"));
        assertTrue(contents(rows).contains("期待早日坐上。"));
        // Baseline for the exact plus-one check after posting.
        int before = countOf(rows);

        // not logged in: the login screen comes first and reports back
        page.findViewById(R.id.btn_pinglun).performClick();
        // The click starts LoginActivity from the page with isCallBack true instead of opening the
        // comment dialog.
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isCallBack", false));
        // The token is stored before the result is delivered, so the page handles RESULT_OK with a
        // logged-in user.
        app.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit().putString("oauth_token", "t7001").commit();
        shadowOf(page).receiveResult(login, Activity.RESULT_OK, null);
        PageViews.answerPermissionRequest();

        // The dialog appears asynchronously, so the wait until its tag exists must come before the
        // cast.
        Backend.waitFor(() -> page.getFragmentManager().findFragmentByTag("commentDialog") != null);
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("commentDialog");
        // one character is too short and is not sent
        ((EditText) dialog.getDialog().findViewById(R.id.comment_dialog_input)).setText(" 好 ");
        dialog.getDialog().findViewById(R.id.comment_dialog_send).performClick();
        // Only the toast is checked here; the final count check confirms nothing was sent, because
        // it must rise by exactly one.
        assertEquals("评论内容太短", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.getDialog().findViewById(R.id.comment_dialog_input)).setText("盼着早日通车");
        dialog.getDialog().findViewById(R.id.comment_dialog_send).performClick();
        PageViews.answerPermissionRequest();
        Backend.waitFor(() -> contents(rows).contains("盼着早日通车"));
        // Exactly one more row: a duplicate entry or a sent short comment would break this.
        assertEquals(before + 1, countOf(rows));
    }

    @Test
    public void aPullPastTheLastPageSaysSoAndKeepsTheRows() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ARouter.getInstance().build("/comment/act").withString("title", "全省春耕生产有序推进")
                .withString("rid", "102").withString("classid", "3602").withInt("zt", 0).navigation();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        CommentActivity page = Robolectric.buildActivity(CommentActivity.class, intent).setup().visible().get();
        PageViews.answerPermissionRequest();
        // The PullToRefreshListView itself is needed here to trigger and watch the pull, while its
        // inner ListView holds the rows.
        PullToRefreshListView list = PageViews.find(page.findViewById(R.id.lv_pinglun), PullToRefreshListView.class);
        ListView rows = list.getRefreshableView();
        // Waits for rows and for any refresh to finish, so the pull below starts from a settled
        // list.
        Backend.waitFor(() -> countOf(rows) > 0 && !list.isRefreshing());
        int before = countOf(rows);

        // one page of 10 holds every comment: page 2 is past the end
        list.setRefreshingFromEnd();
        PageViews.answerPermissionRequest();
        // Only the 没有更多了！ toast ends the wait; the row count must then be unchanged.
        Backend.waitFor(() -> "没有更多了！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, countOf(rows));
    }

    /**
     * Counts only Pinglun items, so adapter entries of other kinds never move the before and after
     * comparisons; an empty adapter gives 0.
     */
    private static int countOf(ListView rows) {
        int n = 0;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof Pinglun) {
                n++;
            }
        }
        return n;
    }

    /**
     * Joins each Pinglun's content with a newline, so a contains() check finds a comment anywhere
     * in the list.
     */
    private static String contents(ListView rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object o = rows.getAdapter().getItem(i);
            if (o instanceof Pinglun) {
                sb.append(((Pinglun) o).content).append('\n');
            }
        }
        return sb.toString();
    }
}
