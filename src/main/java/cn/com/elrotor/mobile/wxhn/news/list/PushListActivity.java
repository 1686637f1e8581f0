/*
 * Shows a paged list of pushed news items in a pull-to-refresh list. A pull-down requests page 0
 * and replaces the list, and a pull-up requests the next page and appends to it. Each request goes
 * through PushListRequest with a Messenger for messageHandler, which reads the result code in
 * arg1, adjusts currentPage, clears the loading flags and refreshes the adapter. pushItems is the
 * same list the adapter displays, and the refreshing and loadingMore flags decide whether a result
 * replaces that list or is appended to it. The first load starts from initRefreshList.
 */
package cn.com.elrotor.mobile.wxhn.news.list;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.fetch.PushListRequest;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsListAdapter;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class PushListActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    private List<NewsItem> pushItems = new ArrayList<NewsItem>();
    private PullToRefreshListView refreshListView;
    private NewsListAdapter pushAdapter;
    /**
     * Set to the page index at which the server reported no more data.
     */
    public int lastLoadedPage = -1;
    /**
     * Zero-based index of the last page requested; failure handlers step it back so a pull-up can
     * retry the same page.
     */
    public int currentPage = 0;
    public int pageSize = 10;
    public boolean loadingMore = false;
    public boolean refreshing = false;
    public ImageView leftImage;
    public ImageButton rightButton;
    public FontTextView centerTitle;
    public TextView actionTextView;

    // arg1 carries the result code of the push list request
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 1:
                    if (refreshing) {
                        List<?> result = msg.getData().getParcelableArrayList("list");
                        // The first parcelable entry holds the whole item list for the page.
                        List<NewsItem> tempList = (List<NewsItem>) result.get(0);
                        pushItems.clear();
                        pushItems.addAll(tempList);
                        // A refresh always loads page 0, so paging restarts from there.
                        currentPage = 0;
                    } else if (loadingMore) {
                        List<?> result = msg.getData().getParcelableArrayList("list");
                        List<NewsItem> tempList = (List<NewsItem>) result.get(0);
                        pushItems.addAll(tempList);
                    }
                    break;
                case -99:
                    // The page is rolled back only if the list did not grow past it, e.g.
                    // currentPage 2, pageSize 10 and 20 items gives 20 <= 20, so currentPage
                    // becomes 1 and the next pull-up asks for page 2 again.
                    if (loadingMore && pushItems.size() <= currentPage * pageSize) {
                        currentPage--;
                    }
                    ToastUtil.show(PushListActivity.this, (String) msg.obj);
                    break;
                case -1:
                case 3:
                    // A refresh did not change currentPage, so only a load-more attempt is undone.
                    if (loadingMore) {
                        currentPage--;
                    }
                    ToastUtil.show(PushListActivity.this, (String) msg.obj);
                    break;
                case 2:
                    // Done regardless of flags; after a pull-up from page 1 to 2 that returns no
                    // more data, both values become 1.
                    currentPage--;
                    lastLoadedPage = currentPage;
                    ToastUtil.show(PushListActivity.this, "没有更多了！");
                    break;
            }

            // Both flags are cleared after every message, and updateList always runs, so the pull
            // indicator stops even on failure or an unrecognized code.
            if (loadingMore || refreshing) {
                loadingMore = false;
                refreshing = false;
            }
            updateList();
        }

        ;
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_back_layout:
                    finish();
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The header shows the time of this pull as its last-updated label.
            String label = DateUtils.formatDateTime(PushListActivity.this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            refreshing = true;
            // currentPage is left unchanged here and is reset only when the page-0 result arrives.
            PushListRequest.requestPushList(PushListActivity.this, pageSize, 0, new Messenger(messageHandler));
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // The page index is advanced before the request; the failure cases in messageHandler
            // undo it.
            currentPage = currentPage + 1;
            loadingMore = true;
            PushListRequest.requestPushList(PushListActivity.this, pageSize, currentPage, new Messenger(messageHandler));
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_list_activity);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false,findViewById(R.id.top_bar));
        initRefreshList();
    }

    private void initRefreshList() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        // An empty or missing "title" extra falls back to the default heading.
        if (!TextUtils.isEmpty(title)) {
            setTitleBarText(title);
        } else {
            setTitleBarText("24小时要闻");
        }
        // leftImage is assigned inside setTitleBarText, so that call must come first or this line
        // would dereference null.
        leftImage.setOnClickListener(this);

        refreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // BOTH enables pull-down refresh and pull-up paging on the same list.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListView tempListView = refreshListView.getRefreshableView();
        tempListView.setOverscrollFooter(null);
        refreshListView.setOnRefreshListener(refreshListener);
        refreshListView.setOnItemClickListener(itemClickListener);
        pushAdapter = new NewsListAdapter(this, pushItems, null);
        refreshListView.setAdapter(pushAdapter);
        // The flag must be set before setRefreshing(true), which starts the first page-0 load
        // through the same refresh listener, so that the result replaces the empty list.
        refreshing = true;
        refreshListView.setRefreshing(true);
    }

    public void setTitleBarText(String title) {

        leftImage = (ImageView) findViewById(R.id.common_left);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        centerTitle = (FontTextView) findViewById(R.id.common_center);
        centerTitle.setText(title);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (pushItems != null && pushItems.size() > 0) {
                // The row id, not the position, picks the item, so this relies on the adapter's
                // ids matching indexes in pushItems.
                NewsItem item = pushItems.get((int) id);
                ItemNavigator.openItem(PushListActivity.this, item);
            }
        }
    };

    /**
     * The adapter shares pushItems, so notifying it shows changes made in place; the refresh
     * indicator is then closed.
     */
    private void updateList() {
        pushAdapter.notifyDataSetChanged();
        refreshListView.onRefreshComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page timing and session tracking started here are ended by the matching calls in
        // onPause.
        MobclickAgent.onPageStart("推送列表");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("推送列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // Only the left title-bar image is registered with this listener, and pressing it closes
        // the screen.
        switch (v.getId()) {
            case R.id.common_left:
                finish();
                break;
        }
    }
}
