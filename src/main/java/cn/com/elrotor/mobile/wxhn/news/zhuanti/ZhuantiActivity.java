/*
 * Shows one topic: a header with picture, title, description and a three-column tag grid sits
 * above a pull-to-refresh expandable list that has one group per tag. On the first load, loadData
 * keeps what ZhuantiLoader.loadZhuanti returns and renders it at once. Results that arrive later
 * through DataLoadHandler replace the zhuanti field and call renderZhuanti again, which gives the
 * same tag list to both adapters and expands every group. The favorite icon follows
 * CollectHandler.isCollected, and a tap sends a cancel or collect request; its handler updates the
 * icon and sends a local broadcast. All three Handler classes hold the activity weakly.
 */
package cn.com.elrotor.mobile.wxhn.news.zhuanti;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_tag;
import cn.com.elrotor.mobile.wxhn.news.topic.loader.ZhuantiLoader;
import cn.com.elrotor.mobile.xhnnews.comment.CancelFavoriteTask;
import cn.com.elrotor.mobile.xhnnews.comment.CollectHandler;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.umeng.analytics.MobclickAgent;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Opened through the ARouter route; the caller supplies the extras read in initViews (id, pic,
 * IsBigPic, BigPic).
 */
@Route(path = "/news/zhuanti")
public class ZhuantiActivity extends BaseSwipeBackActivity implements
        View.OnClickListener, AbsListView.OnScrollListener, ExpandableListView.OnChildClickListener, PullToRefreshBase.OnRefreshListener {

    private String zhuantiId;
    private String title;
    private String picUrl;
    /**
     * 记录上一次图片加载地址
     */
    private String lastPicUrl = "";
    private ImageButton backToTopButton;

    private ImageView leftButton;
    private ImageView rightButton;
    private ImageView favoriteButton;
    private TextView titleView;
    private PullToRefreshExpandableListView listView;
    private TipsView loadingTips;
    private RelativeLayout rootLayout;

    private Zhuanti zhuanti;
    private ZhuantiExpandableAdapter listAdapter;
    /**
     * Null until the first render, so both adapters are created with null. Each render replaces it
     * with zhuanti.tagList and hands it on through setNewData and updateTags.
     */
    private List<Zhuanti_tag> tagList = null;
    private int screenWidth = 0;
    /**
     * The header image height from getScaled190.
     */
    private int headerImageHeight = 0;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Set by checkFavorite on each render and flipped by the two request handlers only on result
     * code 1; updateFavorite reads it to choose between cancel and collect.
     */
    private boolean favorited = false;

    private View headView;
    private ImageView headerImage;
    private FontTextView adTitle;
    private TextView descView;
    private int isBigPic = 0;
    private String bigPic = "";
    private RecyclerView headRecycler;
    private GridView gridView;
    private ZhuantiHeadQuickAdapter headAdapter;
    private ZhuantiHeadGridAdapter tagAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanti);
        initViews();
    }

    private void initViews() {
        // loadData passes this to Integer.parseInt, so it must be numeric; an empty or missing id
        // shows the error tip instead of loading.
        zhuantiId = getIntent().getStringExtra("id");
        picUrl = getIntent().getStringExtra("pic");
        isBigPic = getIntent().getIntExtra("IsBigPic", 0);
        bigPic = getIntent().getStringExtra("BigPic");
        // Set to empty when missing because it is passed on to the collect request.
        if (bigPic == null) {
            bigPic = "";
        }
        rootLayout = (RelativeLayout) findViewById(R.id.rl_detail);

        leftButton = (ImageView) findViewById(R.id.common_left);
        leftButton.setOnClickListener(this);

        favoriteButton = (ImageView) findViewById(R.id.btn_shoucang);
        favoriteButton.setOnClickListener(this);

        rightButton = (ImageView) findViewById(R.id.common_right);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);

        favoriteButton.setVisibility(View.GONE);

        screenWidth = CommonUtils.getScreenWidth(this);
        headerImageHeight = CommonUtils.getScaled190(this);

        backToTopButton = (ImageButton)findViewById(R.id.btn_back_to_top);
        backToTopButton.setOnClickListener(this);
        backToTopButton.setVisibility(View.GONE);

        listView = (PullToRefreshExpandableListView) findViewById(R.id.activity_zhuanti_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView()
                .setOnChildClickListener(this);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions, so createHeaderView runs here ahead of the adapter.
        ListView actualListView = (ListView) listView.getRefreshableView();
        actualListView.addHeaderView(createHeaderView());
        registerForContextMenu(actualListView);

        listAdapter = new ZhuantiExpandableAdapter(this, tagList);
        listView.getRefreshableView()
                .setAdapter(listAdapter);
        listView.getRefreshableView()
                .setGroupIndicator(null);
        // consume group clicks so the groups cannot be collapsed
        listView.getRefreshableView()
                .setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                    @Override
                    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                        return true;
                    }
                });
        listView.getRefreshableView()
                .setOnScrollListener(this);
        // Created before loadData because loadData calls showLoading on it; the retry action runs
        // loadData again.
        loadingTips = new LoadingTips(this, rootLayout,
                new LoadingTips.RetryListener() {

                    @Override
                    public void onRetry() {
                        loadData();
                    }
                });
        loadData();
    }

    private View createHeaderView() {
        headView = LayoutInflater.from(this).inflate(
                R.layout.zhuanti_head_layout, null);
        headerImage = (ImageView) headView.findViewById(R.id.zhuanti_ad_img);
        adTitle = (FontTextView) headView.findViewById(R.id.zhuanti_ad_title);
        ViewGroup.LayoutParams params = headerImage.getLayoutParams();
        params.width = screenWidth;
        params.height = headerImageHeight;
        headerImage.setLayoutParams(params);
        descView = (TextView) headView.findViewById(R.id.tv_desc);

        headRecycler = (RecyclerView) headView.findViewById(R.id.zhuanti_head_recyclerView);

        headAdapter = new ZhuantiHeadQuickAdapter(R.layout.zhuanti_head_gridview_item, tagList);
        headRecycler.setHasFixedSize(true);
        // Three vertical columns, so tags wrap into rows of three.
        headRecycler.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        headRecycler.setAdapter(headAdapter);
        // tapping a tag jumps to its group in the list
        headRecycler.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid position is used directly as the group index, which holds because
                // renderZhuanti gives both adapters the same tagList; for example, tapping the
                // third tag selects group 2. The back-to-top button is shown at once because the
                // jump leaves the top.
                if (tagList != null && tagList.size() > 0) {
                    backToTopButton.setVisibility(View.VISIBLE);
                    listView.getRefreshableView().setSelectedGroup(position);
                }
            }
        });
        return headView;
    }

    private void setDescription(String desc) {
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(desc);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after each render because the groups come from the new tag list and group clicks are
     * consumed, so this is the only place children are expanded.
     */
    private void expandAllGroups() {
        if (zhuanti == null || tagList == null || tagList.size() <= 0)
            return;
        for (int i = 0; i < tagList.size(); i++) {
            listView.getRefreshableView().expandGroup(i);
        }
    }

    /**
     * While zhuanti is still null, the loader's direct return value is stored and rendered at once
     * (renderZhuanti does nothing if it is null). Once data exists, later calls ignore the return
     * value and wait for DataLoadHandler. Either way the Messenger receives the reply.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(zhuantiId)) {
            loadingTips.showLoading(true);
            if (zhuanti != null) {
                ZhuantiLoader.loadZhuanti(this, Integer.parseInt(zhuantiId),
                        new Messenger(new DataLoadHandler(this)));
            } else {
                zhuanti = ZhuantiLoader.loadZhuanti(this,
                        Integer.parseInt(zhuantiId), new Messenger(
                                new DataLoadHandler(this)));
                renderZhuanti();
            }
        } else {
            loadingTips.showError(true, "数据有误！");
        }
    }

    /**
     * Returns without touching the screen when there is no data or when not on the main thread.
     */
    private void renderZhuanti() {
        if (zhuanti == null) {
            return;
        }
        if (!Util.isOnMainThread())
            return;

        // 更新界面
        loadingTips.hide();
        // The share button appears only when the socialShare boolean resource is true; the
        // favorite button appears once any data has rendered.
        if (getResources().getBoolean(R.bool.socialShare)) {
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        favoriteButton.setVisibility(View.VISIBLE);

        // equals is called on zhuanti.picurl, so a rendered topic must have a non-null picurl.
        if (!zhuanti.picurl.equals(lastPicUrl)) {
            lastPicUrl = zhuanti.picurl;
            Glide.with(this)
                    .load(lastPicUrl)
                    .placeholder(R.mipmap.default_pic_bigimg).error(R.mipmap.default_pic_bigimg)
                    .into(headerImage);
        }
        title = zhuanti.title;
        // Stored before the adapters are updated so that the header grid, the list and
        // onChildClick all index the same list.
        tagList = zhuanti.tagList;
        if (title != null) {
            adTitle.setText(title);
        }
        setDescription(zhuanti.descriptions);
        if (headAdapter!=null){
            headAdapter.setNewData(tagList);
        }

        if (listAdapter!=null){
            listAdapter.updateTags(tagList);
        }
        expandAllGroups();
        // Reads the collect state again on every render, so the icon follows changes made on other
        // screens.
        checkFavorite();
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Stamps the pull header with the current date and time in abbreviated form, then reloads;
        // DataLoadHandler stops the refresh spinner after any reply.
        String label = DateUtils.formatDateTime(this,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL
        );
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        loadData();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        if (tagList != null && tagList.size() > 0) {
            int flatPos = (int) id;
            // Group and child positions index tagList directly.
            ItemNavigator.openItem(ZhuantiActivity.this, tagList
                    .get(groupPosition).list.get(childPosition));
        }
        // Returning false leaves the click unconsumed after the item has been opened.
        return false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Runs on every scroll: the button shows whenever the first visible row is past position 0
        // and hides at the top. This also hides a button shown by a tag jump once the list is back
        // at the top.
        if(firstVisibleItem>0){
            backToTopButton.setVisibility(View.VISIBLE);
        } else {
            backToTopButton.setVisibility(View.GONE);
        }
    }

    private void scrollToPosition(int position) {
        // Smooth scrolling on API level 8 and later, an instant jump otherwise.
        if (Build.VERSION.SDK_INT >= 8) {
            listView.getRefreshableView()
                    .smoothScrollToPosition(position);
        } else {
            listView.getRefreshableView()
                    .setSelection(position);
        }
    }

    /**
     * Only a return value of 1 counts as collected; any other value shows the uncollected icon.
     */
    private void checkFavorite() {
        // 检测收藏
        if (CollectHandler.isCollected(this, zhuantiId, "", "1", "") == 1) {
            favorited = true;
            favoriteButton.setImageResource(R.mipmap.btn_shoucang_ok);
        } else {
            favorited = false;
            favoriteButton.setImageResource(R.mipmap.btn_shoucang_no);
        }
    }

    /**
     * Chooses the request from the local favorited flag; the flag and icon change only when the
     * reply handler sees code 1. The collect branch reads zhuanti.title and zhuanti.url, so data
     * must be loaded first; the button stays hidden until renderZhuanti shows it.
     */
    private void updateFavorite(String token) {
        if (favorited) {
            CancelFavoriteTask.cancelCollect(this, token, zhuantiId,"", "1", new Messenger(new UnfavoriteHandler(this)));
        } else {
            CollectHandler.sendCollectRequest(this, token, zhuantiId, zhuantiId,
                    "", "1", "", 0, 2, TextUtils.isEmpty(picUrl) ? 0 : 1,
                    picUrl, "", "", zhuanti.title, zhuanti.url, "", "", "", isBigPic,
                    bigPic, new Messenger(
                            new FavoriteHandler(this)));
        }
    }

    /**
     * The manager is fetched on the first broadcast; a broadcast with this fixed action is sent
     * after each successful collect or cancel.
     */
    private void sendFavoriteBroadcast() {
        if (localBroadcastManager == null) {
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
        }
        localBroadcastManager.sendBroadcast(new Intent("cn.com.elrotor.mobile.wxhn.refresh.shoucang.list"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page tracking pairs onPageStart here with onPageEnd in onPause under the same page
        // name.
        MobclickAgent.onPageStart("专题-列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("专题-列表");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                break;
            case R.id.btn_shoucang:
                if (!TextUtils.isEmpty(zhuantiId)) {
                    // The stored oauth_token is sent with either the cancel or the collect
                    // request.
                    updateFavorite(PreferenceHelper.getUserInfoValue(this,
                            "oauth_token"));
                } else {
                    ToastUtil.show(this, "无内容收藏");
                }
                break;
            case R.id.common_right:
                // Sharing needs loaded data, but the share event is counted on every tap.
                if (zhuanti != null)
                    SharePopupWindow.share(this, zhuanti.title, zhuanti.descriptions,
                            zhuanti.url, zhuanti.picurl);
                MobclickAgent.onEvent(this, "ZHUAN_TI_SHARE");
                break;
            case R.id.btn_back_to_top:
                scrollToPosition(0);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the cancel reply: code 1 clears the flag, sets the uncollected icon, shows the
     * message and broadcasts. Codes -1 and -99 only show msg.obj as a toast, and other codes are
     * ignored. msg.obj must be a String for every handled code.
     */
    private static class UnfavoriteHandler extends Handler {

        WeakReference<ZhuantiActivity> activityRef;

        UnfavoriteHandler(ZhuantiActivity ref) {
            activityRef = new WeakReference<ZhuantiActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case -99:
                    case -1:
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        break;
                    case 1:
                        activityRef.get().favorited = false;
                        activityRef.get().favoriteButton
                                .setImageResource(R.mipmap.btn_shoucang_no);
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        activityRef.get().sendFavoriteBroadcast();
                        break;
                }
            }
        }
    }

    /**
     * Uses the same code scheme as UnfavoriteHandler, but success marks the topic as collected and
     * shows the collected icon.
     */
    private static class FavoriteHandler extends Handler {
        WeakReference<ZhuantiActivity> activityRef;

        FavoriteHandler(ZhuantiActivity ref) {
            activityRef = new WeakReference<ZhuantiActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case -99:
                    case -1:
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        break;
                    case 1:
                        activityRef.get().favorited = true;
                        activityRef.get().favoriteButton
                                .setImageResource(R.mipmap.btn_shoucang_ok);
                        ToastUtil.show(activityRef.get(), (String) msg.obj);
                        activityRef.get().sendFavoriteBroadcast();
                        break;
                }
            }
        }
    }

    /**
     * Load replies: -99 shows an error only if nothing has loaded yet, -1 and 3 show the retry
     * tip, and 1 carries the new topic.
     */
    private static class DataLoadHandler extends Handler {
        WeakReference<ZhuantiActivity> activityRef;

        DataLoadHandler(ZhuantiActivity ref) {
            activityRef = new WeakReference<ZhuantiActivity>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case -99:
                        if (activityRef.get().zhuanti == null) {
                            activityRef.get().loadingTips.showError(true, (String) msg.obj);
                        }
                        break;
                    case -1:
                    case 3:
                        activityRef.get().loadingTips.showRetry();
                        break;
                    case 1:
                        // The data is nested: the parcelable list "list" holds a list whose
                        // element 0 is the Zhuanti, so a reply shaped [[topic]] yields topic.
                        List list = (List) msg.getData()
                                .getParcelableArrayList("list").get(0);
                        activityRef.get().zhuanti = (Zhuanti) list.get(0);
                        activityRef.get().renderZhuanti();
                        break;
                }
                // The refresh completes after every code, including unhandled ones; the tips stay
                // when an error or retry is shown with nothing loaded yet.
                activityRef.get().listView.onRefreshComplete();
                // For example, arg1 3 after an earlier successful load runs showRetry, and this
                // line then hides the tip again because zhuanti is set, so the old content stays
                // visible.
                if (activityRef.get().zhuanti != null
                        || (msg.arg1 != -99 && msg.arg1 != -1 && msg.arg1 != 3)) {
                    activityRef.get().loadingTips.hide();
                }
            }
        }
    }

}
