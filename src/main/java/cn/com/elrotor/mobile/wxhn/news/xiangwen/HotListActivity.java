/*
 * Shows a two-tab hot-topics screen: a ViewPager holds one HotFragment page per HotTabType
 * constant, and two buttons act as its tabs. Focus keeps the tabs and pages in step. When a button
 * gains focus, the pager moves to its constant's ordinal. When a page is selected, its matching
 * button requests focus. The back icon in the shared title bar closes the activity, and all views
 * are looked up and wired once, in onCreate, after the layout is set.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.xhncloud.R;

public class HotListActivity extends BaseSwipeBackActivity implements View.OnClickListener, View.OnFocusChangeListener {
    private ViewPager viewPager;
    private Button jzxdButton, mzjbButton;
    private ImageView backIcon;
    private ImageButton rightButton;
    private FontTextView titleView;
    private HotPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot);
        // Must run after setContentView, since every lookup in initViews reads the inflated
        // layout.
        initViews();
    }

    private void initViews() {
        backIcon = (ImageView) findViewById(R.id.common_left);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        titleView = (FontTextView) findViewById(R.id.common_center);
        titleView.setTextColor(getResources().getColor(R.color.black));
        titleView.setText("热门话题");
        jzxdButton = (Button) findViewById(R.id.hot_jzxd);
        mzjbButton = (Button) findViewById(R.id.hot_mzjb);
        viewPager = (ViewPager) findViewById(R.id.hot_viewpager);
        pagerAdapter = new HotPagerAdapter(getSupportFragmentManager());
        viewPager.setOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        backIcon.setOnClickListener(this);
        // Focus is requested before the focus listeners are attached, so this first focus does not
        // move the pager, which starts on its first page.
        jzxdButton.requestFocus();
        jzxdButton.setOnFocusChangeListener(this);
        mzjbButton.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // -1 marks a view that is neither tab; the guard below then leaves the pager where it
            // is.
            int position = -1;
            switch (v.getId()) {
                case R.id.hot_jzxd:
                    position = HotTabType.TYPE_JZXD.ordinal();
                    break;

                case R.id.hot_mzjb:
                    position = HotTabType.TYPE_MZJB.ordinal();
                    break;
            }
            // The null check covers focus events that could arrive before initViews has assigned
            // the pager.
            if (viewPager != null && position > -1) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                break;
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (position == HotTabType.TYPE_JZXD.ordinal()) {
                jzxdButton.requestFocus();
            } else if (position == HotTabType.TYPE_MZJB.ordinal()) {
                mzjbButton.requestFocus();
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Builds one page per HotTabType constant. HotFragment receives the page position, because
     * values()[position].ordinal() is the same number as position.
     */
    private class HotPagerAdapter extends FragmentStatePagerAdapter {

        public HotPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return HotFragment.newInstance(HotTabType.values()[position].ordinal());
        }

        @Override
        public int getCount() {
            return HotTabType.values().length;
        }

        /**
         * POSITION_NONE makes the pager treat every existing page as gone whenever the adapter's
         * data set changes, so pages are rebuilt through getItem instead of being kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page fragment in its own committed transaction, then lets the base
            // adapter run its usual destroy handling for the same page.
            FragmentTransaction trans = ((Fragment) object).getFragmentManager().beginTransaction();
            if (trans != null) {
                trans.remove((Fragment) object);
                trans.commit();
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    private void updateTabColors(int position) {
        if (position == HotTabType.TYPE_JZXD.ordinal()) {
            jzxdButton.setTextColor(getResources().getColor(R.color.appColor));
            mzjbButton.setTextColor(getResources().getColor(R.color.list_item_detail));
        } else if (position == HotTabType.TYPE_MZJB.ordinal()) {
            jzxdButton.setTextColor(getResources().getColor(R.color.list_item_detail));
            mzjbButton.setTextColor(getResources().getColor(R.color.appColor));
        }
    }
}
