/*
 * Shows a tab strip over a ViewPager for the media screen. initView builds the pages from the
 * fragment arguments. With isShowTts true there is only a video page and the alternate header is
 * shown; otherwise there is a video page followed by an audio page. The pages go into
 * MediaPagerAdapter, the tab layout is tied to the pager, and the pager opens at the static
 * startPage.
 */
package cn.com.elrotor.mobile.xhnmedia.main;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import cn.com.elrotor.mobile.commonutil.base.BaseMvpFragment;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.SmartTabLayout.MySmartTabLayout;
import cn.com.elrotor.mobile.xhnmedia.audio.AudioFragment;
import cn.com.elrotor.mobile.xhnmedia.video.VideoFragment;
import cn.com.elrotor.xhncloud.R;

import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

public class MediaFragment extends BaseMvpFragment {

    @BindView(R.id.fragment_media_tabLayout)
    MySmartTabLayout mTabLayout;
    @BindView(R.id.fragment_media_viewpager)
    ViewPager mViewPager;


    private MediaPagerAdapter pagerAdapter;
    private FragmentPagerItems pagerItems;
    /**
     * Being static, one value is shared by every instance and lasts for the life of the process. A
     * value of 1 lands on the audio page only when two pages exist.
     */
    public static int startPage = 0;


    @BindView(R.id.fragment_media_xhn_head)
    View xhnHead;

    @BindView(R.id.fragment_media_xhncloud_head)
    View xhncloudHead;

    @Override
    protected int setContentView() {
        return cn.com.elrotor.mobile.xhnmedia.R.layout.fragment_media;
    }

    @Override
    public void initView() {
        StatusBarUtils.applyStatusBarPadding(getActivity(), contentView.findViewById(cn.com.elrotor.mobile.xhnmedia.R.id.top_bar));
        mTabLayout.setCustomTabView(cn.com.elrotor.mobile.xhnmedia.R.layout.media_tab_layout, cn.com.elrotor.mobile.xhnmedia.R.id.custom_tab_title);
        pagerItems = new FragmentPagerItems(mContext);

        //isShowTts时只显示视频页
        if (getArguments().getBoolean("isShowTts")) {
            pagerItems.add(FragmentPagerItem.of("视频", VideoFragment.class, getArguments()));

            xhnHead.setVisibility(View.GONE);
            xhncloudHead.setVisibility(View.VISIBLE);
        } else {
            pagerItems.add(FragmentPagerItem.of("看视频", VideoFragment.class, getArguments()));
            pagerItems.add(FragmentPagerItem.of("听新闻", AudioFragment.class));
        }

        pagerAdapter = new MediaPagerAdapter(getChildFragmentManager(), pagerItems);

        mViewPager.setAdapter(pagerAdapter);
        // The tab layout is attached after the adapter is set, so its tabs follow the pages just
        // added.
        mTabLayout.setViewPager(mViewPager);
        mViewPager.setCurrentItem(startPage);

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Position 1 is the audio page only in the two-page layout. In isShowTts mode there is one
     * page, and ViewPager clamps the index to it.
     */
    public void selectAudioTab() {
        mViewPager.setCurrentItem(1);
    }

}
