/*
 * Shows a paged, pull-to-refresh list of XY_list entries for one channel, with a publish button
 * that requires login. Channel and title come from an XY_home_item "map" extra, from an
 * XY_home_head "head_map" extra (which wins when both exist), or from plain "classId" and "title"
 * strings. Pulling down reloads page 0 and pulling up asks XiangyingListFetcher for pageIndex+1.
 * Results arrive at ShowMessageHandler, which uses the refreshing and loadingMore flags to replace
 * or append dataList and to undo pageIndex on failure, then clears both flags. A REQUEST_ZAN
 * result writes a new support count into the last clicked row.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.elrotor.loginutil.activity.LoginActivity;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingListFetcher;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_head;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_home_item;
import cn.com.elrotor.mobile.wxhn.news.db.xiangying.XY_list;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * ARouter path under which this screen can be opened by route instead of by class.
 */
@Route(path = "/news/xiangying/show")
public class XiangYingShowActivity extends BaseSwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {
    /**
     * Request code handled in onActivityResult; the screen started with it is expected to return a
     * "zanCount" int extra.
     */
    public static final int REQUEST_ZAN = 10011;
    private ImageView leftButton;
    private ImageButton rightButton;
    private FontTextView titleView;
    private LinearLayout publishLayout;
    private XY_home_item itemData;
    private XY_home_head headData;
    private PullToRefreshListView listView;
    private XiangYingShowAdapter listAdapter;
    /**
     * Same list object handed to listAdapter; it is cleared and refilled in place, never replaced.
     */
    private List<XY_list> dataList = new ArrayList<>();
    private String channel = "";
    private String title = "";
    /**
     * Ten rows per page; pageIndex is the zero-based page last requested. A page n result is
     * appended only while dataList has at most pageSize*n rows.
     */
    private int pageSize = 10, pageIndex = 0;
    /**
     * Tell ShowMessageHandler whether a message answers a pull-down or a pull-up; both are cleared
     * after each message.
     */
    private boolean loadingMore = false, refreshing = false;
    /**
     * dataList index of the last clicked row, read by the REQUEST_ZAN result; -1 until a row is
     * clicked.
     */
    private int selectedPosition = -1;
    private TipsView tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiangying_show);
        itemData = (XY_home_item) getIntent().getSerializableExtra("map");
        headData = (XY_home_head) getIntent().getSerializableExtra("head_map");
        if (itemData != null) {
            channel = itemData.getChannel();
            title = itemData.getTitle();
        }
        if (headData != null) {
            // Runs after the item branch, so a head extra overrides an item extra when both are
            // present.
            channel = headData.getChannel();
            title = headData.getClassCn();
        }
        // NewsRouter（/news/xiangying/show）传的是栏目id和标题
        if (itemData == null && headData == null) {
            channel = getIntent().getStringExtra("classId");
            title = getIntent().getStringExtra("title");
        }
        initViews();
    }

    private void initViews() {
        leftButton = (ImageView) findViewById(R.id.common_left);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        titleView = (FontTextView) findViewById(R.id.common_center);
        publishLayout = (LinearLayout) findViewById(R.id.xiangying_show_publish);
        // 隐藏右侧按钮
        rightButton.setVisibility(View.INVISIBLE);
        // 设置标题
        titleView.setText(title);
        // 对返回键和发表按钮设置监听器
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        publishLayout.setOnClickListener(this);
        // 初始化加载列表
        listView = (PullToRefreshListView) findViewById(R.id.xiangying_show_list);
        // BOTH enables pull-up, which onPullUpToRefresh uses to fetch the next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverscrollFooter(null);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        // adapter
        listAdapter = new XiangYingShowAdapter(this, dataList);
        listView.setAdapter(listAdapter);

        // Marks the first load as a refresh even before the pull-down callback sets the flag
        // itself.
        refreshing = true;
        tips = new LoadingTips(this, listView, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                listView.setRefreshing(true);
            }
        });

        listView.setRefreshing();// 请求数据
    }

    private void loadList() {
        if (refreshing) {
            // With an empty list, the fetcher's return value fills the screen at once, and the
            // later message replaces it. Otherwise the return value is ignored and only the
            // message updates the list.
            if (dataList == null || dataList.size() <= 0) {
                dataList.clear();
                dataList.addAll(XiangyingListFetcher.fetchXiangyingList(this,
                        0, channel, new Messenger(new ShowMessageHandler(this))));
                listAdapter.setData(dataList);
            }
            else
                XiangyingListFetcher.fetchXiangyingList(this, 0, channel,
                        new Messenger(new ShowMessageHandler(this)));
        } else {
            List<XY_list> datas = XiangyingListFetcher.fetchXiangyingList(this,
                    pageIndex, channel,
                    new Messenger(new ShowMessageHandler(this)));
            if (datas != null) {
                // Example: 10 rows and pageIndex 1 gives 10 < 20, so the returned rows are
                // appended here. If that makes 20 rows, the handler's check 20 <= 10 fails and the
                // same page is not added twice.
                if (dataList.size() < pageSize * (pageIndex + 1)) {
                    dataList.addAll(datas);
                    listAdapter.setData(dataList);
                }
            }
        }
        pageSize = 10;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.xiangying_show_publish:
                // Without login, the login screen opens with isCallBack true; a RESULT_OK for
                // request 1001 then opens the submit screen.
                if (PreferenceHelper.isLoggedIn(this)) {
                    openSubmitActivity();
                } else {
                    Intent loginIntent = new Intent(XiangYingShowActivity.this,
                            LoginActivity.class);
                    loginIntent.putExtra("isCallBack", true);
                    startActivityForResult(loginIntent,
                            1001);
                }
                break;
            case R.id.common_left:
                finish();
                break;
        }
    }

    private void openSubmitActivity() {
        Intent intent = new Intent(this, XiangYingSubmitActivity.class);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position,
                            long id) {
        if (this.dataList == null || this.dataList.size() <= 0)
            return;
        // List positions run one row ahead of dataList, so position 1 maps to index 0.
        final int index = position - 1;
        final XY_list item = this.dataList.get(index);
        // Kept for onActivityResult, which updates this row's support count.
        selectedPosition = index;
        item.setIsOpenPl(false);
        ItemNavigator.openItem(XiangYingShowActivity.this, item);
        // 1000 ms later the clicked row is redrawn with the item's vhits, while the list still
        // holds the item at that index.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listAdapter != null && index < dataList.size() && dataList.get(index) == item) {
                    listAdapter.updateItem(index, item.getVhits(), view);
                }
            }
        }, 1000);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(
                getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // Set here because onPullDownToRefresh can fire again after the first load cleared the
        // flag.
        refreshing = true;
        loadList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Advanced before loading; the handler steps it back on errors and on the "no more"
        // result.
        pageIndex++;
        loadingMore = true;
        loadList();
    }

    /**
     * Static and weakly referencing the activity, so a late result does not keep a finished screen
     * in memory.
     */
    private static class ShowMessageHandler extends Handler {

        WeakReference<XiangYingShowActivity> activityRef;

        ShowMessageHandler(
                XiangYingShowActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<XY_list> datas;
            if (activityRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                case -99:
                    // During a pull-up, the page is undone only if none of its rows arrived.
                    // Example: pageIndex 2 with 20 rows gives 20 <= 20, so pageIndex drops to 1.
                    if (activityRef.get().loadingMore) {
                        // 错误时
                        if (activityRef.get().dataList.size() <= activityRef.get().pageSize * activityRef.get().pageIndex) {
                            activityRef.get().pageIndex--;
                        }
                    }
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
                case -1:
                case 3:
                    // Error codes -1 and 3 always undo a pull-up page. On a refresh they empty the
                    // list, so the tips show the empty-result state.
                    if (activityRef.get().loadingMore) {
                        activityRef.get().pageIndex--;
                    }
                    if (activityRef.get().refreshing) {
                        activityRef.get().dataList.clear();
                        if (activityRef.get().listAdapter != null) {
                            activityRef.get().listAdapter.setData(activityRef.get().dataList);
                        }
                    }
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
                case 0:
                    // Code 0 replaces the list only for a refresh; during a pull-up it changes
                    // nothing except ending the load below.
                    if (activityRef.get().refreshing) {
                        datas = (List<XY_list>) msg.getData().getParcelableArrayList("list")
                                .get(0);
                        activityRef.get().dataList.clear();
                        activityRef.get().dataList.addAll(datas);
                        activityRef.get().pageIndex = 0;
                        activityRef.get().listAdapter.setData(activityRef.get().dataList);
                    }
                    break;
                case 1:
                    // A refresh replaces all rows and restarts paging at 0. A pull-up appends only
                    // when the rows were not already appended from loadList's return value.
                    if (activityRef.get().refreshing) {
                        datas = (List<XY_list>) msg.getData().getParcelableArrayList("list")
                                .get(0);
                        activityRef.get().dataList.clear();
                        activityRef.get().dataList.addAll(datas);
                        activityRef.get().pageIndex = 0;
                    } else {
                        datas = (List<XY_list>) msg.getData().getParcelableArrayList("list")
                                .get(0);
                        if (activityRef.get().dataList.size() <= activityRef.get().pageSize * activityRef.get().pageIndex) {
                            activityRef.get().dataList.addAll(datas);
                        }
                    }
                    activityRef.get().listAdapter.setData(activityRef.get().dataList);
                    break;
                case 2:
                    // The server reports no further page, so the page just requested is undone and
                    // the next pull-up asks for it again.
                    activityRef.get().pageIndex--;
                    ToastUtil.show(activityRef.get(),
                            "没有更多了！");
                    break;
            }

            // Clears both flags after any message, so the next message is not taken as the answer
            // to this request.
            if (activityRef.get().loadingMore || activityRef.get().refreshing) {
                activityRef.get().loadingMore = false;
                activityRef.get().refreshing = false;
            }
            activityRef.get().listView.onRefreshComplete();

            // True shows the empty-result state over the list when no rows remain.
            if (activityRef.get().dataList.size() == 0) {
                activityRef.get().tips.showResult(true, msg.arg1, (String) msg.obj);
            } else {
                activityRef.get().tips.showResult(false, msg.arg1, (String) msg.obj);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    openSubmitActivity();
                }
                break;
            case REQUEST_ZAN:
                if (resultCode == Activity.RESULT_OK) {
                    int zanCount = -1;
                    if (data != null)
                        zanCount = data.getIntExtra("zanCount", -1);
                    // Needs an earlier row click to set selectedPosition. When no intent came
                    // back, the count written is -1.
                    dataList.get(selectedPosition).setSupport(
                            String.valueOf(zanCount));
                    if (listAdapter != null) {
                        listAdapter.updateItem(selectedPosition, zanCount,
                                listView.getRefreshableView());
                    }
                }
                break;
            default:
                break;
        }
        // The base class still receives every result after this screen's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
