/*
 * Tests the article page for news 102. Setup routes a list row through NewsRouter, builds the
 * activity from the intent it started, and waits for the web view's HTML to show the title. The
 * tests then call the page's JavaScript bridge by reflection, as the page script would, and check
 * the intents started, the script URLs loaded into the web view, and the favourites screen.
 * getNextStartedActivity removes each intent it returns, so each check reads the intent started by
 * the step just before it.
 */
package cn.com.elrotor.mobile.xhnnews.detail;

import static cn.com.elrotor.mobile.wxhn.news.detail.PageViews.html;
import static cn.com.elrotor.mobile.wxhn.news.detail.PageViews.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.wxhn.favorite.FavoritesActivity;
import cn.com.elrotor.mobile.wxhn.news.detail.PageViews;
import cn.com.elrotor.mobile.wxhn.news.list.ColumnActivity;
import cn.com.elrotor.mobile.wxhn.news.list.NewsListFragment;
import cn.com.elrotor.mobile.xhnnews.R;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnnews.ui.NewsListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private Application app;
    private NewsDetailActivity page;
    /**
     * Found through PageViews.web; its HTML and last loaded URL are read through the Robolectric
     * shadow.
     */
    private android.webkit.WebView web;

    @Before
    public void openArticle102FromAListRow() {
        Backend.start();
        app = RuntimeEnvironment.getApplication();
        NewsRecord row = new NewsRecord();
        row.newsID = "102";
        row.ClassID = "3602";
        row.title = "新建高铁线路开通运营";
        // Under Robolectric the jump only records the started intent, so the next line builds the
        // activity from that intent.
        NewsRouter.jump(app, row.toCommonItem());
        page = Robolectric.buildActivity(NewsDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        web = web(page);
        // The article body loads from the Backend after setup, so the test waits for the title to
        // appear in the HTML.
        Backend.waitFor(() -> html(web).contains("新建高铁线路开通运营"));
    }

    @Test
    public void pageLinksOpenTheirImagesRelatedArticleColumnAndComments() throws Exception {
        String html = html(web);
        // The onclick passes image index 1, the same index the test hands to onClickImage below.
        assertTrue(html.contains("/img/n102b.jpg\" onclick=\"jsCallback.onClickImage(1)\""));
        assertTrue(html.contains("出行更方便了！"));
        assertTrue(html.contains("新闻跟评"));
        // six comments: the page links to the rest
        assertTrue(html.contains("点击查看更多评论"));
        // The comment count shown in the toolbar must not be empty.
        assertTrue(!((TextView) page.findViewById(R.id.tv_comment_sum)).getText().toString().isEmpty());

        js("onClickImage", 1);
        Intent gallery = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.com.elrotor.mobile.wxhn.news.detail.GalleryActivity", gallery.getComponent().getClassName());
        // The gallery gets the tapped index as "point" and the page's two image URLs as "imgs".
        assertEquals(1, gallery.getIntExtra("point", -1));
        assertEquals(2, gallery.getStringArrayExtra("imgs").length);
        // the gallery shows the page's images as given, with no share or favourite of its own
        PageViews.freshDexter(Manifest.permission.READ_PHONE_STATE);
        Activity album = Robolectric.buildActivity(Class.forName(gallery.getComponent().getClassName()).asSubclass(Activity.class), gallery).setup().get();
        PageViews.answerPermissionRequest();
        // With point 1 of 2 images the index reads "2 " (one-based, with a trailing space) and the
        // total reads "/2".
        assertEquals("/2", ((TextView) album.findViewById(R.id.txt_index_all)).getText().toString());
        assertEquals("2 ", ((TextView) album.findViewById(R.id.txt_index)).getText().toString());
        assertEquals(View.GONE, album.findViewById(R.id.btn_share).getVisibility());

        js("onClickXiangguan", 0);
        Intent related = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), related.getComponent().getClassName());
        // Related item 0 opens another article page for news 101.
        assertEquals("101", related.getStringExtra("newsID"));

        // the column name (the page was not opened from its column) opens the column's news
        assertTrue(html.contains("onclick=\"jsCallback.onClickColumn()\">要闻"));
        js("onClickColumn");
        Intent column = shadowOf(app).getNextStartedActivity();
        assertEquals(ColumnActivity.ArticleColumn.class.getName(), column.getComponent().getClassName());
        ColumnActivity yaowen = Robolectric.buildActivity(ColumnActivity.ArticleColumn.class, column).setup().get();
        assertEquals("要闻", ((TextView) yaowen.findViewById(R.id.common_center)).getText().toString());
        NewsListView list = ((NewsListFragment) yaowen.getSupportFragmentManager().findFragmentById(R.id.content_view)).getListPresenter();
        // The column's list loads asynchronously from the Backend; five rows show that it loaded.
        Backend.waitFor(() -> list.adapter.getData().size() == 5);

        page.findViewById(R.id.iv_comment).performClick();
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.com.elrotor.mobile.wxhn.comment.CommentActivity", comments.getComponent().getClassName());
        // Comments are opened with the article id under "rid".
        assertEquals("102", comments.getStringExtra("rid"));
    }

    @Test
    public void fontSizeAndReadAloudDriveThePageScripts() throws Exception {
        page.findViewById(R.id.iv_size).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.font_size_seekbar);
        // setProgress alone does not fire onStopTrackingTouch, so the listener is called directly;
        // progress 66 must produce font scale '1.3'.
        bar.setProgress(66);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals("javascript:fontSize('1.3')", shadowOf(web).getLastLoadedUrl());

        // a voicer chosen earlier, on wifi
        app.getSharedPreferences("com.iflytek.setting", Context.MODE_PRIVATE).edit()
                .putBoolean("hasSetVoicer", true).putString("voicer", "xiaoyan").commit();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        js("onClickAudio");
        // startAudio is loaded only after the voice and network checks complete, so the test waits
        // for it instead of asserting at once.
        Backend.waitFor(() -> "javascript:startAudio()".equals(shadowOf(web).getLastLoadedUrl()));
    }

    @Test
    public void aFavouriteIsListedInFavouritesWhoseRowOpensTheArticle() {
        page.findViewById(R.id.btn_hx_shoucang).performClick();
        // The toast confirms that the favourite was saved before the favourites screen is built.
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        FavoritesActivity favourites = Robolectric.buildActivity(FavoritesActivity.class,
                new Intent(app, FavoritesActivity.class)).setup().visible().get();
        ListView rows = ((PullToRefreshListView) favourites.findViewById(R.id.favorites_list)).getRefreshableView();
        // Waits until the adapter holds more rows than headers and footers together, that is, at
        // least one favourite.
        Backend.waitFor(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        // Adapter positions count header rows, so the first favourite sits right after them.
        int first = rows.getHeaderViewsCount();
        assertEquals("新建高铁线路开通运营", ((NewsCacheItem) rows.getAdapter().getItem(first)).title);
        // The row view passed is null, so the click handler must find the item by position alone.
        rows.performItemClick(null, first, rows.getItemIdAtPosition(first));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("cn.com.elrotor.mobile.wxhn.news.detail.NewsDetailActivity", opened.getComponent().getClassName());
        // This route passes the article id under "id", while the related-article link uses
        // "newsID".
        assertEquals("102", opened.getStringExtra("id"));
    }

    /** Calls the page bridge as the page's script does. */
    private void js(String name, Object... args) throws Exception {
        // Methods are matched by name only and the first match is invoked, so args must fit that
        // method's parameters or invoke throws IllegalArgumentException.
        Object bridge = shadowOf(web).getJavascriptInterface("jsCallback");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                // getMethods lists public methods, but if the bridge's class is not public,
                // invoking them from this package needs setAccessible.
                m.setAccessible(true);
                m.invoke(bridge, args);
                return;
            }
        }
        // Reached only when the bridge has no public method of that name.
        throw new AssertionError("no bridge method " + name);
    }
}
