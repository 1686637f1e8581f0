/*
 * Shows the user's saved news items in a pull-to-refresh list that loads in pages of pageSize.
 * Pulling down requests page 0 and replaces the list; pulling up advances pageIndex and appends
 * the next page. Both requests reply through a Messenger to ListLoadHandler, which updates the
 * shared favorites list and paging flags, then refreshes the adapter. Deleting a row sends a
 * cancel request whose reply goes through messageHandler, which removes the row at
 * clickedPosition. A local broadcast only sets needsRefresh, so the list reloads the next time the
 * screen resumes.
 */
package cn.com.elrotor.mobile.wxhn.favorite;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;
import cn.com.elrotor.mobile.xhnnews.comment.CancelFavoriteTask;
import cn.com.elrotor.mobile.xhnnews.comment.FavoriteListTask;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FavoritesActivity extends BaseSwipeBackActivity implements View.OnClickListener {
    public ImageButton leftButton;
    public ImageButton rightButton;
    public FontTextView titleView;
    private PullToRefreshListView listView;
    private FavoritesAdapter adapter;
    /**
     * The adapter is given this same list instance, so it is always changed in place with clear,
     * addAll and remove and never reassigned; reassigning it would leave the adapter showing the
     * old list.
     */
    private List<NewsCacheItem> favorites = new ArrayList<>();
    private String[] userInfo = new String[2];
    private String userId;
    private String userName;
    /**
     * These two flags tell ListLoadHandler whether a reply belongs to a load-more or a refresh
     * request; the handler clears both after each reply it handles.
     */
    private boolean isLoadingMore = false;
    private boolean isRefreshing = false;
    private int pageSize = 10;                  // 每页显示的条数
    private int pageIndex = 0;                  // 当前的页码
    /**
     * Set to the last page that had data once the server answers that there are no more pages.
     */
    private int noMorePageIndex = -1;
    /**
     * Set just before a cancel reply is passed to messageHandler; -1 means the deleted item is no
     * longer in the list, and then nothing is removed.
     */
    private int clickedPosition = -1;
    private TipsView emptyTipsView;
    private BroadcastReceiver refreshReceiver;
    private LocalBroadcastManager localBroadcastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.favorites_activity);
        initViews();
    }

    private void initViews() {
        initTitleBarStyled("收藏", R.color.black, R.mipmap.icon_back, 0);
        leftButton.setOnClickListener(this);
        listView = (PullToRefreshListView) this.findViewById(R.id.favorites_list);
        // BOTH enables pull-down refresh and pull-up load-more, which call the two methods of
        // refreshListener.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverscrollFooter(null);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new FavoritesAdapter(this, favorites, itemDeleteListener);
        listView.setAdapter(adapter);
        // Entries 0 and 1 of the returned array are read as id and name, so the array must hold at
        // least two entries.
        userInfo = PreferenceHelper.getLocationLatLng(this);
        userId = userInfo[0];
        userName = userInfo[1];
        emptyTipsView = new LoadingTips(this, listView, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                // Retrying from the empty view starts a refresh the same way a pull-down does.
                listView.setRefreshing(true);
            }
        });
        // The flag is set first so the first reply is treated as a refresh and replaces the list;
        // setRefreshing(true) shows the spinner and calls onPullDownToRefresh, which sends the
        // request.
        isRefreshing = true;
        listView.setRefreshing(true);
        registerRefreshReceiver();
    }

    public void initTitleBar(String title) {
        leftButton = (ImageButton) this.findViewById(R.id.common_left);
        rightButton = (ImageButton) this.findViewById(R.id.common_right);
        titleView = (FontTextView) this.findViewById(R.id.common_center);
        titleView.setText(title);
    }

    /**
     * Passing 0 for an icon keeps the image already set in the layout; titleBarColor is a color
     * resource id that is applied to the title text.
     */
    public void initTitleBarStyled(String title, int titleBarColor, int leftIcon, int rightIcon) {
        leftButton = (ImageButton) this.findViewById(R.id.common_left);
        if (leftIcon != 0) {
            leftButton.setImageResource(leftIcon);
        }
        rightButton = (ImageButton) this.findViewById(R.id.common_right);
        if (rightIcon != 0) {
            rightButton.setImageResource(rightIcon);
        }
        titleView = (FontTextView) this.findViewById(R.id.common_center);
        titleView.setText(title);
        titleView.setTextColor(this.getResources().getColor(titleBarColor));
    }

    /**
     * Always asks for page 0, so the reply replaces the list and paging starts over.
     */
    private void loadFavorites() {
        FavoriteListTask.startFavoriteList(FavoritesActivity.this, PreferenceHelper.getUserInfoValue(FavoritesActivity.this, "oauth_token"), pageSize, 0, new Messenger(new ListLoadHandler(FavoritesActivity.this)));
    }

    /**
     * Runs after every list reply, failures included, so the pull spinner always stops.
     */
    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
        listView.onRefreshComplete();
    }
    // 删除收藏事件的监听器
    private FavoritesAdapter.OnItemDeleteListener itemDeleteListener = new FavoritesAdapter.OnItemDeleteListener(){
        @Override
        public void onItemDelete(View view, int position) {
            // Position -1 would make favorites.get throw, so such clicks are ignored.
            if (position > -1) {
                final NewsCacheItem deletedItem = favorites.get(position);
                String newsId = deletedItem.newsID;
                String classId = deletedItem.classId;
                // The cancel reply comes back later, so each request keeps its own item and,
                // when its reply arrives, looks up that item's current row before removing it.
                CancelFavoriteTask.cancelCollect(FavoritesActivity.this, PreferenceHelper.getUserInfoValue(FavoritesActivity.this, "oauth_token"), String.valueOf(newsId), classId, String.valueOf(deletedItem.zt), new Messenger(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // indexOf finds the item's current row; for example, if row 1 is removed
                        // before the reply for the item at row 3 arrives, that item is found at
                        // row 2. If a refresh has dropped the item, the result is -1 and removal
                        // is skipped.
                        clickedPosition = favorites.indexOf(deletedItem);
                        messageHandler.handleMessage(msg);
                    }
                }));
            }
        }
    };

    /**
     * Reads the result code from arg1: -1 and -99 show a failure toast, and 1 shows the server's
     * text from obj and removes the deleted row.
     */
    private Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case -1: // 请求失败
                case -99:
                    ToastUtil.show(FavoritesActivity.this, "操作失败！");
                    break;
                case 1: // 请求成功
                    String toastMessage = (String) msg.obj;
                    ToastUtil.show(FavoritesActivity.this, toastMessage);
                    // The bounds check keeps a stale or -1 clickedPosition from throwing in
                    // remove.
                    if (favorites != null && favorites.size() > 0 && clickedPosition > -1 && clickedPosition < favorites.size()) {
                        favorites.remove(clickedPosition);
                        adapter.notifyDataSetChanged();
                        // Removing the last row shows the empty placeholder in place of the blank
                        // list.
                        if (favorites.size() == 0) {
                            emptyTipsView.showEmpty(R.mipmap.bg_no_collection);
                        }
                    }
                    break;
            }
        }
    };
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 刷新动作
            String label = DateUtils.formatDateTime(FavoritesActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            // Marks the reply as a refresh so ListLoadHandler clears the list before adding the
            // new items.
            isRefreshing = true;
            loadFavorites();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // 加载更多
            pageIndex ++;
            // pageIndex has already been raised, so this asks for the next page; the handler
            // lowers it again on failure or when there are no more pages. For example, after the
            // first page it requests page 1.
            isLoadingMore = true;
            FavoriteListTask.startFavoriteList(FavoritesActivity.this, PreferenceHelper.getUserInfoValue(FavoritesActivity.this, "oauth_token"), pageSize, pageIndex, new Messenger(new ListLoadHandler(FavoritesActivity.this)));
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (favorites != null && favorites.size() > 0) {
                // Uses id, not position, because FavoritesAdapter.getItemId returns the adapter
                // position, while position also counts any header rows the list adds.
                NewsCacheItem item = favorites.get((int)id);
                ItemNavigator.openItem(FavoritesActivity.this, item);
            }
        }
    };

    /**
     * Static and holding only a weak reference, so a pending reply does not keep a closed activity
     * alive; replies that arrive after the activity is collected are dropped.
     */
    private static class ListLoadHandler extends Handler {
        WeakReference<FavoritesActivity> activityRef;
        ListLoadHandler(FavoritesActivity act) {
            activityRef = new WeakReference<FavoritesActivity>(act);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                switch (msg.arg1) {
                    case -99:
                        if (activityRef.get().isLoadingMore) {
                            // Rolls the page back only if that page never arrived; for example,
                            // with pageSize 10 and 10 items, a failed request for page 1 checks 10
                            // <= 10 and sets pageIndex back to 0, so the next pull asks for page 1
                            // again.
                            if (activityRef.get().favorites.size() <= (activityRef.get().pageSize * activityRef.get().pageIndex)) {
                                activityRef.get().pageIndex --;
                            }
                        }
                        ToastUtil.show(activityRef.get(), (String)msg.obj);
                        break;
                    case -1:
                    case 3:
                        // Codes -1 and 3 show the empty placeholder; a failed load-more goes back
                        // one page, and a failed refresh clears the list and restarts paging at 0.
                        activityRef.get().emptyTipsView.showEmpty(R.mipmap.bg_no_collection);
                        if (activityRef.get().isLoadingMore){
                            activityRef.get().pageIndex --;
                        }else if (activityRef.get().isRefreshing){
                            activityRef.get().favorites.clear();
                            activityRef.get().pageIndex = 0;
                        }
                        ToastUtil.show(activityRef.get(), (String)msg.obj);
                        break;
                    case 1: // 请求成功
                        if (activityRef.get().isRefreshing) {
                            // The page arrives as the first element of the "list" parcelable array
                            // list in the reply bundle.
                            List<NewsCacheItem> favoriteList = (List<NewsCacheItem>)msg.getData().getParcelableArrayList("list").get(0);
                            activityRef.get().favorites.clear();
                            activityRef.get().favorites.addAll(favoriteList);
                            activityRef.get().pageIndex = 0;
                        } else {
                            List<NewsCacheItem> favoriteList = (List<NewsCacheItem>)msg.getData().getParcelableArrayList("list").get(0);
                            activityRef.get().favorites.addAll(favoriteList);
                        }
                        break;
                    case 2: // 没有更多
                        // The server sent no further page, so pageIndex goes back to the last page
                        // that had data (for example, 2 becomes 1), and that page is recorded.
                        activityRef.get().pageIndex --;
                        activityRef.get().noMorePageIndex = activityRef.get().pageIndex;
                        ToastUtil.show(activityRef.get(), "没有更多了！");
                        break;
                }
                // Clearing both flags means the next reply is only treated as a refresh or a
                // load-more if a new request sets one again.
                if (activityRef.get().isLoadingMore || activityRef.get().isRefreshing) { // 恢复Flag
                    activityRef.get().isLoadingMore = false;
                    activityRef.get().isRefreshing = false;
                }
                // Redraws the rows and stops the spinner after every reply, whatever its code.
                activityRef.get().refreshAdapter();
            }
        }
    }

    private void registerRefreshReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.com.elrotor.mobile.wxhn.refresh.shoucang.list");
        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The receiver only sets a flag, so a reload triggered from another screen waits
                // until this one resumes instead of running in the background.
                if (action.equals("cn.com.elrotor.mobile.wxhn.refresh.shoucang.list")) {
                    needsRefresh = true;
                }
            }
        };
        localBroadcastManager.registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Set by the local broadcast and read and cleared in onResume, which then starts a refresh.
     */
    private boolean needsRefresh = false;// 判断是否需要刷新收藏列表
    @Override
    public void onResume() {
        super.onResume();
        if (needsRefresh) {
            needsRefresh = false;
            // Starting the refresh also calls onPullDownToRefresh, which reloads page 0.
            listView.setRefreshing(true);
        }
        MobclickAgent.onPageStart("收藏夹");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("收藏夹");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only after initViews has run; it is unregistered so the broadcast
        // manager does not keep holding this activity.
        if (refreshReceiver != null) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.common_left:
                this.finish();
                break;
        }
    }
}
