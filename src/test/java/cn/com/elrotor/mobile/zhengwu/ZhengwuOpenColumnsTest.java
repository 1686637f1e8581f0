package cn.com.elrotor.mobile.zhengwu;

import static cn.com.elrotor.mobile.zhengwu.Screens.next;
import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import cn.com.elrotor.mobile.zhengwu.news.ZhengwugongkaiActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.ZhengwuMainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Backend;

/** 政务公开 from the 政务 tab: one news page per open column (OpenColumnRequest). */
@RunWith(RobolectricTestRunner.class)
public class ZhengwuOpenColumnsTest {

    @Before
    public void setUp() {
        Backend.start();
    }

    @Test
    public void openGovernmentShowsOnePagePerColumn() {
        ZhengwuMainFragment tab = Screens.zhengwuTab();
        tab.getView().findViewById(R.id.all_open_government_layout).performClick();
        ZhengwugongkaiActivity open = next(tab.getActivity(), ZhengwugongkaiActivity.class);
        ViewPager pager = (ViewPager) open.findViewById(R.id.fragment_indicaor_viewpager);
        Backend.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("政务动态", pager.getAdapter().getPageTitle(0).toString());
    }
}
