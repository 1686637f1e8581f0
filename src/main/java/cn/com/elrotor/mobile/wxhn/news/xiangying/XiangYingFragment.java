/*
 * Shows a pull-to-refresh list of items under a header holding a cycling banner pager and an
 * indicator strip. Each refresh calls XiangyingHomeLoader.loadHome. On a first load with no items,
 * the returned XY_home is parsed and shown at once; in every case, results also arrive later
 * through a Messenger to FragmentMessageHandler, which parses, shows, ends the refresh and
 * reschedules auto-scroll. Auto-scroll is a single Runnable on the fragment's Handler that
 * re-posts itself every 5000 ms. Touches, pause, refresh and destroy remove it; resume, touch
 * release and each handled message post it again.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.browser.WebPageActivity;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingHomeLoader;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_head;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_item;
import cn.com.elrotor.xhncloud.R;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XiangYingFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener {

    private List<XY_home_head> bannerList = new ArrayList<XY_home_head>();// Banner数据
    private HorizontalPagerAdapter bannerAdapter;
    /**
     * Replaced, not mutated, by parseHomeData, so listAdapter only gets new items through setData.
     */
    private List<XY_home_item> itemList = new ArrayList<XY_home_item>();
    private RelativeLayout bannerLayout;
    private XiangYingListAdapter listAdapter;
    private HorizontalInfiniteCycleViewPager bannerPager;
    private TipsView tips;

    /**
     * Created without a looper argument, so it is bound to the looper of the thread constructing
     * the fragment; it runs autoScrollTask.
     */
    Handler handler = new Handler();
    private LinearLayout indicatorLayout;
    /**
     * Set in onPause. onResume restarts auto-scroll only when this is true, so the first resume
     * after creation posts nothing and scrolling first starts from a handled message.
     */
    private boolean paused;
    // 自动滑动
    private Runnable autoScrollTask = new Runnable() {

        @Override
        public void run() {
            // Fewer than three banners end the cycle, because the task returns without re-posting
            // itself. Example: with 2 banners, a posted task returns at once and nothing more
            // runs.
            if (bannerPager == null
                    || bannerList.size() <= 0 || bannerList.size() < 3)
                return;
            // getRealItem gives the index within bannerList; the pager is asked for the page one
            // past it.
            int position = bannerPager.getRealItem();
            bannerPager.setCurrentItem(position + 1);
            // Re-posting itself keeps one pending copy alive until removeCallbacks drops it.
            handler.postDelayed(autoScrollTask, 5000);
        }
    };
    private View headerView;
    private XY_home homeData;

    @Override
    @Nullable
    public android.view.View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // contentView is built only once and reused when the view is created again, so adapters
        // and listeners are set up a single time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_xiangying,
                    container, false);
            headerView = View.inflate(getActivity(),
                    R.layout.fragment_xiangying_header, null);
            bannerLayout = (RelativeLayout) headerView
                    .findViewById(R.id.rl_xy_lbo);
            indicatorLayout = (LinearLayout) headerView
                    .findViewById(R.id.indicator_ll);
            bannerPager = (HorizontalInfiniteCycleViewPager) headerView
                    .findViewById(R.id.hicvp);
            mPullRefreshListView = (PullToRefreshListView) contentView
                    .findViewById(R.id.fragment_xiangying_list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.getRefreshableView()
                    .setOverscrollFooter(null);
            mPullRefreshListView.setOnRefreshListener(this);
            mPullRefreshListView.setOnItemClickListener(this);
            // Must run after mPullRefreshListView and bannerPager are found. It adds the header
            // view before setAdapter below, which older ListView versions require.
            setupBannerHeader();
            listAdapter = new XiangYingListAdapter(getActivity(), itemList);
            mPullRefreshListView.setAdapter(listAdapter);
            // Retry shows the refresh state again, which re-enters onRefresh and reloads.
            tips = new LoadingTips(getContext(), mPullRefreshListView,
                    new LoadingTips.RetryListener() {

                        @Override
                        public void onRetry() {
                            mPullRefreshListView.setRefreshing(true);
                        }
                    });
            // Starts the first load through the refresh listener.
            mPullRefreshListView.setRefreshing();
        }
        // A reused contentView may still be attached to its previous container; detaching it
        // avoids the "child already has a parent" error when the framework adds it again.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void setupBannerHeader() {
        // adListView is the inner ListView that receives the banner header.
        adListView = mPullRefreshListView.getRefreshableView();

        bannerAdapter = new HorizontalPagerAdapter(getActivity(), bannerList);
        bannerPager.setMinPageScaleOffset(-getResources()
                .getDimensionPixelOffset(R.dimen.x58));
        // Keeps three pages on each side alive, so nearby banner pages are not rebuilt while
        // cycling.
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(bannerAdapter);

        bannerPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Assumes indicatorLayout has one child per banner, as rebuildIndicators() builds it. The current
                // one becomes #FF6570 at 55x6 and the others #CECECE at 42x4, both with 8 px side
                // margins.
                if (bannerList.size() > 0 && bannerPager != null) {
                    // Real index, so it matches the indicator child created for the same
                    // bannerList position.
                    int curInfo = bannerPager.getRealItem();
                    for (int i = 0; i < bannerList.size(); i++) {
                        if (i == curInfo) {
                            ImageView img = (ImageView) indicatorLayout
                                    .getChildAt(i);
                            img.setBackgroundColor(Color.parseColor("#FF6570"));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(55, 6);
                            params.setMargins(8, 0, 8, 0);
                            img.setLayoutParams(params);
                        } else {
                            ImageView img = (ImageView) indicatorLayout
                                    .getChildAt(i);
                            img.setBackgroundColor(Color.parseColor("#CECECE"));
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(42, 4);
                            params.setMargins(8, 0, 8, 0);
                            img.setLayoutParams(params);
                        }
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 点击事件监听器
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching pauses auto-scroll on down and move, and restarts it 5000 ms after
                // lift or cancel. Returning false leaves the swipe to the pager.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Removes the pending task so the banner does not jump while a finger is
                        // down.
                        handler.removeCallbacks(autoScrollTask);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Re-posted after lift; a second touch first removes it, so only one copy
                        // stays queued.
                        handler.postDelayed(autoScrollTask, 5000);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        handler.removeCallbacks(autoScrollTask);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // This header takes list position 1, which is why onItemClick skips positions below 2.
        adListView.addHeaderView(headerView);
    }

    /**
     * Recreates one ImageView per banner, so the child count matches bannerList before
     * onPageSelected indexes the children by position.
     */
    private void rebuildIndicators() {
        indicatorLayout.removeAllViews(); // 清除所有指示器
        for (int i = 0; i < bannerList.size(); i++) { // 指示器同位置的背景图不同
            ImageView imageView;
            // Index 0 starts highlighted at 50x6 px with 5 px margins and the rest grey at 45x4;
            // after the first selection onPageSelected switches to its own sizes and 8 px margins.
            if (i == 0) {
                imageView = new ImageView(getActivity());
                imageView.setBackgroundColor(Color.parseColor("#FF6570"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        50, 6);
                params.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(params);

            } else {
                imageView = new ImageView(getActivity());
                imageView.setBackgroundColor(Color.parseColor("#CECECE"));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        45, 4);
                params.setMargins(5, 0, 5, 0);
                imageView.setLayoutParams(params);
            }
            indicatorLayout.addView(imageView);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (getActivity() == null) {
            return;
        }
        // Positions 0 and 1 are header rows, so list position p maps to itemList index p - 2;
        // position 2 opens item 0.
        if (position < 2) {
            return;
        }
        XY_home_item map = itemList.get(position - 2);
        // Type 0 opens the show screen with the item as the "map" extra, which that screen reads
        // back. Type 1 with a non-empty URL opens the web page. Any other type is ignored.
        if (map.getType() == 0) {
            Intent intent = new Intent(getActivity(),
                    XiangYingShowActivity.class);
            intent.putExtra("map", map);
            startActivity(intent);
        } else if (map.getType() == 1 && !TextUtils.isEmpty(map.getUrl())) {
            Intent intent = new Intent(getActivity(), WebPageActivity.class);
            intent.putExtra("url", map.getUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Abbreviated current date and time, shown as the last-updated label in the pull header.
        String label = DateUtils.formatDateTime(getActivity()
                        .getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        loadHomeData();
    }

    private void loadHomeData() {
        // Auto-scroll stops during the load; FragmentMessageHandler posts it again once a result
        // or error arrives.
        handler.removeCallbacks(autoScrollTask);
        // With items already shown, loadHome's return value is ignored and only the later message
        // updates the screen. With none, the returned XY_home is shown straight away, and
        // parseHomeData skips it when it is null.
        if (itemList != null && itemList.size() > 0) {
            XiangyingHomeLoader.loadHome(getActivity(), new Messenger(new FragmentMessageHandler(this)));
        } else {
            homeData = XiangyingHomeLoader.loadHome(getActivity(), new Messenger(new FragmentMessageHandler(this)));
            parseHomeData();
            showHomeData();
        }
    }

    /**
     * bannerList is refilled in place because bannerAdapter holds this same list. itemList is
     * replaced, so the list adapter only sees it through setData in showHomeData().
     */
    private void parseHomeData() {
        if (homeData != null) {
            bannerList.clear();
            bannerList.addAll(XiangyingHomeLoader.parseHeads(homeData));
            itemList = XiangyingHomeLoader.parseItems(homeData);
        }
    }

    /**
     * Updates the list only when there are items; the banner always follows bannerList. Setting
     * the adapter again rebuilds the banner pages from the refilled list.
     */
    private void showHomeData() {
        if (itemList != null && itemList.size() > 0) {
            listAdapter.setData(itemList);
        }
        // The indicators are rebuilt before setAdapter, so selection callbacks fired by the new
        // adapter find one child per banner.
        if (bannerList != null && bannerList.size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            rebuildIndicators();
            bannerPager.setAdapter(bannerAdapter);
            bannerPager.notifyDataSetChanged();
        } else {
            // Hides the whole banner block, indicators included, when there are no banners.
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(autoScrollTask);
        handler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets onResume tell a real return from pause apart from the first resume.
        paused = true;
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs only one banner, but autoScrollTask needs three, so with 1 or 2 banners the posted
        // task returns at once.
        if (bannerPager != null && bannerList.size() != 0 && paused) {
            handler.postDelayed(autoScrollTask, 5000);
            paused = false;
        }
    }

    /**
     * Static, holding the fragment only weakly, so a pending result does not keep a destroyed
     * fragment in memory. It runs on the looper of the thread that called loadHomeData.
     */
    private static class FragmentMessageHandler extends Handler {

        WeakReference<XiangYingFragment> fragmentRef;

        FragmentMessageHandler(XiangYingFragment f) {
            fragmentRef = new WeakReference<XiangYingFragment>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the message when the fragment was collected or is no longer attached to an
            // activity.
            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
                return;
            }

            // arg1 1 carries a "list" bundle entry whose first element is a list starting with the
            // XY_home. -99, -1 and 3 carry toast text in obj. showHomeData() runs even when the list is
            // empty.
            switch (msg.arg1) {
                case 1:
                    List datas = (List) msg.getData().getParcelableArrayList("list").get(0);
                    // An empty first list leaves homeData and both lists untouched, so
                    // showHomeData redraws the previous content.
                    if (datas != null && datas.size() > 0) {
                        fragmentRef.get().homeData = (XY_home) datas.get(0);
                        fragmentRef.get().parseHomeData();
                    }
                    fragmentRef.get().showHomeData();
                    break;
                case -99:
                case -1:
                case 3:
                    // The loader's text in obj is shown; the same text also goes to the tips
                    // below.
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    break;
                default:
                    break;
            }
            // After any message, the refresh ends and auto-scroll is rescheduled while the
            // fragment is resumed. The tips show the empty-result state only while there are no
            // items.
            fragmentRef.get().mPullRefreshListView.onRefreshComplete();
            // Removed before posting, so two close messages leave one task queued rather than two,
            // which would double the scroll rate.
            fragmentRef.get().handler.removeCallbacks(fragmentRef.get().autoScrollTask);
            if (fragmentRef.get().isResumed()) {
                fragmentRef.get().handler.postDelayed(fragmentRef.get().autoScrollTask, 5000);
            }
            if (fragmentRef.get().itemList.size() == 0) {
                fragmentRef.get().tips.showResult(true, msg.arg1, (String) msg.obj);
            } else {
                fragmentRef.get().tips.showResult(false, msg.arg1, (String) msg.obj);
            }
        }
    }

}
