/*
 * Drives NewsDetailActivity as opened from the topic page's first row. Before each test the page
 * is built, its WebView taken and article 101's body awaited; after each test Screens.closeAll
 * runs. The first test follows the page's own calls through the "onimage" JavaScript interface
 * (related article, image album, recommended link) and checks the font-size dialog's zoom. The
 * second favourites the article, removes it from the Mine tab's favourites list, then shares it to
 * WeChat. The js helper calls bridge methods by reflection, so a wrong name only fails when it
 * runs.
 */
package cn.com.elrotor.mobile.wxhn.news.detail;

import static cn.com.elrotor.mobile.wxhn.news.detail.PageViews.html;
import static cn.com.elrotor.mobile.wxhn.news.detail.PageViews.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import cn.com.elrotor.loginutil.Screens;
import cn.com.elrotor.mobile.wxhn.favorite.FavoritesActivity;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import cn.com.elrotor.xhncloud.R;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import testsupport.Backend;

/** The wxhn article page as the topic page's rows open it (ItemNavigator). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private NewsDetailActivity page;
    private android.webkit.WebView web;

    @Before
    public void openArticle101FromTheTopicPage() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // tapRow(topic, 0, 0) yields the Intent for article 101.
        page = Robolectric.buildActivity(NewsDetailActivity.class, PageViews.tapRow(PageViews.topic(), 0, 0)).setup().visible().get();
        web = web(page);
        // No test starts before the body text is in the WebView.
        Backend.waitFor(() -> html(web).contains("全省各地抢抓农时"));
    }

    @After
    public void closeScreens() {
        Screens.closeAll();
    }

    @Test
    public void showsTheBodyItsLinksOpenImagesRelatedAndRecommendedAndFontSizeZoomsTheText() throws Exception {
        assertTrue(html(web).contains("<h1>全省春耕生产有序推进</h1>"));
        assertTrue(html(web).contains("全省各地抢抓农时"));
        // the count the 乡音 list (request 10011) reads back
        assertEquals(15, shadowOf(page).getResultIntent().getIntExtra("zanCount", -1));
        // The related link calls onclickxiangguan with article id 102.
        assertTrue(html(web).contains("onimage.onclickxiangguan(102)"));
        assertTrue(html(web).contains("新建高铁线路开通运营"));

        // The related-article call must load article 102 into the same WebView.
        js("onclickxiangguan", 102);
        Backend.waitFor(() -> html(web).contains("<h1>新建高铁线路开通运营</h1>"));
        assertTrue(html(web).contains("onclick=\"onimage.onclick(1)\""));
        // Passed as the String "1", since reflection must match the bridge method's parameter; it
        // must start GalleryActivity with article 102's two images.
        js("onclick", "1");
        Intent album = shadowOf(page).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(2, album.getStringArrayExtra("imgs").length);
        assertTrue(html(web).contains("onimage.onclicktuijian('http://"));
        // A recommended link opens WebPageActivity.
        js("onclicktuijian", Backend.start() + "/page/ad1.html");
        assertEquals("cn.com.elrotor.mobile.wxhn.browser.WebPageActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.findViewById(R.id.iv_size).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.font_size_seekbar);
        bar.setProgress(100);
        // setProgress alone fires only onProgressChanged, so onStopTrackingTouch is called by
        // hand; progress 100 must give text zoom 150.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(150, web.getSettings().getTextZoom());
    }

    @Test
    public void aFavouriteShowsInTheMineTabsFavouritesAndIsRemovedThereAndShareRecordsTheArticle() {
        page.findViewById(R.id.btn_hx_shoucang).performClick();
        Backend.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // The favourite is checked from the Mine tab's favourites entry, not from the article
        // page.
        View mine = Screens.tabView(Screens.mineTab());
        mine.findViewById(R.id.shoucang_layout).performClick();
        FavoritesActivity favourites = Screens.opened(FavoritesActivity.class).visible().get();
        ListView rows = ((PullToRefreshListView) favourites.findViewById(R.id.favorites_list)).getRefreshableView();
        Backend.waitFor(() -> titles(rows).contains("全省春耕生产有序推进"));
        // "".split("\n") yields one empty element, not zero, which is why the after-count treats
        // an empty string as 0.
        int before = titles(rows).split("\n").length;
        // The first data row comes after the header views, so its view is built at index
        // getHeaderViewsCount().
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        row.findViewById(R.id.fav_del).performClick();
        Backend.waitFor(() -> !titles(rows).contains("全省春耕生产有序推进"));
        assertEquals(before - 1, titles(rows).isEmpty() ? 0 : titles(rows).split("\n").length);

        page.findViewById(R.id.iv_share).performClick();
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(panel instanceof SharePopupWindow && panel.isShowing());
        panel.getContentView().findViewById(R.id.share_wechat).performClick();
        // The 分享成功 toast alone is not enough: some UMShare log entry must also name WEIXIN and the
        // article's page path.
        Backend.waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        boolean recorded = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UMShare")) {
            recorded |= item.msg.contains("WEIXIN") && item.msg.contains("/page/news101.html");
        }
        assertTrue(recorded);
    }

    /**
     * Joins each NewsCacheItem title with a newline, skipping other adapter entries.
     */
    private static String titles(ListView rows) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (rows.getAdapter().getItem(i) instanceof NewsCacheItem) {
                sb.append(((NewsCacheItem) rows.getAdapter().getItem(i)).title).append('\n');
            }
        }
        return sb.toString();
    }

    /** Calls the page bridge "onimage" as the page's script does. */
    private void js(String name, Object... args) throws Exception {
        // The object registered under onimage; the first public method with the name is invoked,
        // so overloads are not told apart and the arguments must fit that one.
        Object bridge = shadowOf(web).getJavascriptInterface("onimage");
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.invoke(bridge, args);
                return;
            }
        }
        // A name the bridge lacks fails the test instead of passing quietly.
        throw new AssertionError("no bridge method " + name);
    }
}
