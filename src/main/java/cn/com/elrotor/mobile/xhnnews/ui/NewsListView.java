/*
 * Builds and runs a pull-to-refresh RecyclerView screen inside a root view supplied by the caller.
 * The constructor wires the views and adapters, then starts an automatic refresh, which calls
 * loadData. loadData hands Messengers to the fetchers, and three Handlers apply each reply by its
 * arg1 code: they replace the list on refresh or append on load more, then clear the isRefreshing
 * and isLoadingMore flags that loadData, the handlers and page share. News lists stack optional
 * headers above the items, so item clicks and video bookkeeping add the adapter's header count to
 * list indexes. A scroll listener finishes two-step jumps to a target item and keeps the floating
 * video window and the back-to-top callback in step with what is visible.
 */
package cn.com.elrotor.mobile.xhnnews.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.commonutil.rx.RxBus;
import cn.com.elrotor.mobile.commonutil.util.UiUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.video.FloatVideoManager;
import cn.com.elrotor.mobile.video.VideoPlayerView;
import cn.com.elrotor.mobile.video.b.SmallWindowEvent;
import cn.com.elrotor.mobile.video.c.FullScreenCallback;
import cn.com.elrotor.mobile.video.c.SmallWindowCallback;
import cn.com.elrotor.mobile.video.c.StopListener;
import cn.com.elrotor.mobile.wxhn.news.fetch.DingyueManager;
import cn.com.elrotor.mobile.xhnnews.R;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.AdRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsColumn;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;
import cn.com.elrotor.mobile.xhnnews.cache.model.SimpleNews;
import cn.com.elrotor.mobile.xhnnews.cache.model.SpecialNewsRecord;
import cn.com.elrotor.mobile.xhnnews.callback.IndexCallback;
import cn.com.elrotor.mobile.xhnnews.comment.AdListFetcher;
import cn.com.elrotor.mobile.xhnnews.comment.FavoriteListRequest;
import cn.com.elrotor.mobile.xhnnews.comment.NewsListFetcher;
import cn.com.elrotor.mobile.xhnnews.comment.RemoveFavoriteRequest;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;
import com.elrotor.xhn.social_sdk_library.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives one list screen inside rootView. listType 0 and 1 build the news list with banner, top
 * picture, city header and sideslip headers, and so do 3 (a 政务公开 column) and 4 (a topic's full
 * list); 2 builds the favourites list; any other value builds no adapter. Load results come back
 * as Messages to the handlers below.
 */
public class NewsListView implements View.OnClickListener,
        BGABanner.Adapter<ImageView, String>,
        BGABanner.Delegate<ImageView, String>,
        IndexCallback, BaseQuickAdapter.RequestLoadMoreListener {

    private View rootView;
    private Context context;
    private SmartRefreshLayout refreshLayout;
    private TipsView tipsView;
    private RecyclerView newsRecyclerView;
    private RecyclerView sideslipRecyclerView;
    /**
     * Assigned only by initScrollListener, which runs only for list types 0, 1, 3 and 4; every
     * scroll and visibility helper below reads it.
     */
    private LinearLayoutManager layoutManager;  // UI组件

    /**
     * Public and shared by both list kinds: it wraps newsList for news types and collectionList
     * for the favourites type, so handlers call setNewData and addData on whichever list is
     * active.
     */
    public NewsListAdapter adapter;
    private SideslipAdapter sideslipAdapter;

    /**
     * Passed to the news fetcher and the sideslip database query, and used as the key for the
     * stored refresh time; setupCityHeader parses it as an int, so a non-empty value must be
     * numeric.
     */
    private String columnId;
    /**
     * When empty, no ad banner header is added and loadData skips the ad request.
     */
    private String bannerKey;
    private String cityCode;
    private String topImageUrl = "";

    /**
     * Set the first time a refresh finds sideslip rows, so the sideslip header is added to the
     * adapter at most once.
     */
    private boolean tipShown;
    private boolean showHeader;
    /**
     * Set by setupCityHeader only when the column resolves to a city; handlers check it together
     * with headerCityLayout before showing the city header.
     */
    private boolean hasCityHeader;

    private int listType = 0;
    /**
     * Set by the news and favourites handlers on a no-more-data reply to the page that was last
     * loaded successfully.
     */
    public int endPage = -1;
    /**
     * Zero-based page index: reset to 0 on every successful refresh, incremented before each
     * load-more request and decremented again when that request fails or reports no more data.
     */
    public int page = 0;
    public int pageSize = 10;

    /**
     * Set by onLoadMoreRequested before loadData; the handlers read it to decide whether to roll
     * back page and then clear it.
     */
    public boolean isLoadingMore = false;
    /**
     * Set before loadData by onRefresh or the retry listener; it selects page 0 in loadData and
     * makes the handlers replace rather than append.
     */
    public boolean isRefreshing = false;
    private int collectionPageSize = 10;

    /**
     * Row index saved by onSelected so deleteHandler knows which favourite to remove once the
     * server confirms.
     */
    private int clickedIndex = -1;
    /**
     * Marks a jump that has brought the target into view but not yet aligned it to the top; the
     * ScrollListener finishes the jump and clears the flag.
     */
    private boolean pendingScroll = false;
    /**
     * Adapter position (headers included) last requested through moveListTo; the ScrollListener
     * subtracts the first visible position from it to find the child to align.
     */
    private int targetPosition = 0;
    /**
     * Mirrors the RecyclerView scroll state; onScrolled updates the back-to-top callback only
     * while this is not idle, so scrolls driven by code while idle do not report.
     */
    public int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    /**
     * Created only by setupBanner, so it stays null for the favourites list; the news handlers and
     * the banner methods dereference it without a check.
     */
    private NewsHeadHolder headerViews;

    private LinearLayout headerCityLayout;
    private ImageView cityImage;
    private TextView cityName;

    // 初始每页数量
    private int initialPageSize = pageSize;
    // banner图数据
    private ArrayList<AdRecord> bannerList = new ArrayList<>();
    // 常规列表数据
    private List<NewsRecord> newsList = new ArrayList<>();
    /**
     * Filled on a refresh that starts with an empty list, from the records the fetcher returns at
     * once; if the network reply then fails, newsHandler shows these rows instead of an empty
     * screen.
     */
    private List<NewsRecord> cachedNewsList = new ArrayList<>();
    // 收藏列表数据
    private List<SpecialNewsRecord> collectionList = new ArrayList<>();

    private View sideslipHeader;
    /**
     * Refilled from the local database on every refresh reply and bound to sideslipAdapter; click
     * positions index into it directly.
     */
    private List<SimpleNews> sideslipList = new ArrayList<>();

    // 悬浮查看新闻的按钮
    private ImageButton findNewButton;

    /**
     * Allows the "new items" button to appear once per refresh cycle; onRefresh clears it.
     */
    private boolean hasShownNewTip = false;
    private RefreshCallback callback;

    /**
     * Construction has side effects: initView finishes with autoRefresh, so the first load starts
     * here. A null or empty topImageUrl only skips the top picture header.
     */
    public NewsListView(Context context, View rootView,
                        boolean showHeader,
                        String columnId,
                        String bannerKey,
                        int listType, String topImageUrl) {
        this.context = context;
        this.rootView = rootView;
        this.showHeader = showHeader;
        this.columnId = columnId;
        this.bannerKey = bannerKey;
        this.listType = listType;
        this.topImageUrl = topImageUrl;
        // Must run last, because it reads listType, bannerKey, topImageUrl and columnId to decide
        // which adapter and headers to build.
        initView();
    }

    /**
     * Precondition: headerViews must exist, so this is only valid for news list types. A null URL
     * is ignored and keeps the previous topImageUrl, while an empty string is stored and passed to
     * the loader.
     */
    public void loadTopImage(String imageUrl) {
        if (imageUrl != null) { //imageUrl 不为空
            topImageUrl = imageUrl;
            if (headerViews.topPicImage != null) {
                UiUtils.loadImage(Glide.with(context.getApplicationContext()), imageUrl, headerViews.topPicImage, R.mipmap.default_pic_bigimg, R.mipmap.default_pic_bigimg);
            }
        }
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }

    public boolean isCityHeaderShown() {
        return hasCityHeader;
    }

    /**
     * Banner auto-play follows the flag, and sendVideoEvent decides whether an opened video should
     * move to the small floating window.
     */
    public void updateVideoState(boolean scrolling) {
        setBannerPlaying(scrolling);
        sendVideoEvent(scrolling);
    }

    public void pause() {
        setBannerPlaying(false);  // 暂停banner自动轮播
        FloatVideoManager.pause();
    }

    public void resume() {
        setBannerPlaying(true);  // 恢复banner自动轮播
        FloatVideoManager.resume();
    }

    /**
     * updateVideoState(false) stops banner auto-play and, if a video is open, posts
     * SmallWindowEvent(true). Clearing context afterwards makes the news, banner and favourites
     * handlers drop any reply that arrives later.
     */
    public void destroy() {
        updateVideoState(false);
        FloatVideoManager.destroy();
        context = null;
    }

    /**
     * Returns whatever FloatVideoManager.handleBackPressed reports, so calling it is also how a
     * back press reaches the video manager.
     */
    public boolean isVideoPlaying() {
        return FloatVideoManager.handleBackPressed();
    }

    /**
     * Reports through the callback by position: with first visible position 7 it calls
     * onRefreshStart, with 5 it calls onRefreshEnd. The threshold of 6 counts header rows as well.
     */
    public void updateBackTopButton() {
        if (callback != null) {
            if (layoutManager.findFirstVisibleItemPosition() >= 6) {
                callback.onRefreshStart();
            } else {
                callback.onRefreshEnd();
            }
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (newsRecyclerView != null) {
            // moveListTo ignores the request when the adapter has no items, because 0 is then out
            // of range.
            moveListTo(0);
        }
    }

    public void refreshList() {
        // Shows the refresh animation and fires the OnRefreshListener from setupRefresh, which
        // sets isRefreshing and calls loadData.
        refreshLayout.autoRefresh();
    }

    /**
     * RecyclerView加载更多回调
     */
    @Override
    public void onLoadMoreRequested() {
        //数据加载
        page++;
        // The page is advanced before the request so loadData sends the next index; for example,
        // page 2 becomes 3, and a failed reply rolls it back to 2 in the handler.
        isLoadingMore = true;
        loadData();
    }

    private void initView() {
        // 悬浮查看新增新闻的按钮
        findNewButton = (ImageButton) rootView.findViewById(R.id.linear_find_new);
        // The button starts hidden and is shown only by newsHandler when a load-more reply carries
        // the update notice; onClick handles the tap.
        findNewButton.setOnClickListener(this);
        // 新闻列表
        newsRecyclerView = (RecyclerView) rootView.findViewById(R.id.newslist_recyclerview);
        // 下拉刷新控件
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.newslist_smartLayout);
        //设置刷新
        setupRefresh();

        // Mirrors the switch in loadData: the same list types that get a news adapter here request
        // news data there, and type 2 uses the favourites adapter and request.
        switch (listType) {
            case 0:
            case 1:
            case 3:
            case 4:
                setupNewsList();
                break;
            case 2:
                setupCollectionList();
                break;
            default:
                break;
        }

        // 加载提示
        tipsView = new LoadingTips(context, newsRecyclerView, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                isRefreshing = true;
                loadData();
            }
        });
        refreshLayout.autoRefresh();
    }

    /**
     * Order matters: the adapter must exist before headers are added to it, and the layout manager
     * set in setupNewsAdapter must exist before initScrollListener reads it. The adapter is
     * attached last, once its headers are in place.
     */
    private void setupNewsList() {
        // 普通新闻列表的初始化
        setupNewsAdapter();
        // 轮播图
        setupBanner();
        // 城市列表顶部标签
        setupCityHeader();
        // 侧滑气泡
        setupSideslip();
        // 滚动监听
        initScrollListener();
        // 最后关联适配器
        newsRecyclerView.setAdapter(adapter);
    }

    private void setupCollectionList() {
        // 我的新闻列表（收藏列表）
        adapter = new NewsListAdapter(Glide.with(context), collectionList, this);
        adapter.openLoadAnimation(1);
        adapter.setOnLoadMoreListener(this, newsRecyclerView);  // 绑定上拉加载的监听
        newsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        newsRecyclerView.setHasFixedSize(true); // 高度是否维持预设
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The favourites list has no header views, so the adapter position i is used directly as
        // the index into collectionList.
        newsRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                if (collectionList != null && collectionList.size() > 0 && context != null) {
                    SpecialNewsRecord newsRecord = collectionList.get(i);
                    NewsRouter.jump(context, newsRecord.toCommonItem());
                }
            }
        });
        newsRecyclerView.setAdapter(adapter);
    }

    /**
     * Only builds the horizontal header; it is not attached here. newsHandler adds it on the first
     * refresh that finds cached rows for this column.
     */
    private void setupSideslip() {
        // 显示侧滑气泡
        sideslipHeader = View.inflate(context, R.layout.item_sideslip_head_layout, null);
        sideslipRecyclerView = (RecyclerView) sideslipHeader.findViewById(R.id.sideslipRecyclerView);
        sideslipAdapter = new SideslipAdapter(context, Glide.with(context), R.layout.item_sideslip_layout, sideslipList);
        //设置高度是否维持预设
        sideslipRecyclerView.setHasFixedSize(true);
        //设置布局管理器
        sideslipRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        sideslipRecyclerView.setAdapter(sideslipAdapter);
        sideslipAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SimpleNews item = sideslipList.get(position);
                NewsRouter.jump(context, item.toCommonItem());
            }
        });
    }

    /**
     * Adds up to two header rows: the ad header when bannerKey is set, then the top picture header
     * when topImageUrl is set. Both start with the content area hidden, and bannerHandler or
     * newsHandler make it visible after data arrives.
     */
    private void setupBanner() {
        headerViews = new NewsHeadHolder(context);
        if (!TextUtils.isEmpty(bannerKey)) {
            adapter.addHeaderView(headerViews.createAdHead());
            headerViews.headContentLayout.setVisibility(View.GONE);// 进来默认隐藏banner
        }
        if (!TextUtils.isEmpty(topImageUrl)) {
            adapter.addHeaderView(headerViews.createTopPicHead());
            loadTopImage(topImageUrl);
            headerViews.headContentLayout.setVisibility(View.GONE);// 进来默认隐藏banner
        } else {
            if (headerViews.headContentLayout != null) {
                headerViews.headContentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Requires columnId to be numeric, because Integer.parseInt throws on any other non-empty
     * text. The city header is added after the banner headers, so it sits below them.
     */
    private void setupCityHeader() {
        // 获取栏目对象
        if (!TextUtils.isEmpty(columnId)) {
            // 通过columnID来获取NewsColumn（订阅的缓存信息，由DingyueManager同步的栏目表）
            NewsColumn column = DingyueManager.findSubscription(context, Integer.parseInt(columnId));
            if (column != null && AreaUtils.isCity(column)) {
                hasCityHeader = true;
                // 添加城市头部
                headerCityLayout = (LinearLayout) View.inflate(context, R.layout.header_city_layout, null);
                cityImage = (ImageView) headerCityLayout.findViewById(R.id.city_img);
                cityName = (TextView) headerCityLayout.findViewById(R.id.city_name);
                headerCityLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(column.getTitle())) {
                    // A trailing space is appended to the title shown in the header.
                    cityName.setText(column.getTitle() + " ");
                }
                if (!TextUtils.isEmpty(column.getImage())) {
                    Glide.with(context).load(column.getImage()).dontAnimate().into(cityImage);
                }
                // 点击城市头部跳转到修改订阅
                headerCityLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Postcard builder = ARouter.getInstance().build("/dingyue/act");
                        // Area level 1 opens the subscription screen with isCity, level 2 with
                        // isCounty, and any other level opens it with neither flag.
                        if (AreaUtils.getAreaLevel(column) == 1) {
                            builder.withBoolean("isCity", true);
                        } else if (AreaUtils.getAreaLevel(column) == 2) {
                            builder.withBoolean("isCounty", true);
                        }
                        builder.navigation();

                        // 友盟统计 - 点击修改订阅
                        MobclickAgent.onEvent(context, "CITY_SELECTOR_CLICK");
                    }
                });
                
                // Added hidden; newsHandler or bannerHandler show it once a reply arrives.
                adapter.addHeaderView(headerCityLayout);
            }
        }
    }

    private void setupRefresh() {
        // Paging is handled by the adapter's load-more listener, so the refresh layout's own
        // load-more is turned off and it only handles pull-down refresh.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After destroy the context is null and the pull is ignored; the spinner is then
                // not finished here.
                if (context != null) {
                    isRefreshing = true;
                    hasShownNewTip = false;
                    loadData();
                }
            }
        });
    }

    /**
     * Item clicks on the news list are child-view clicks. Positions passed in exclude header rows,
     * so newsList.get(position) needs no offset, but looking a view up in the RecyclerView does.
     */
    private void setupNewsAdapter() {
        adapter = new NewsListAdapter(context, newsList);
        adapter.openLoadAnimation(1);
        newsRecyclerView.setHasFixedSize(true); // 高度是否维持预设
        newsRecyclerView.setLayoutManager(new LinearLayoutManager(context)); // 布局管理器
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (newsList != null && newsList.size() > 0 && position >= 0 && position < newsList.size()) {
                    final NewsRecord record = newsList.get(position);
                    int viewId = view.getId();
                    if (viewId == R.id.btn_share) {
                        // 分享
                        SharePopupWindow.share((Activity) context,
                                record.title, "", record.Url, record.pic);
                        return true;
                    }
                    if (viewId == R.id.root || viewId == R.id.btn_play) {
                        // Only a missing default item is handled here; record.videoInfo itself must not be
                        // null.
                        if (record.videoInfo.defaultItem != null) {
                            // getViewByPosition expects an adapter position, so the header count
                            // is added; with two headers, the item at list index 3 is at adapter
                            // position 5.
                            FrameLayout container = (FrameLayout) baseQuickAdapter.getViewByPosition(baseQuickAdapter.getHeaderLayoutCount() + position, R.id.fl_video);
                            final VideoPlayerView videoPlayerView = new VideoPlayerView(context, container);
                            // Stored when entering full screen so sendVideoEvent can compare it
                            // with the layout manager's visible range, which also counts headers.
                            final int absolutePosition = position + baseQuickAdapter.getHeaderLayoutCount();  // 获取在原列表的位置
                            container.addView(videoPlayerView);
                            // When playback stops, the share popup opens for the same record; the
                            // small-window callbacks do nothing.
                            videoPlayerView.setData(record.videoInfo, new StopListener() {
                                @Override
                                public void onStop() {
                                    SharePopupWindow.share((Activity) context,
                                            record.videoInfo.title, "",
                                            record.Url, record.pic);
                                }
                            }, new SmallWindowCallback() {
                                @Override
                                public void onEnter() {
                                }

                                @Override
                                public void onExit() {
                                }
                            }, null, null);
                            // 视频状态监听并和当前位置绑定
                            videoPlayerView.setVideoPlayListener(new FullScreenCallback() {
                                @Override
                                public void onEnter() {
                                    adapter.openedPosition = absolutePosition;
                                }

                                @Override
                                public void onExit() {
                                    // Leaving full screen hands the cleanup of the opened item to
                                    // the adapter.
                                    adapter.closeOpenedMenu();
                                }
                            });
                            videoPlayerView.playWithNetworkCheck();
                            UiUtils.disableTemporarily(view);
                        } else {
                            ToastUtil.show(context, "无法获取视频资源");
                        }
                        // Returning true consumes the click for the share, root and play views;
                        // any other child view, or an out-of-range position, returns false.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onSelected(int position) {
        SpecialNewsRecord record = collectionList.get(position);
        String newsID = record.newsID;
        String classId = record.ClassID;
        clickedIndex = position;

        RemoveFavoriteRequest.startRemoveFavorite(context,
                PreferenceHelper.getUserInfoValue(context, "oauth_token"),
                String.valueOf(newsID), classId, String.valueOf(record.zt),
                new Messenger(deleteHandler));
    }

    @SuppressLint("HandlerLeak")
    private Handler newsHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Returns early after destroy, so a late reply touches no views.
            if (context == null) {
                return;
            }
            super.handleMessage(msg);
            // On each refresh reply, including a failed one, the sideslip rows are reloaded from
            // the local database rather than taken from the message.
            if (isRefreshing) {
                sideslipList.clear();
                sideslipList.addAll(queryNewsByColumn(context, columnId));
                sideslipAdapter.setNewData(sideslipList);

                // 侧滑头部只添加一次
                if (!tipShown && sideslipList.size() > 0) {
                    adapter.addHeaderView(sideslipHeader);
                    tipShown = true;
                }
            }
            switch (msg.arg1) {
                case -1:
                case -99:
                    // Rolls back the increment made by onLoadMoreRequested so the same page is
                    // requested again next time.
                    if (isLoadingMore) {
                        page--;
                    }
                    // When nothing is shown yet, falls back to the cached rows loaded in loadData
                    // and reveals the headers, so a failed first load still shows content.
                    if (newsList.size() <= 0 && cachedNewsList.size() > 0) {
                        newsList.clear();
                        newsList.addAll(cachedNewsList);
                        page = 0;
                        if (headerViews.headContentLayout != null) {
                            headerViews.headContentLayout.setVisibility(View.VISIBLE);
                        }
                        if (headerCityLayout != null && isCityHeaderShown()) {
                            headerCityLayout.setVisibility(View.VISIBLE);
                        }
                        adapter.setNewData(newsList);
                    }
                    adapter.loadMoreFail();
                    ToastUtil.show(context, (String) msg.obj);
                    break;
                // Code 0 only changes the list when refreshing, and unlike code 1 it neither
                // records a refresh time nor appends on load more.
                case 0:
                    // 下拉刷新时处理
                    if (isRefreshing) {
                        // The records arrive as the first element of the "list"
                        // ParcelableArrayList in the message's Bundle, and that element is itself
                        // the list of records.
                        List<Parcelable> newsRecordList = msg.getData().getParcelableArrayList("list");
                        // 获取新闻数据
                        List<NewsRecord> newsRecords = (List<NewsRecord>) newsRecordList.get(0);
                        // 移出旧的数据
                        newsList.clear();
                        newsList.addAll(newsRecords);
                        page = 0;
                        adapter.setNewData(newsList);

                        if (newsList.size() > 0 && headerViews.headContentLayout != null) {
                            headerViews.headContentLayout.setVisibility(View.VISIBLE);
                        }
                        if (headerCityLayout != null && isCityHeaderShown()) {
                            headerCityLayout.setVisibility(View.VISIBLE);
                        }
                        if (adapter != null) {
                            adapter.setNewData(newsList);
                        }
                        // A short first page means there is nothing more to load: with pageSize
                        // 10, a reply of 7 rows disables load more, while 10 rows enable it.
                        if (newsList.size() < pageSize) {
                            adapter.setEnableLoadMore(false);
                        } else {
                            adapter.setEnableLoadMore(true);
                        }
                    }
                    break;
                case 1:
                    if (isRefreshing) {
                        List<Parcelable> newsRecordList = msg.getData().getParcelableArrayList("list");
                        // 获取新闻数据
                        List<NewsRecord> newsRecords = (List<NewsRecord>) newsRecordList.get(0);
                        // 移出旧的数据
                        newsList.clear();
                        newsList.addAll(newsRecords);
                        page = 0;

                        if (newsList.size() > 0 && headerViews.headContentLayout != null) {
                            headerViews.headContentLayout.setVisibility(View.VISIBLE);
                        }
                        if (headerCityLayout != null && isCityHeaderShown()) {
                            headerCityLayout.setVisibility(View.VISIBLE);
                        }
                        if (adapter != null) {
                            adapter.setNewData(newsList);
                        }
                        // 记录刷新时间
                        PreferenceHelper.setNewsRefreshTime(context, columnId, System.currentTimeMillis());
                        if (newsList.size() < pageSize) {
                            adapter.setEnableLoadMore(false);
                        } else {
                            adapter.setEnableLoadMore(true);
                        }
                    } else {// 加载更多时执行的代码
                        // A load-more reply is appended after the existing rows; page was already
                        // advanced in onLoadMoreRequested.
                        List<Parcelable> newsRecordList = msg.getData().getParcelableArrayList("list");
                        // 获取新闻数据
                        List<NewsRecord> newsRecords = (List<NewsRecord>) newsRecordList.get(0);
                        adapter.addData(newsRecords);
                        String dataLength = (String) msg.obj;
                        // msg.obj carries a status text here; only an exact match with the update
                        // notice shows the floating button.
                        if (!TextUtils.isEmpty(dataLength) && dataLength.equals("新闻有更新！")) {
                            if (!hasShownNewTip && findNewButton.getVisibility() == View.GONE) {
                                hasShownNewTip = true;
                                findNewButton.setVisibility(View.VISIBLE);
                                // The button hides itself after 10 * 1000 ms, which is 10 seconds,
                                // unless onClick hides it first.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        findNewButton.setVisibility(View.GONE);
                                    }
                                }, 10 * 1000);
                            }
                        }
                    }
                    break;
                case 2:
                    // Undoes the load-more increment: a request for page 5 that reports no more
                    // data leaves page and endPage at 4.
                    page--;
                    endPage = page;
                    adapter.setEnableLoadMore(false);
                    ToastUtil.show(context, "没有更多了！");
                    break;
            }
            // Cleared for every reply, so the next refresh or load-more request starts from a
            // clean state.
            isLoadingMore = false;
            isRefreshing = false;

            // 关闭刷新加载控件
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            // 关闭加载更多控件
            if (adapter.isLoading()) {
                adapter.loadMoreComplete();
            }
            // The first argument tells tipsView whether the list is empty, so it can show the
            // full-screen result instead of the list.
            if (newsList.size() == 0) {
                tipsView.showResult(true, msg.arg1, (String) msg.obj);
            } else {
                tipsView.showResult(false, msg.arg1, (String) msg.obj);
            }
        }
    };

    /**
     * The carousel is built only when there are ads and a bannerKey; otherwise a placeholder image
     * takes its place.
     */
    private void refreshBanner() {
        if (bannerList != null && bannerList.size() > 0 && !TextUtils.isEmpty(bannerKey)) {
            headerViews.bannerNullImage.setVisibility(View.GONE); //如果banner资讯有值
            setupBannerView();
        } else {
            headerViews.bannerNullImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used when the list is near its top. A target at or above the first visible row is jumped to
     * directly; a visible target is aligned by smooth-scrolling by its child's top offset. For
     * example, with rows 4 to 9 visible, target 6 is child 2, and a top of 480 px scrolls by 480.
     * A target below the last visible row is only brought into view, and pendingScroll lets the
     * ScrollListener align it.
     */
    private void scrollListTo(int p) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (p <= firstItem) {
            // 跳转位置在第一个可视项之前
            newsRecyclerView.scrollToPosition(p);
        } else if (p <= lastItem) {
            // 跳转位置在第一个可视项之后，且在最后一个可视项之内，则计算偏移量进行滚动
            int top = newsRecyclerView.getChildAt(p - firstItem).getTop();
            newsRecyclerView.smoothScrollBy(0, top);
        } else {
            // 跳转位置在最后一个可视项之后，则先滚动过去，
            // 并标记当前移动状态为pendingScroll（滚动后再手动校正位置）
            newsRecyclerView.scrollToPosition(p);
            pendingScroll = true;
        }
    }

    /**
     * Same three cases as scrollListTo with the scroll styles swapped: far targets animate, while
     * a visible target is aligned at once with scrollBy. It then reports onRefreshEnd to the
     * callback.
     */
    private void scrollListSmooth(int p) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();

        if (p <= firstItem) {
            // 跳转位置在第一个可视项之前
            newsRecyclerView.smoothScrollToPosition(p);
        }
        else if (p <= lastItem) {
            // 跳转位置第一个可视项之后，最后一个可视项之内，则计算出要滚动的y值进行移动
            int top = newsRecyclerView.getChildAt(p - firstItem).getTop();
            newsRecyclerView.scrollBy(0, top);
        }
        // 跳转位置在最后一个可视项之后，则先滚动过去，
        // 并标记当前移动状态为pendingScroll（滚动后再手动校正位置）
        else {
            newsRecyclerView.smoothScrollToPosition(p);
            pendingScroll = true;
        }

        if (callback != null) {
            callback.onRefreshEnd();
        }
    }

    /**
     * 根据情况采用不同的方法滚动到指定的列表项
     */
    private void moveListTo(int p) {
        // Bounds use the adapter's item count, which includes header rows, so p is an adapter
        // position.
        if (p < 0 || p >= adapter.getItemCount()) {
            return;
        }
        targetPosition = p;

        // Stopping any fling first keeps it from moving the list after the visible range has been
        // measured.
        newsRecyclerView.stopScroll();
        // When the first visible position is 30 or more, the smooth variant is used; below that,
        // scrollListTo is used.
        if (layoutManager.findFirstVisibleItemPosition() >= 30) {
            scrollListSmooth(p);
        } else {
            scrollListTo(p);
        }
    }

    /**
     * Posts on RxBus only when a video has been opened (openedPosition is 0 or more). When not
     * scrolling, it always asks for the small window. While scrolling, it asks for the small
     * window only if the video's row has left the visible range; for example, with rows 3 to 8
     * visible, a video at 10 gets true and one at 5 gets false.
     */
    public synchronized void sendVideoEvent(boolean scrolling) {
        int position = adapter.openedPosition;
        if (position >= 0) {

            if (!scrolling) {
                RxBus.getInstance().post(new SmallWindowEvent(true));
            } else {
                // 判断视频位置是否在当前可视范围中
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                if (!(position <= last && position >= first)) {
                    // 如果当前滚到了新闻的不可视区域
                    RxBus.getInstance().post(new SmallWindowEvent(true));
                } else {
                    // 如果滚到了可视区域
                    RxBus.getInstance().post(new SmallWindowEvent(false));
                }
            }
        }
    }

    @Override
    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int i) {
        // Banner models are image URLs from bannerImages; the default big image is used as both
        // placeholder and error image.
        UiUtils.loadImage(Glide.with(context), model, itemView, R.mipmap.default_pic_bigimg, R.mipmap.default_pic_bigimg);
    }

    @Override
    public void onBannerItemClick(BGABanner banner, ImageView itemView, String model, int i) {
        // The index i lines up with bannerList because setupBannerView builds the banner data in
        // bannerList order.
        if (bannerList != null && bannerList.size() > 0 && i >= 0 && i < bannerList.size()) {
            AdRecord model1 = bannerList.get(i);
            NewsRouter.jumpWithAnimation(context, model1.toCommonItem(), banner);
        }
    }

    /**
     * pause() passes false and resume() passes true; updateVideoState passes its scrolling flag.
     * The favourites list (listType 2) builds no headers, so headerViews stays null there.
     */
    public void setBannerPlaying(boolean landscape) {
        if (headerViews != null && headerViews.adBanner != null) {
            if (landscape) {
                headerViews.adBanner.startAutoPlay();
            } else {
                headerViews.adBanner.stopAutoPlay();
            }
        }
    }

    /**
     * Reads back the LinearLayoutManager set in setupNewsAdapter, so it must run after that
     * method.
     */
    private void initScrollListener() {
        layoutManager = (LinearLayoutManager) newsRecyclerView.getLayoutManager();
        // 加载更多监听
        adapter.setOnLoadMoreListener(this, newsRecyclerView);
        // 上下滑动监听
        newsRecyclerView.addOnScrollListener(new ScrollListener());
    }

    /**
     * Does nothing after destroy. For news types, a refresh always requests page 0, and a load
     * more requests the current page.
     */
    private void loadData() {
        if (context != null) {
            switch (listType) {
                case 0:
                case 1:
                case 3:
                case 4:
                    if (isRefreshing) {
                        // 加载广告数据
                        if (!TextUtils.isEmpty(bannerKey)) {
                            // The ad fetcher returns a list at once, which is shown immediately;
                            // bannerHandler replaces it when the network reply arrives.
                            bannerList = AdListFetcher.requestAdList(context, bannerKey, new Messenger(bannerHandler));
                            refreshBanner();
                        }
                        // 加载常规数据
                        if (newsList != null && newsList.size() > 0) {
                            // With rows already on screen, the fetcher's immediate return value is
                            // not needed. With an empty screen, it is kept in cachedNewsList for
                            // newsHandler's failure fallback.
                            NewsListFetcher.requestNewsList(context, columnId, pageSize, 0, new Messenger(newsHandler), listType);
                        } else {
                            cachedNewsList.clear();
                            cachedNewsList.addAll(NewsListFetcher.requestNewsList(context, columnId, pageSize, 0, new Messenger(newsHandler), listType));
                        }
                    } else {
                        NewsListFetcher.requestNewsList(context, columnId, pageSize, page, new Messenger(newsHandler), listType);
                    }
                    // Resets the page size to its initial value of 10 after every news request.
                    pageSize = initialPageSize;
                    break;
                case 2:
                    if (isRefreshing) {
                        // Favourites are requested with the user's stored oauth_token and a fixed
                        // page size of 10; replies go to collectionHandler.
                        FavoriteListRequest.startFavoriteList(context,
                                PreferenceHelper.getUserInfoValue(context, "oauth_token"),
                                collectionPageSize, 0, new Messenger(collectionHandler));
                    } else {
                        FavoriteListRequest.startFavoriteList(context,
                                PreferenceHelper.getUserInfoValue(context, "oauth_token"),
                                collectionPageSize, page, new Messenger(collectionHandler));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns the locally cached rows whose ColumnID column equals columnId; the sideslip header
     * is filled from this query rather than from the network.
     */
    public List<SimpleNews> queryNewsByColumn(Context context, String columnId) {
        return NewsDbHelper.getInstance(context).getCachedDao(SimpleNews.class).queryForEq("ColumnID", columnId);
    }

    @Override
    public void onClick(View v) {
        // Tapping the "new items" button jumps to the top, reloads the list and hides the button
        // at once.
        if (v.getId() == R.id.linear_find_new) {
            scrollToTop();
            refreshLayout.autoRefresh();
            findNewButton.setVisibility(View.GONE);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler bannerHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (context == null) {
                return;
            }
            if (headerViews.headContentLayout != null) {
                headerViews.headContentLayout.setVisibility(View.VISIBLE);
            }
            switch (msg.arg1) {
                case 1:
                    ArrayList<AdRecord> bannerRecordList = (ArrayList<AdRecord>) msg.getData().getParcelableArrayList("list").get(0);
                    bannerList.clear();
                    bannerList.addAll(bannerRecordList);
                    refreshBanner();
                    break;
                case 3:
                case -1:
                    if (headerViews.headContentLayout != null) {
                        headerViews.headContentLayout.setVisibility(View.GONE);
                    }
                    if (headerCityLayout != null && isCityHeaderShown()) {
                        headerCityLayout.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 加载banner数据
     */
    private void setupBannerView() {
        if (headerViews.adBanner != null) {
            headerViews.adBanner.setDelegate(this);
            headerViews.adBanner.setAdapter(this);//适配器的设置
            headerViews.adBanner.setOnPageChangeListener(pageChangeListener);//设置监听
        }

        //初始化图片地址和标题
        bannerImages = new ArrayList<>();
        bannerTips = new ArrayList<>();

        for (int i = 0; i < bannerList.size(); i++) {
            bannerImages.add(bannerList.get(i).ImgUrl);
            bannerTips.add(bannerList.get(i).ADName);
        }

        if (bannerImages.size() == 1) {
            headerViews.adBanner.setAutoPlayAble(false);
        } else {
            headerViews.adBanner.setAutoPlayAble(true);
        }
        headerViews.adBanner.removeAllViews(); // 移除banner下所有控件
        headerViews.adBanner.setData(bannerImages, bannerTips);
        headerViews.adBanner.getViewPager().getAdapter().notifyDataSetChanged();
        // Without automatic paging (a single image) the banner stays on that image.
        if (bannerImages.size() == 1) {
            headerViews.adBanner.getViewPager().setCurrentItem(bannerList.size() - 1);
        }
        updateBannerIndicator(0);
    }

    // banner图片地址和标题
    List<String> bannerImages;
    /**
     * Set only by setupBannerView, as parallel lists of image URLs and ad names for the banner.
     */
    List<String> bannerTips;

    /**
     * Only page selection matters: it updates the tag, title and counter for the selected ad.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            if (bannerList != null && bannerList.size() > 0) {
                updateBannerIndicator(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Precondition: position must be a valid index into bannerList, and ADType must parse as an
     * integer. Type 1 shows the atlas icon. Other types show the tag text, or hide the whole tag
     * area when the tag is empty. The counter reads "3" and "/5" for position 2 of 5 ads.
     */
    private void updateBannerIndicator(int position) {
        // 更新下标
        final AdRecord ad = bannerList.get(position);
        if (ad != null) {
            int type = Integer.valueOf(ad.ADType);
            String tag = ad.tag;
            headerViews.adLayout.setVisibility(View.VISIBLE);
            if (type == 1) {
                headerViews.adTagText.setVisibility(View.GONE);
                headerViews.adAtlasImage.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(tag)) {
                headerViews.adTagText.setText(tag);
                headerViews.adTagText.setVisibility(View.VISIBLE);
                headerViews.adAtlasImage.setVisibility(View.GONE);
            } else {
                headerViews.adLayout.setVisibility(View.GONE);
            }

            headerViews.adTitleText.setText(ad.ADName);
            headerViews.adCurrentText.setText(String.valueOf(position + 1));
            headerViews.adCountText.setText("/" + bannerList.size());
        }
    }

    /**
     * 解析收藏列表数据
     */
    @SuppressLint("HandlerLeak")
    private Handler collectionHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (context == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    // On refresh, the list is replaced and load more is re-enabled; on load more,
                    // the page is appended.
                    if (isRefreshing) {
                        List<Parcelable> newsRecordList = msg.getData().getParcelableArrayList("list");
                        // 获取新闻数据
                        List<SpecialNewsRecord> newsRecords = (List<SpecialNewsRecord>) newsRecordList.get(0);
                        // 移出旧的数据
                        collectionList.clear();
                        collectionList.addAll(newsRecords);
                        page = 0;
                        adapter.setNewData(collectionList);
                        adapter.setEnableLoadMore(true);
                    } else {
                        List<Parcelable> newsRecordList = msg.getData().getParcelableArrayList("list");
                        // 获取新闻数据
                        List<SpecialNewsRecord> newsRecords = (List<SpecialNewsRecord>) newsRecordList.get(0);
                        adapter.addData(newsRecords);
                    }
                    break;
                case 2:// 2表示接受到信息但是已经到底端了
                    page--;
                    endPage = page;
                    ToastUtil.show(context, "没有更多了！");
                    adapter.setEnableLoadMore(false);
                    break;
                case 3:
                    tipsView.setEmptyImage(R.mipmap.bg_no_collection);
                    // An empty reply while loading more rolls page back; an empty reply on refresh
                    // clears the shown favourites. In both cases, load more stops.
                    if (isLoadingMore) {
                        page--;
                    } else if (isRefreshing) {
                        collectionList.clear();
                        adapter.notifyDataSetChanged();
                        page = 0;
                    }
                    adapter.setEnableLoadMore(false);
                    break;
                case 0:
                    adapter.setEnableLoadMore(true);
                    break;
                case -1:
                case -99:
                    if (isLoadingMore) {
                        // Rolls page back only if the failed page added no rows: with page 3 and
                        // 10 per page, 30 rows means page 3 never arrived, so page becomes 2,
                        // while 35 rows keeps 3.
                        if (collectionList.size() <= page * collectionPageSize) {
                            page--;
                        }
                    }
                    ToastUtil.show(context, (String) msg.obj);
                    adapter.loadMoreFail();
                    break;
                default:
                    break;
            }
            if (isLoadingMore || isRefreshing) {
                isLoadingMore = false;
                isRefreshing = false;
            }
            if (refreshLayout.isRefreshing()) {
                refreshLayout.finishRefresh();
            }
            if (adapter.isLoading()) {
                adapter.loadMoreComplete();
            }
        }
    };

    /**
     * 解析取消收藏后的接口数据
     */
    @SuppressLint("HandlerLeak")
    private Handler deleteHandler = new Handler() {
        // Only code 1 removes a row, and only when clickedIndex is still inside collectionList, so
        // a stale index is ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case -1:
                case -99:
                    ToastUtil.show(context, "操作失败！");
                    break;
                case 1:
                    ToastUtil.show(context, (String) msg.obj);
                    if (collectionList != null && collectionList.size() > 0 && clickedIndex > -1 && clickedIndex < collectionList.size()) {
                        collectionList.remove(clickedIndex);
                        // notifyItemRemoved uses the list index directly, because the favourites
                        // adapter has no header rows.
                        adapter.notifyItemRemoved(clickedIndex);
                        if (collectionList.size() == 0) {
                            tipsView.setEmptyImage(R.mipmap.bg_no_collection);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Tracks scroll state for the back-to-top logic, finishes jumps that moveListTo left pending,
     * and updates the floating video on every scroll.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            NewsListView.this.scrollState = newState;

            // 列表滚动停止后移动到指定项（pendingScroll = true(手动获取滚动距离进行移动的标记)）
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                pendingScroll = false;

                int p = targetPosition - layoutManager.findFirstVisibleItemPosition();
                // The correction is skipped when the target row is not among the attached
                // children.
                if (p >= 0 && p < newsRecyclerView.getChildCount()) {
                    //获取要置顶项顶部离RecyclerView顶部的距离
                    int top = newsRecyclerView.getChildAt(p).getTop();
                    newsRecyclerView.smoothScrollBy(0, top);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 列表滚动后移动到指定项
            if (pendingScroll) {
                pendingScroll = false;

                int p = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (p >= 0 && p < newsRecyclerView.getChildCount()) {
                    // 获取要置顶的项顶部离RecyclerView顶部的距离
                    int top = newsRecyclerView.getChildAt(p).getTop();
                    newsRecyclerView.scrollBy(0, top);
                }
            }
            // Updated only during user or fling scrolling, so each scroll frame re-checks whether
            // the back-to-top callback should fire.
            if (callback != null && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                updateBackTopButton();
            }

            // 根据视频位置发送浮窗事件
            sendVideoEvent(true);
        }
    }
}
