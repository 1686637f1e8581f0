/*
 * Hosts a screen of the user's own content with tab buttons for theme, reply and collect, a back
 * button, an edit button that starts hidden, and a ViewPager of fragments. Tabs and pager are kept
 * in step in both directions: a tab that gains focus selects its page and its underline, and a
 * swiped page moves focus to its tab and marks that tab's underline. Page positions are matched
 * against TabType ordinals, and the adapter builds each page as a new fragment.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.xhncloud.R;

public class XiangWenMyActivity extends BaseSwipeBackActivity implements View.OnClickListener, View.OnFocusChangeListener {
    public static final int PAGE_THEME = 0, PAGE_REPLY = 1, PAGE_COLLECT = 2;
    private ImageView backButton;
    private TextView editButton;
    private Button themeTab, replyTab, collectTab;
    private View themeUnderline, replyUnderline, collectUnderline;
    private ViewPager viewPager;

    private MyPagerAdapter pagerAdapter;

    private ThemeFragment themeFragment = null;
    private ReplyFragment replyFragment = null;
    private CollectFragment collectFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_xiangwen_my);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.xiangwen_my_back);
        editButton = (TextView) findViewById(R.id.xiangwen_my_edit);

        themeTab = (Button) findViewById(R.id.xiangwen_my_theme);
        replyTab = (Button) findViewById(R.id.xiangwen_my_reply);
        collectTab = (Button) findViewById(R.id.xiangwen_my_collect);
        viewPager = (ViewPager) findViewById(R.id.xiangwen_my_viewpager);

        themeUnderline = findViewById(R.id.xiangwen_my_theme_underline);
        replyUnderline = findViewById(R.id.xiangwen_my_reply_underline);
        collectUnderline = findViewById(R.id.xiangwen_my_collect_underline);

        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        editButton.setVisibility(View.INVISIBLE);

        // The first tab starts focused and underlined; the focus listeners are attached after
        // this, so this first request does not move the pager, which starts at page 0 anyway.
        themeTab.requestFocus();
        themeUnderline.setSelected(true);

        themeTab.setOnFocusChangeListener(this);
        replyTab.setOnFocusChangeListener(this);
        collectTab.setOnFocusChangeListener(this);

        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.xiangwen_my_back:
                finish();
                break;
            case R.id.xiangwen_my_edit:
                intent = new Intent(this, EditActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Creates the fragment for an index on first use, keeps it in the matching field and reuses it
     * afterwards; any index other than 0 to 2 leaves everything unchanged.
     */
    private void loadFragment(int index) {
        BaseFragment fragment = null;
        switch (index) {
            case 0:
                themeFragment = themeFragment == null ? ThemeFragment.newInstance() : themeFragment;
                fragment = themeFragment;
                break;
            case 1:
                replyFragment = replyFragment == null ? ReplyFragment.newInstance() : replyFragment;
                fragment = replyFragment;
                break;
            case 2:
                collectFragment = collectFragment == null ? CollectFragment.newInstance() : collectFragment;
                fragment = collectFragment;
                break;
        }
    }

    private class MyPagerAdapter extends FragmentStatePagerAdapter {

        private MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on every call, chosen by matching the position against TabType
            // ordinals; a position that matches no ordinal yields null.
            BaseFragment fragment = null;
            if (position == TabType.TYPE_THEME.ordinal()) {
                fragment = ThemeFragment.newInstance();
            } else if (position == TabType.TYPE_REPLY.ordinal()) {
                fragment = ReplyFragment.newInstance();
            } else if (position == TabType.TYPE_COLLECT.ordinal()) {
                fragment = CollectFragment.newInstance();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // One page for each TabType constant.
            return TabType.values().length;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that every page is stale after a data change, so all
            // pages are destroyed and built again.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the fragment in a separate transaction through its own manager and commits
            // it at once, then lets the base class do its own cleanup for the page.
            Fragment f = (Fragment) object;
            FragmentTransaction transaction = f.getFragmentManager().beginTransaction();
            if (transaction != null) {
                transaction.remove(f);
                transaction.commit();
            }
            super.destroyItem(container, position, object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            // If the tab takes focus, onFocusChange then sets the pager to this same position, so
            // no further page change follows; the underline is updated here as well.
            if (position == TabType.TYPE_THEME.ordinal()) {
                themeTab.requestFocus();
                updateUnderline(themeUnderline);
            } else if (position == TabType.TYPE_REPLY.ordinal()) {
                replyTab.requestFocus();
                updateUnderline(replyUnderline);
            } else if (position == TabType.TYPE_COLLECT.ordinal()) {
                collectTab.requestFocus();
                updateUnderline(collectUnderline);
            }
        }
    };

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus does anything; an unknown view id leaves index at -1, and the pager
        // does not move.
        if (hasFocus) {
            int index = -1;
            switch (view.getId()) {
                case R.id.xiangwen_my_theme:
                    index = TabType.TYPE_THEME.ordinal();
                    updateUnderline(themeUnderline);
                    break;
                case R.id.xiangwen_my_reply:
                    index = TabType.TYPE_REPLY.ordinal();
                    updateUnderline(replyUnderline);
                    break;
                case R.id.xiangwen_my_collect:
                    index = TabType.TYPE_COLLECT.ordinal();
                    updateUnderline(collectUnderline);
                    break;
            }
            if (viewPager != null && index > -1) {
                viewPager.setCurrentItem(index);
            }
        }
    }

    /**
     * Marks only the given underline as selected by comparing ids; for example, passing
     * replyUnderline selects it and clears the other two.
     */
    private void updateUnderline(View view) {
        themeUnderline.setSelected(view.getId() == themeUnderline.getId());
        replyUnderline.setSelected(view.getId() == replyUnderline.getId());
        collectUnderline.setSelected(view.getId() == collectUnderline.getId());
    }
}
