/*
 * Walks GalleryActivity as opened from the topic page's album row, taken from tapping row 1, item
 * 0. The album loads from the stub backend. The test then swipes, saves an image and posts a
 * comment. Last it follows the comment-list button into CommentActivity and finds the comment
 * there. Each step waits on UI text the backend drives, and permission requests are answered after
 * each step that raises one.
 */
package cn.com.elrotor.mobile.wxhn.news.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.comment.CommentActivity;
import cn.com.elrotor.mobile.wxhn.news.db.Pinglun;
import cn.com.elrotor.xhncloud.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

import uk.co.senab.photoview.PhotoView;

/** The album page as the topic page's album row opens it. */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void showsTheAlbumsImagesSwipesSavesAndAPostedCommentIsListed() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent intent = PageViews.tapRow(PageViews.topic(), 1, 0);
        GalleryActivity page = Robolectric.buildActivity(GalleryActivity.class, intent).setup().visible().get();
        PageViews.answerPermissionRequest();
        TextView all = page.findViewById(R.id.txt_index_all);
        TextView caption = page.findViewById(R.id.txt_content);
        // The total label reads /4 once the album data is in, which gates every check below.
        Backend.waitFor(() -> "/4".equals(all.getText().toString()));
        // the article takes replies: its comment bar shows
        assertEquals(View.VISIBLE, page.findViewById(R.id.pinglun_item).getVisibility());
        assertEquals("组图：古镇迎来踏青游客", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("游客在古镇入口排队。", caption.getText().toString());
        ViewPager pager = page.findViewById(R.id.pager);
        // At least one PhotoView must be inside the pager, so image pages were built.
        assertNotNull(PageViews.find(pager, PhotoView.class));

        // Item 1 is shown as "2 ", trailing space included, and the caption must switch to the
        // second image's text.
        pager.setCurrentItem(1);
        Backend.waitFor(() -> "石板老街上人来人往。".equals(caption.getText().toString()));
        assertEquals("2 ", ((TextView) page.findViewById(R.id.txt_index)).getText().toString());

        page.findViewById(R.id.btn_download).performClick();
        // A save ends with the 下载成功 toast; the media-scan request is checked as the last broadcast
        // the page sent.
        Backend.waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                shadowOf(page).getBroadcastIntents().get(shadowOf(page).getBroadcastIntents().size() - 1).getAction());

        page.findViewById(R.id.btn_pinglun).performClick();
        PageViews.answerPermissionRequest();
        // Looked up by the tag commentDialog straight after the permission answer, with no wait.
        DialogFragment dialog = (DialogFragment) page.getFragmentManager().findFragmentByTag("commentDialog");
        ((EditText) dialog.getDialog().findViewById(R.id.comment_dialog_input)).setText("古镇真热闹");
        dialog.getDialog().findViewById(R.id.comment_dialog_send).performClick();
        Backend.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // The list button must open CommentActivity for rid 104, the album's article, where the
        // new comment is expected among the Pinglun rows.
        page.findViewById(R.id.btn_pinglun_list).performClick();
        Intent comments = shadowOf(page).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("104", comments.getStringExtra("rid"));
        CommentActivity list = Robolectric.buildActivity(CommentActivity.class, comments).setup().visible().get();
        PageViews.answerPermissionRequest();
        ListView rows = PageViews.find(list.findViewById(R.id.lv_pinglun), ListView.class);
        // Done only once some Pinglun row has exactly the posted text.
        Backend.waitFor(() -> {
            for (int i = 0; i < rows.getAdapter().getCount(); i++) {
                Object row = rows.getAdapter().getItem(i);
                if (row instanceof Pinglun && "古镇真热闹".equals(((Pinglun) row).content)) return true;
            }
            return false;
        });
    }
}
