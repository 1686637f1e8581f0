/*
 * Drives the complaint form end to end against the test backend. Before each test a user is signed
 * in and the area tree is synced. The form is reached through the 政务 tab and the 问政 screen, and
 * each refused submit is checked by its toast while the activity stays open. Once every field, the
 * area and the photo are set, the test waits for the form to finish and then refreshes the 问政 list
 * to check the new item. It then opens the user's own complaints and checks that the row leads to
 * the item's page by wid. Each screen is built from the one before it, so the steps depend on this
 * order.
 */
package cn.com.elrotor.mobile.zhengwu;

import static cn.com.elrotor.mobile.zhengwu.Screens.next;
import static cn.com.elrotor.mobile.zhengwu.Screens.pick;
import static cn.com.elrotor.mobile.zhengwu.Screens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.zhengwu.db.ZhengwuDBHelper;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_type;
import cn.com.elrotor.mobile.zhengwu.department.ZhengwuWebActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ComplaintsActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.MyComplaintsActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.MyReleaseComplaintActivity;
import cn.com.elrotor.mobile.zhengwu.minshengpingtai.ZhengwuWenzhengActivity;
import cn.com.elrotor.mobile.zhengwu.nicespinner.NiceSpinner;

import cn.finalteam.galleryfinal.PhotoPickActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/**
 * 投诉建议: the form refuses what the code refuses, then a complaint with a photo and an area is
 * sent (photo uploaded in chunks, form posted) and shows in the list and under "我发表的投诉".
 * Native graphics, as the start command runs: the photo is decoded off the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZhengwuComplaintsTest {

    /**
     * The application from Robolectric, kept for the cache directory the photo file is written to.
     */
    private Application app;

    @Before
    public void setUp() {
        // Started before anything else, since syncAreaTree below requests the area tree and waits
        // until it has arrived.
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        // The username stored here is what the form shows pre-filled in its name field, which the
        // test asserts.
        Screens.signIn("tok-complaints", "李四", "13900002222");
        // Syncs the area tree and waits until it has arrived, before any screen is opened.
        Screens.syncAreaTree();
        // as on a first start: no question types cached yet, so the spinner fills from the reply
        // (a later reply resets the chosen type to 全部类别, as the form's handler does)
        RuntimeExceptionDao<Wenzheng_type, Integer> types = ZhengwuDBHelper.getInstance(app).getDBDao(Wenzheng_type.class);
        // Removes every row returned by queryForAll in one delete call; on a table that is already
        // empty nothing changes.
        types.delete(types.queryForAll());
    }

    /**
     * Taps submit and checks that the latest toast is the given message and that the activity is
     * not finishing, which is how a refused submit shows. Each refused tap must raise a new toast
     * for this to hold, since ShadowToast keeps only the latest text.
     */
    private static void submitRefused(Activity form, String toast) {
        form.findViewById(R.id.submit).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    /**
     * Sets a field's text directly and replaces what it held, which is how the content field is
     * retyped after the too-short value.
     */
    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void formRefusesMissingFieldsThenPostsComplaintWithPhotoAndArea() throws Exception {
        // Kept open while the form runs, since its list and its 我的投诉 button are used after the
        // complaint is sent.
        ZhengwuWenzhengActivity wenzheng = Screens.wenzheng();
        wenzheng.findViewById(R.id.fragment_wenzheng_tiwen).performClick();
        ComplaintsActivity form = next(wenzheng, ComplaintsActivity.class);
        NiceSpinner types = (NiceSpinner) form.findViewById(R.id.NiceSpinner0);
        // The spinner reads 全部类别 only once the type reply has been handled, so this wait keeps
        // pick(types, 1) from running before the list is filled.
        Backend.waitFor(() -> "全部类别".contentEquals(types.getText()));
        // Pre-filled from the user signed in during setUp.
        assertEquals("李四", ((EditText) form.findViewById(R.id.activity_submit_question_name_et)).getText().toString());

        // each required field in the code's order
        submitRefused(form, "请填写5个字以上的标题");
        // A five-character title, 路灯不亮了, passes the title check, so the short content then trips
        // the next one.
        type(form, R.id.activity_write_question_title_et, "路灯不亮了");
        // 太短 is two characters, below the 20 the content message asks for.
        type(form, R.id.activity_write_question_content_et, "太短");
        submitRefused(form, "请填写20个字以上的投诉内容");
        // Content well over 20 characters gets past the content check and reaches the type check.
        type(form, R.id.activity_write_question_content_et, "岳麓区某路段路灯已经一个月不亮，夜间行人和车辆通行很危险。");
        submitRefused(form, "请选择投诉类型");
        // Until this pick the spinner still shows 全部类别 and the submit is refused for having no
        // type; position 1 gets past that check.
        pick(types, 1);
        submitRefused(form, "投诉对象不能为空");
        // With the complaint target filled, the checks tested above all pass; the area and the
        // photo follow.
        type(form, R.id.activity_complaints_complaints_name, "城管局");

        // area: 长沙市 → 岳麓区 in the address picker
        form.findViewById(R.id.activity_complainst_location_change).performClick();
        // The picker's content is a single ListView. Two taps on that same list pick one level
        // after the other, ending with 长沙市岳麓区 in the location text.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView levels = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf(levels).performItemClick(0);
        shadowOf(levels).performItemClick(1);
        assertEquals("长沙市岳麓区", ((TextView) form.findViewById(R.id.activity_complainst_location)).getText().toString());

        // a photo from the gallery: the add cell, 选择照片, the system picker's answer
        File photo = new File(app.getCacheDir(), "street.jpg");
        // 250 * 1024 = 256000 bytes from a fixed seed, so every run writes the same file contents.
        byte[] bytes = new byte[250 * 1024];
        new Random(7).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        GridView grid = (GridView) form.findViewById(R.id.activity_write_question_photo_gridview);
        // The first child of the action sheet is tapped after this, which starts
        // PhotoPickActivity.
        shadowOf(grid).performItemClick(0);
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(cn.com.elrotor.mobile.commonutil.R.id.action_sheet_items))
                .getChildAt(0).performClick();
        PhotoPickActivity pickActivity = next(form, PhotoPickActivity.class);
        // PhotoPickActivity starts a system picker for a result. The test takes that intent and
        // answers it with a file URI for the photo, as the picker would.
        Intent system = shadowOf(pickActivity).getNextStartedActivityForResult().intent;
        shadowOf(pickActivity).receiveResult(system, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Two cells: the chosen photo plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        form.findViewById(R.id.submit).performClick();
        // This submit goes to the backend, so the test waits until the form is finishing instead
        // of checking at once. The success toast is read only after that.
        Backend.waitFor(form::isFinishing);
        assertEquals("发布成功，编辑审核通过后可见", ShadowToast.getTextOfLatestToast());

        // the list shows it first, with its type, its area and the uploaded photo
        PullToRefreshListView refresh = (PullToRefreshListView) wenzheng.findViewById(R.id.fragment_zhengwu_wenzheng_listview);
        // The first wait lets any refresh already running end. The new refresh then starts after
        // the complaint was posted, and the second wait covers it.
        Backend.waitFor(() -> !refresh.isRefreshing());
        refresh.setRefreshing(true);
        Backend.waitFor(() -> !refresh.isRefreshing());
        ListView list = refresh.getRefreshableView();
        // Position getHeaderViewsCount() is the first data row, since header rows come before it.
        Wenzheng_item first = (Wenzheng_item) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("路灯不亮了", first.getTitle());
        assertEquals("投诉", first.getType_name());
        assertEquals("岳麓区", first.getArea_name());
        // Opens the pics URL from the list reply to check that the uploaded photo can be fetched
        // and has content.
        try (InputStream in = new URL(first.getPics()).openStream()) {
            assertTrue(in.readAllBytes().length > 0);
        }

        // 我的投诉 → 我发表的投诉
        wenzheng.findViewById(R.id.common_right).performClick();
        MyComplaintsActivity mine = next(wenzheng, MyComplaintsActivity.class);
        // select_tousu leads to MyReleaseComplaintActivity with the user's own complaints.
        mine.findViewById(R.id.select_tousu).performClick();
        MyReleaseComplaintActivity own = next(mine, MyReleaseComplaintActivity.class);
        PullToRefreshListView ownList = (PullToRefreshListView) own.findViewById(R.id.activity_my_release_complaint_lv);
        Backend.waitFor(() -> !ownList.isRefreshing());
        ListView ownRows = ownList.getRefreshableView();
        // Exactly one row: the complaint just posted.
        assertEquals(1, rows(ownRows));
        shadowOf(ownRows).performItemClick(ownRows.getHeaderViewsCount());
        // The row opens a web page with the same wid as the list item, so both lists point to one
        // complaint.
        assertEquals(first.getWid(), next(own, ZhengwuWebActivity.class).getIntent().getStringExtra("wid"));
    }
}
