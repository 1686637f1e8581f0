/*
 * Robolectric test of the topic page as a channel row opens it, built by PageViews.topic. It
 * checks the section groups and their rows, the description, that tapping rows yields intents for
 * a news page or a gallery, and that a section's "more" button opens ZhuantiMoreListActivity. That
 * activity is built from the captured intent, and its RecyclerView is measured and laid out by
 * hand before its text is read.
 */
package cn.com.elrotor.mobile.wxhn.news.zhuanti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.news.detail.GalleryActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.NewsDetailActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.PageViews;
import cn.com.elrotor.xhncloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.Backend;

/** The topic page as a channel list row opens it: its sections, their rows and "more". */
@RunWith(RobolectricTestRunner.class)
public class ZhuantiActivityTest {

    @Test
    public void listsTheSectionsWhoseRowsAndMoreOpenTheirPages() {
        Backend.start();
        // READ_PHONE_STATE is granted before the page is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ZhuantiActivity page = PageViews.topic();
        ExpandableListAdapter sections = PageViews.sections(page).getExpandableListAdapter();
        // Two sections, the first holding three rows.
        assertEquals(2, sections.getGroupCount());
        assertEquals(3, sections.getChildrenCount(0));
        ExpandableListView list = PageViews.sections(page);
        assertTrue(PageViews.text(sections.getChildView(0, 0, false, null, list)).contains("全省春耕生产有序推进"));
        assertTrue(PageViews.text(sections.getChildView(1, 0, false, null, list)).contains("组图：古镇迎来踏青游客"));
        // an article with a list picture shows in the thumb row
        assertTrue(PageViews.text(sections.getChildView(1, 1, false, null, list)).contains("新建高铁线路开通运营"));
        assertEquals("两会期间的最新报道汇集于此。", ((TextView) page.findViewById(R.id.tv_desc)).getText().toString());

        // tapRow(page, group, child) returns the intent the tap started; row 1 of section 0 is the
        // article with id 109.
        Intent article = PageViews.tapRow(page, 0, 1);
        assertEquals(NewsDetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("109", article.getStringExtra("id"));
        Intent album = PageViews.tapRow(page, 1, 0);
        assertEquals(GalleryActivity.class.getName(), album.getComponent().getClassName());
        // The gallery reads its id under "ID", while the news page uses "id".
        assertEquals("104", album.getStringExtra("ID"));

        View group = sections.getGroupView(1, true, null, list);
        // The "more" button sits in the group view of section 1, 图说两会.
        group.findViewById(R.id.zhuanti_expandable_parent_more).performClick();
        Intent more = shadowOf(page).getNextStartedActivity();
        assertEquals(ZhuantiMoreListActivity.class.getName(), more.getComponent().getClassName());
        // Robolectric does not launch the started intent, so the activity is built from it and
        // made visible.
        ZhuantiMoreListActivity morePage = org.robolectric.Robolectric.buildActivity(ZhuantiMoreListActivity.class, more).setup().visible().get();
        RecyclerView rows = PageViews.find(morePage.findViewById(R.id.content), RecyclerView.class);
        // the section 图说两会 holds the album 104 and the article 102
        Backend.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
        // A RecyclerView creates its child rows only during layout, so without this measure and
        // layout at 480 by 2000 the text read below would hold no rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 2000);
        String shown = PageViews.text(rows);
        assertTrue(shown, shown.contains("新建高铁线路开通运营") && shown.contains("组图：古镇迎来踏青游客"));
    }
}
