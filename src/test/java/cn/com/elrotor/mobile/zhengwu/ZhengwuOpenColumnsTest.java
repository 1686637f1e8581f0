/*
 * Opens 政务公开 from the 政务 tab and checks its pager. The test waits until the pager has an adapter,
 * then expects two pages and reads each page's news titles in order. titles makes a page current,
 * takes its NewsListFragment from the FragmentPagerItemAdapter, and waits until the presenter
 * holds data before reading it. The page with the column title is checked first, and then the
 * titles of each column.
 */
package cn.com.elrotor.mobile.zhengwu;

import static cn.com.elrotor.mobile.zhengwu.Screens.next;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import cn.com.elrotor.mobile.wxhn.news.list.NewsListFragment;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;

import cn.com.elrotor.mobile.zhengwu.news.ZhengwugongkaiActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ZhengwuMainFragment;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;

/** 政务公开 from the 政务 tab: one news page per open column (OpenColumnRequest), listing its news. */
@RunWith(RobolectricTestRunner.class)
public class ZhengwuOpenColumnsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void openGovernmentShowsOnePagePerColumnListingItsNews() {
        ZhengwuMainFragment tab = Screens.zhengwuTab();
        tab.getView().findViewById(R.id.all_open_government_layout).performClick();
        ZhengwugongkaiActivity open = next(tab.getActivity(), ZhengwugongkaiActivity.class);
        ViewPager pager = (ViewPager) open.findViewById(R.id.fragment_indicaor_viewpager);
        // The adapter is set only after the column reply has been handled, so the page count is
        // read after this wait.
        Backend.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("政务动态", pager.getAdapter().getPageTitle(0).toString());
        assertEquals(Arrays.asList("省政府召开新闻发布会", "全省政务服务工作会议召开", "数字政府建设取得新进展"), titles(pager, 0));
        assertEquals(Arrays.asList("重大项目批前公示", "行政许可结果公示", "干部任前公示"), titles(pager, 1));
    }

    /** The titles page i lists once its column's news (/api/livelihood/getlist type_id) has come. */
    private static List<String> titles(ViewPager pager, int i) {
        // The page is made current before getPage is asked for it.
        pager.setCurrentItem(i);
        NewsListFragment page = (NewsListFragment) ((FragmentPagerItemAdapter) pager.getAdapter()).getPage(i);
        // The presenter can still be null on a page just created, so the wait checks for null
        // before it reads the adapter's data.
        Backend.waitFor(() -> page.getListPresenter() != null && page.getListPresenter().adapter.getData().size() > 0);
        List<String> titles = new ArrayList<>();
        // Each data row is cast to NewsRecord, and the titles keep the adapter's order, which the
        // equality check above depends on.
        for (Object row : page.getListPresenter().adapter.getData()) titles.add(((NewsRecord) row).title);
        return titles;
    }
}
