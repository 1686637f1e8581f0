/*
 * Shows video channels as swipeable tabs. initView binds a new presenter to this fragment and asks
 * it to load. showVideos and showVideosWithMessage copy the list and build the pager adapter,
 * while showNoData only logs. A page listener stores the scrolled position in a static field, and
 * setUserVisibleHint uses it to pass visibility to the matching child page.
 */
package cn.com.elrotor.mobile.xhnmedia.video;

import android.support.v4.view.ViewPager;

import butterknife.BindView;

import cn.com.elrotor.mobile.commonutil.base.BaseMvpFragment;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.widget.SmartTabLayout.MySmartTabLayout;
import cn.com.elrotor.mobile.xhnmedia.R;
import cn.com.elrotor.mobile.xhnmedia.video.entity.VideoTab;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseMvpFragment implements VideoContract.View2 {
    @BindView(R.id.tab)
    MySmartTabLayout mTabLayout;
    @BindView(R.id.vp)
    ViewPager mViewPager;
    /**
     * Static, so every instance of this fragment shares it; onPageScrolled overwrites it with the
     * index of the leftmost visible page.
     */
    public static int currentPosition = 0;
    private VideoTabLayoutAdapter adapter;
    private VideoPresenter presenter;
    private ArrayList<VideoTab> tabs;

    @Override
    protected int setContentView() {
        return R.layout.fragment_video;
    }

    @Override
    public void initView() {
        mTabLayout.setCustomTabView(R.layout.video_tab_layout, R.id.custom_tab_title);
        presenter = new VideoPresenter(getContext(), this);
        presenter.loadVideos();
    }

    public void setupTabs() {
        // Reads the "title" argument, so the fragment must be created with arguments holding that
        // key. Each load builds a new adapter that replaces the earlier one.
        adapter = new VideoTabLayoutAdapter(getContext(), getChildFragmentManager(), tabs, getArguments().getString("title"));
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    //用来标识Fragment显示还是隐藏
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The adapter is null until tabs are built, and a page never created or already collected
        // gives null, so the hint goes only to a live child.
        if (adapter != null && adapter.getCachedFragment(currentPosition) != null) {
            adapter.getCachedFragment(currentPosition).setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void showVideos(List<VideoTab> list) {
        tabs = new ArrayList<>();
        tabs.addAll(list);
        setupTabs();
        LogUtils.logDebug(list.toString());
    }

    @Override
    public void showVideosWithMessage(List<VideoTab> list, String message) {
        tabs = new ArrayList<>();
        tabs.addAll(list);
        setupTabs();
        LogUtils.logDebug(message);
    }

    @Override
    public void showNoData() {
        LogUtils.logDebug("NoData");
    }

}
