/*
 * Hosts the news tab: a header bar configured from boolean resources, and a SmartTabLayout over a
 * ViewPager with one page per subscribed channel. loadChannels shows the loading tips and asks
 * DingyueManager for an update through a Messenger. The reply arrives in MessageHandler, which
 * fills dingyueList and calls refreshTabs to rebuild the pager from the stored subscriptions. A
 * local broadcast receiver registered in onCreate jumps to a channel or rebuilds the tabs, and a
 * login event subscription refreshes the avatar. dingyueList is one list object shared with
 * NewsTabLayoutAdapter, so it is only cleared and refilled, never reassigned.
 */
package cn.com.elrotor.mobile.wxhn.news.main;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CircleCropTransformation;
import cn.com.elrotor.mobile.commonutil.util.SharedInstance;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.NoNetworkActivity;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.main.MainActivity;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.dingyue.DingyueActivity;
import cn.com.elrotor.mobile.wxhn.news.fetch.DingyueManager;
import cn.com.elrotor.mobile.wxhn.news.list.PushListActivity;
import cn.com.elrotor.mobile.wxhn.personal.PersonalCenterActivity;
import cn.com.elrotor.mobile.wxhn.personal.event.LoginEvent;
import cn.com.elrotor.xhncloud.R;

import com.squareup.otto.Subscribe;
import com.bumptech.glide.Glide;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NewsIndicatorFragment extends BaseFragment {
    private View rootView;
    private SmartTabLayout tabLayout;
    private NewsTabLayoutAdapter pagerAdapter;
    private ViewPager viewPager;

    //用户订阅频道列表
    private ArrayList<Dingyue_list> dingyueList = new ArrayList<>();

    /**
     * Holds what DingyueManager.requestUpdate returns synchronously; the error reply falls back to
     * it only while dingyueList is still empty.
     */
    private ArrayList<Dingyue_list> cachedDingyueList = new ArrayList<>();
    /**
     * While true, the handler keeps the tips in their empty-result state and disables the
     * subscription icon; the 0 and 1 replies reset it to false.
     */
    boolean loading = false;
    /**
     * Last selected page, written by onPageSelected and restored by refreshTabs after a rebuild,
     * where it is clamped to the last page.
     */
    public int currentIndex = 0;

    private String cityName;
    private TipsView tipsView;

    private ImageButton loginButton;
    private ImageButton searchButton;

    /**
     * Pixel height of the action bar, plus the main head when the news head is shown; set by
     * setupHeader.
     */
    private int headHeight = 0;
    LinearLayout topBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per fragment, not per view: the tab host re-creates the view on every
        // return to this tab. Enables the @Subscribe handler onLoginEvent; onDestroy unregisters
        // both.
        SharedInstance.INSTANCE.register(this);
        registerReceiver();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (rootView != null) {
            // Pads the top bar below the status bar; it needs getActivity(), so it runs in this
            // callback rather than while inflating.
            StatusBarUtils.applyStatusBarPadding(getActivity(), rootView.findViewById(R.id.top_bar));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_news_indicator, container, false);
        topBar = (LinearLayout) rootView.findViewById(R.id.top_bar);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBar.getLayoutParams();
        // Only with the news head enabled is the top bar height overridden with x92; otherwise the
        // layout's own height is kept.
        if (getResources().getBoolean(R.bool.news_head)) {
            layoutParams.height = (int) getResources().getDimension(R.dimen.x92);
        }
        // The params object is set back so the changed height takes effect.
        topBar.setLayoutParams(layoutParams);

        leftDrawerIcon = (ImageView) rootView.findViewById(R.id.fragment_news_indicator_left_drawer);
        dingyueIcon = (ImageView)rootView.findViewById(R.id.iv_dingyue);

        tabLayout = (SmartTabLayout) rootView.findViewById(R.id.fragment_indicaor_tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_indicaor_viewpager);
        // Each new pager gets its own adapter and page listener in refreshTabs.
        pagerAdapter = null;
        tabLayout.setCustomTabView(R.layout.custom_tab_layout, R.id.custom_tab_title);
        leftDrawerIcon.setOnClickListener(clickListener);
        dingyueIcon.setOnClickListener(clickListener);
        // An empty stored city, or the stored value "湖南", is replaced by "长沙" and written back, so
        // later reads of the preference get a city.
        cityName = PreferenceHelper.getCity(getActivity());
        if (TextUtils.isEmpty(cityName)) {
            cityName = "长沙";
            PreferenceHelper.setCity(getActivity(), cityName);
        } else if ("湖南".equals(cityName)) {
            cityName = "长沙";
            PreferenceHelper.setCity(getActivity(), cityName);
        }

        // The tips view wraps the pager; its retry callback runs loadChannels again.
        tipsView = new LoadingTips(getContext(), viewPager, () -> {
            loadChannels();
        });
        setupHeader();
        // tipsView must exist before this call, because loadChannels first shows its loading
        // state.
        loadChannels();
        return rootView;
    }

    /**
     * Configures the header from boolean resources and sets headHeight; loginButton and
     * searchButton are assigned only when their flags are on, so they stay null otherwise.
     */
    private void setupHeader() {
        View topBar = rootView.findViewById(R.id.top_bar);
        if (getResources().getBoolean(R.bool.has_news_head_bg)) {
            topBar.setBackgroundResource(R.mipmap.app_news_head_bg);
            // With a header background image, the tab strip is made transparent so the image shows
            // through it.
            SmartTabLayout tabLayout = (SmartTabLayout) rootView.findViewById(R.id.fragment_indicaor_tabLayout);
            tabLayout.setBackgroundResource(R.color.transparence);
        }

        View newhead = rootView.findViewById(R.id.news_head);

        if (getResources().getBoolean(R.bool.news_head)) {
            newhead.setVisibility(View.VISIBLE);
            TextView headTextView = (TextView) newhead.findViewById(R.id.news_head_name);
            headTextView.setText(getResources().getString(R.string.news_head_name));
            ImageView newsHeadNameImg = (ImageView) newhead.findViewById(R.id.news_head_name_img);
            // The title image replaces the text title; the null check allows a layout without that
            // image view.
            if (getResources().getBoolean(R.bool.use_news_head_name_img)) {
                headTextView.setVisibility(View.GONE);
                if (newsHeadNameImg != null) {
                    newsHeadNameImg.setVisibility(View.VISIBLE);
                }
            }

            // Tapping the button opens PersonalCenterActivity. When logged in, the stored photo is
            // loaded with Glide and circle-cropped, and the default head icon is used as
            // placeholder and on error.
            if (getResources().getBoolean(R.bool.has_head_icon)) {
                loginButton = (ImageButton) newhead.findViewById(
                        R.id.news_head_login);
                loginButton.setVisibility(View.VISIBLE);
                loginButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.startActivity(new Intent(mContext,
                                PersonalCenterActivity.class));
                    }
                });
                if (PreferenceHelper.isLoggedIn(getActivity())) {
                    String photoUri = PreferenceHelper.getUserInfoValue(getActivity(), "photo");
                    Glide.with(this).load(photoUri)
                            .dontAnimate()
                            .placeholder(R.mipmap.icon_user_head)
                            .error(R.mipmap.icon_user_head)
                            .transform(new CircleCropTransformation(getActivity()))
                            .into(loginButton);
                }
            }

            if (getResources().getBoolean(R.bool.has_news_search)) {
                searchButton = (ImageButton) newhead.findViewById(R.id.news_head_search);
                searchButton.setVisibility(View.VISIBLE);
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the search screen through the ARouter path "/xhnsearch/search"
                        // rather than a direct activity class.
                        com.alibaba.android.arouter.launcher.ARouter.getInstance()
                                .build("/xhnsearch/search").navigation();
                    }
                });
            }

            ImageView headNameIcon = (ImageView) newhead.findViewById(R.id.news_head_name_icon);
            if (getResources().getBoolean(R.bool.has_news_name_icon)) {
                headNameIcon.setVisibility(View.VISIBLE);
            } else {
                headNameIcon.setVisibility(View.GONE);
            }
            // For example, an action bar of 48 px and a main head of 40 px give 88 px; without the
            // news head only the 48 px remains.
            headHeight = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.action_bar_height) +
                    mContext.getResources().getDimensionPixelOffset(
                            R.dimen.main_head_height);
        } else {
            newhead.setVisibility(View.GONE);
            headHeight = mContext.getResources().getDimensionPixelOffset(
                    R.dimen.action_bar_height);
        }
    }

    /**
     * Each call creates a new MessageHandler and Messenger, so the reply for this request is
     * delivered to the fragment's main-thread handler.
     */
    private void loadChannels() {
        tipsView.showLoading(true);

        // The return value is kept as a cache before any reply comes back.
        cachedDingyueList = DingyueManager.requestUpdate(getActivity(), new Messenger(new MessageHandler(NewsIndicatorFragment.this)));

    }

    @SuppressLint("HandlerLeak")
    private static class MessageHandler extends Handler {
        WeakReference<NewsIndicatorFragment> fragmentRef;

        MessageHandler(NewsIndicatorFragment indicatorFragment) {
            fragmentRef = new WeakReference<>(indicatorFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Drops the reply when the fragment was collected or is no longer attached to an
            // activity.
            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null) return;
            switch (msg.arg1) {
                /**
                 * 接口调用返回错误
                 */
                case -99:
                // For -99 and -1, msg.obj carries the error text that is shown as a toast.
                case -1:
                    String message = (String) msg.obj;
                    ToastUtil.show(fragmentRef.get().getActivity(), message);
                    // Only when no tabs have been built yet does the cache trigger refreshTabs; an
                    // already filled pager is left as it is after an error.
                    if(fragmentRef.get().dingyueList.size()==0) {
                        if (fragmentRef.get().cachedDingyueList.size() > 0) {
                            fragmentRef.get().dingyueList.addAll(fragmentRef.get().cachedDingyueList);
                            fragmentRef.get().refreshTabs();
                        }
                    }
                    break;
                case 0:
                case 1:
                    // The first element of the "list" bundle entry is itself the channel list,
                    // hence the cast through Object.
                    ArrayList<Parcelable> result = msg.getData().getParcelableArrayList("list");
                    //获取列表并更新
                    ArrayList<Dingyue_list> dingyue_list = (ArrayList<Dingyue_list>) (Object) result.get(0);
                    if (dingyue_list != null && dingyue_list.size() > 0) {
                        // refreshTabs clears dingyueList and refills it from loadSubscriptions, so
                        // the received list only decides whether a rebuild happens, not which
                        // channels are shown. The list object stays the one the pager adapter
                        // holds (the view is re-created on every return to this tab).
                        fragmentRef.get().dingyueList.clear();
                        fragmentRef.get().dingyueList.addAll(dingyue_list);
                        fragmentRef.get().refreshTabs();
                    }
                    // Only a 0 or 1 reply clears the loading flag; error and unknown codes leave
                    // it unchanged.
                    fragmentRef.get().loading = false;
                    break;
                default:
                    break;
            }


            // Runs after every reply, including unknown codes, so the loading indicator never
            // stays up once a message arrives.
            fragmentRef.get().tipsView.hideLoading();
            //数据为空的判断
            if (fragmentRef.get().dingyueList.size() == 0 || fragmentRef.get().loading) {
                fragmentRef.get().tipsView.showResult(true, msg.arg1, (String) msg.obj);
            } else {
                fragmentRef.get().tipsView.showResult(false, msg.arg1, (String) msg.obj);
            }


            //刷新loading状态
            if (fragmentRef.get().loading) {
                fragmentRef.get().dingyueIcon.setEnabled(false);
            } else {
                fragmentRef.get().dingyueIcon.setEnabled(true);
            }
        }
    }

    /**
     * Rebuilds the tabs from the subscriptions DingyueManager has stored, not from the list a
     * caller just received. With an empty result, the pager and tab strip are left untouched.
     */
    private void refreshTabs() {

        //以下功能为viewpagerIndicaor
        dingyueList.clear();
        dingyueList.addAll(DingyueManager.loadSubscriptions(getContext()));
        if (dingyueList != null && dingyueList.size() > 0) {
            ((MainActivity) getActivity()).showGuide();
            if (pagerAdapter != null) {
                // The same adapter is notified and attached again so the tab strip rebuilds its
                // tab views for the refilled list.
                pagerAdapter.notifyDataSetChanged();
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(viewPager);
            } else {
                // The adapter receives the dingyueList object itself, so its count and titles
                // follow later clear and refill calls.
                pagerAdapter = new NewsTabLayoutAdapter(getChildFragmentManager(), dingyueList);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(viewPager);

                // The listener is added once per pager, when its adapter is created. It reads the
                // dingyueList field, so it always sees the current list.
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        LogUtils.logInfoMessage("onPageScrolled:" + position + "---" + positionOffset + "---" + positionOffsetPixels);
                    }

                    @Override
                    public void onPageSelected(int position) {
                        LogUtils.logInfoMessage("onPageSelected:" + position + "---");
                        currentIndex = position;
                        // Each page selection is reported as an analytics event named by the
                        // channel's classid.
                        MobclickAgent.onEvent(getActivity(), String.valueOf(dingyueList.get(currentIndex).getClassid()));
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        LogUtils.logInfoMessage("onPageScrollStateChanged:" + state + "---");

                    }
                });
            }

            // The restored channel is reported only when currentIndex is a valid position in the
            // rebuilt list.
            if (dingyueList == null || currentIndex >= dingyueList.size() || currentIndex < 0) {

            } else {
                MobclickAgent.onEvent(getActivity(), String.valueOf(dingyueList.get(currentIndex).getClassid()));
            }

            // Restores the page 100 ms later. With currentIndex 7 and a list shrunk to 5 channels,
            // it selects page 4 with the default scroll; otherwise it jumps to currentIndex
            // without animation.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (currentIndex > dingyueList.size() - 1) {
                        viewPager.setCurrentItem(dingyueList.size() - 1);
                    } else {
                        viewPager.setCurrentItem(currentIndex, false);
                    }
                }
            }, 100);

        }
    }


    /**
     * Shared click handler; the clicked view's id decides whether channels reload or which screen
     * starts.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_reload:
                    loadChannels();
                    break;
                case R.id.fragment_news_indicator_left_drawer:
                    Intent push = new Intent(getActivity(), PushListActivity.class);
                    getActivity().startActivity(push);
                    break;

                case R.id.iv_dingyue:
                    Intent subindent = new Intent(getActivity(), DingyueActivity.class);
                    getActivity().startActivity(subindent);
                    break;
                case R.id.iv_top_no_network:
                    Intent noNetworkActivity = new Intent(getActivity(), NoNetworkActivity.class);
                    startActivity(noNetworkActivity);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Selects the first channel whose classid matches, with no animation. A classid of 0 means no
     * target, and an unmatched classid leaves the page unchanged.
     */
    private void scrollToChannel(final int toClassid) {
        if (dingyueList != null && dingyueList.size() > 0 && toClassid != 0) {
            for (int i = 0; i < dingyueList.size(); i++) {
                if (dingyueList.get(i).getClassid() == toClassid) {
                    viewPager.setCurrentItem(i, false);
                    break;
                }
            }
        }
    }

    private ImageView leftDrawerIcon;
    private ImageView dingyueIcon;
    /**
     * Kept so onDestroy can unregister the same receiver instance.
     */
    private BroadcastReceiver receiver = null;

    /**
     * Registers with LocalBroadcastManager, so only broadcasts sent inside this app's process
     * arrive here.
     */
    private void registerReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.elrotor.mobile.wxhn.main.jump.to.xw");
        filter.addAction("cn.com.elrotor.mobile.wxhn.main.jump.to.what");
        filter.addAction("cn.com.elrotor.mobile.wxhn.dingyue.changed");
        filter.addAction("cn.com.elrotor.mobile.wxhn.column.new");
        filter.addAction("cn.com.elrotor.mobile.wxhn.location.success");

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                if (intent.getAction().equals("cn.com.elrotor.mobile.wxhn.main.jump.to.xw")) {
                    // Selects the first channel with classid 2638, 100 ms after the broadcast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            //跳转到象问
                            if (dingyueList != null && dingyueList.size() > 0) {
                                for (int i = 0; i < dingyueList.size(); i++) {
                                    if (dingyueList.get(i).getClassid() == 2638) {
                                        viewPager.setCurrentItem(i, false);
                                        break;
                                    }
                                }
                            }

                        }
                    }, 100);
                } else if (intent.getAction().equals("cn.com.elrotor.mobile.wxhn.main.jump.to.what")) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A missing extra yields 0, which scrollToChannel ignores.
                            int toClassid = intent.getIntExtra("toClassid", 0);
                            scrollToChannel(toClassid);
                        }
                    }, 100);
                } else if (intent.getAction().equals("cn.com.elrotor.mobile.wxhn.dingyue.changed")) {
                    // refreshTabs posts its own 100 ms restore of currentIndex first. The scroll
                    // below is posted later with the same delay, so on this looper it runs after
                    // the restore and its target page wins.
                    refreshTabs();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int toClassid = intent.getIntExtra("toClassid", 0);
                            scrollToChannel(toClassid);
                        }
                    }, 100);
                } else if (intent.getAction().equals("cn.com.elrotor.mobile.wxhn.column.new")) {
                    // a new column needs no action here
                } else if (intent.getAction().equals("cn.com.elrotor.mobile.wxhn.location.success")) {
                    // Uses element 0 of the stored city info. Processing stops when no city is
                    // known or when it equals the stored ignore value, which must not be null
                    // here.
                    String currentCity = PreferenceHelper.getCurrentCityInfo(getContext())[0];
                    String ignore = PreferenceHelper.getIgnore(getContext());
                    if (TextUtils.isEmpty(currentCity) || ignore.equals(currentCity)) {
                        return;
                    }
                    Dingyue_list byTitle = DingyueManager.findByTitle(getContext(), currentCity);
                    if (byTitle != null && byTitle.getFlag() != 1 && byTitle.getNoLogin() != 1) {
                    }
                }
            }
        };

        localBroadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause, so analytics time the "新闻" page only while the fragment
        // is resumed.
        MobclickAgent.onPageStart("新闻");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("新闻");
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered from the same local manager before the fragment is torn
        // down, so broadcasts stop reaching a destroyed fragment.
        if (receiver != null) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
            localBroadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
        // Unregistering from SharedInstance stops onLoginEvent deliveries, matching the register
        // call in onCreate.
        SharedInstance.INSTANCE.unregister(this);
    }

    @Subscribe
    public void onLoginEvent(LoginEvent event) {
        // The avatar is reloaded on login and reset on logout.
        refreshUserAvatar();
    }

    /**
     * Acts only when setupHeader created loginButton. It loads the stored photo with the same
     * Glide settings when logged in, and shows the default head icon otherwise.
     */
    private void refreshUserAvatar() {
        if (loginButton != null && getResources().getBoolean(R.bool.has_head_icon)) {
            if (PreferenceHelper.isLoggedIn(getActivity())) {
                String photoUri = PreferenceHelper.getUserInfoValue(getActivity(), "photo");
                Glide.with(this).load(photoUri)
                        .dontAnimate()
                        .placeholder(R.mipmap.icon_user_head)
                        .error(R.mipmap.icon_user_head)
                        .transform(new CircleCropTransformation(getActivity()))
                        .into(loginButton);
            } else {
                loginButton.setImageResource(R.mipmap.icon_user_head);
            }
        }
    }
}
