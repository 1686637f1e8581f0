/*
 * Shows one of two paged lists, chosen by the "position" intent extra: 0 lists the user's own
 * complaints and 1 the complaints the user follows. Pull-down reloads page 0 and pull-up asks for
 * the next page. Both go through loadData, which picks MyComplaintLoader or MyFollowLoader and
 * gives it a Messenger wrapping ComplaintHandler or FollowHandler. The handlers run on the main
 * thread and read the refreshing and loadingMore flags to decide whether to replace or append data
 * and how to adjust page. They then clear both flags, end the pull indicator and report the
 * outcome through the TipsView. Tapping a row opens ZhengwuWebActivity with that item's details.
 */
package cn.com.elrotor.mobile.zhengwu.minshengpingtai;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.api.request.MyComplaintLoader;
import cn.com.elrotor.mobile.zhengwu.api.request.MyFollowLoader;
import cn.com.elrotor.mobile.zhengwu.db.table.My_wenzheng_follow;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;
import cn.com.elrotor.mobile.zhengwu.department.ZhengwuWebActivity;
import cn.com.elrotor.mobile.zhengwu.zhengwu_main.WenzhengListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyReleaseComplaintActivity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private FontTextView titleView;
    private PullToRefreshListView listView;

    public int selectedIndex = -1;
    /**
     * A successful refresh resets page to 0. Pull-up increments it before the request, and the
     * handlers step it back when the requested page brings no data.
     */
    public int page = 0; //加载更多时的页数

    /**
     * These flags record which kind of request is outstanding. The handlers use them to choose
     * between replacing and appending, and clear both once a result arrives.
     */
    public boolean loadingMore = false; //是否正在加载更多
    public boolean refreshing = false; //是否正在刷新

    /**
     * Entry mode taken from the "position" extra: 0 for own complaints, 1 for followed complaints,
     * -1 when the extra is absent.
     */
    private int position;

    private List<Wenzheng_item> complaints = new ArrayList<>();
    private WenzhengListAdapter complaintAdapter;


    private List<My_wenzheng_follow> follows = new ArrayList<>();
    private FollowListAdapter followAdapter;

    /**
     * Page size assumed by the failure handling, which compares the list size with page *
     * pageSize. The requests themselves only send the page number.
     */
    private int pageSize = 10;

    private TipsView tipsHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_release_complaint);

        //状态栏变为透明
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));

        backButton = (ImageView) findViewById(R.id.common_left);
        titleView = (FontTextView) findViewById(R.id.common_center);
        listView = (PullToRefreshListView) findViewById(R.id.activity_my_release_complaint_lv);


        // BOTH enables pull-down refresh and pull-up load-more on the same list.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.getRefreshableView().setOverscrollFooter(null);

        backButton.setOnClickListener(this);

        position = getIntent().getIntExtra("position", -1);

        setupList();
    }

    /**
     * 按入口位置设置标题和适配器,并开始首次刷新
     */
    private void setupList() {
        // Only modes 0 and 1 attach an adapter and listeners. With -1 the list stays empty, and
        // loadData only ends the refresh.
        if (position != -1) {
            switch (position) {
                case 0:
                    titleView.setText("我发表的投诉");
                    complaintAdapter = new WenzhengListAdapter(this,complaints);
                    listView.setAdapter(complaintAdapter);
                    listView.setOnRefreshListener(refreshListener);
                    listView.setOnItemClickListener(itemClickListener);
                    break;
                case 1:
                    titleView.setText("我关注的投诉");
                    followAdapter = new FollowListAdapter(this,follows);
                    listView.setAdapter(followAdapter);
                    listView.setOnRefreshListener(refreshListener);
                    listView.setOnItemClickListener(itemClickListener);
                    break;
            }
        }

        // The first load and every retry start by calling setRefreshing(true) on the list rather
        // than loadData directly, so the request goes out through the refresh listener.
        tipsHelper = new LoadingTips(MyReleaseComplaintActivity.this, listView, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                listView.setRefreshing(true);
            }
        });

        // refreshing is set before the first load so that the first result replaces the list and
        // resets page.
        refreshing = true;
        listView.setRefreshing(true);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_left) {
            finish();
        }
    }

    /**
     * A refresh always requests page "0". Otherwise it sends the current page as a string, which
     * the pull-up handler has already incremented. Each request gets a new handler wrapped in a
     * new Messenger.
     */
    private void loadData() {

        if(position != -1) {

            if(position == 0){


                if (refreshing) {
                    MyComplaintLoader.loadMyComplaints(this, "0", new Messenger(new ComplaintHandler(this)));
                } else{
                    MyComplaintLoader.loadMyComplaints(this, page + "", new Messenger(new ComplaintHandler(this)));
                }

            }else if(position == 1){

                if (refreshing) {
                    MyFollowLoader.loadMyFollows(this, "0", new Messenger(new FollowHandler(this)));
                } else{
                    MyFollowLoader.loadMyFollows(this, page + "", new Messenger(new FollowHandler(this)));
                }
            }

        } else {
            // With no mode there is nothing to load, so the pull indicator is stopped here instead
            // of waiting for a handler.
            listView.onRefreshComplete();
        }

    }

    //listView查看某一条的监听器
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            // Data is read at pos-1, which treats the clicked position as one ahead of the list
            // index; for example, pos 3 opens item 2. The size checks only guard against an empty
            // list.
            switch (position) {
                case 0:
                    if(complaints != null && complaints.size() >0){

                        Intent intent = new Intent(MyReleaseComplaintActivity.this, ZhengwuWebActivity.class);
                        // The detail URL is built by putting the item's wid in place of the [wid]
                        // placeholder in CloudConstants.WEN_CONTENT_URL.
                        intent.putExtra("url", CloudConstants.WEN_CONTENT_URL.replace("[wid]",complaints.get(pos-1).getWid()));
                        intent.putExtra("wid", complaints.get(pos-1).getWid());
                        intent.putExtra("title", complaints.get(pos-1).getTitle());
                        intent.putExtra("id", complaints.get(pos-1).getId());
                        intent.putExtra("img",complaints.get(pos-1).getPics());
                        startActivity(intent);
                    }
                    break;
                case 1:
                    if(follows != null && follows.size() >0){

                        Intent intent = new Intent(MyReleaseComplaintActivity.this, ZhengwuWebActivity.class);
                        // Same as the complaint case, except that no "id" extra is sent for a
                        // followed item.
                        intent.putExtra("url", CloudConstants.WEN_CONTENT_URL.replace("[wid]",follows.get(pos-1).getWid()));
                        intent.putExtra("wid", follows.get(pos-1).getWid());
                        intent.putExtra("title", follows.get(pos-1).getTitle());
                        intent.putExtra("img",follows.get(pos-1).getPics());
                        startActivity(intent);

                    }
                    break;
            }

        }
    };

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

            // Stamps the pull-down header with the current date and time as its last-updated label
            // before loading.
            String label = DateUtils.formatDateTime(MyReleaseComplaintActivity.this, System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            // 显示最后更新的时间
            pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            refreshing = true;
            loadData();

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
            // page moves forward before the request; the handlers undo the step when the page
            // turns out empty or the request fails.
            page++;
            loadingMore = true;
            loadData();
        }
    };

    /**
     * Receives MyComplaintLoader results through the Messenger. The weak reference lets a finished
     * activity be collected, and any result that arrives after that is dropped.
     */
    private static class ComplaintHandler extends Handler {
        WeakReference<MyReleaseComplaintActivity> activityRef;

        ComplaintHandler(MyReleaseComplaintActivity activity) {
            activityRef = new WeakReference<MyReleaseComplaintActivity>(activity);
        }

        @Override
        //主线程
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }

            // msg.arg1 carries the outcome: 1 for data, -1 or 3 for no data, and -99 for failure,
            // with a message string in msg.obj.
            switch (msg.arg1) {
                case 1:
                    if (activityRef.get().refreshing) {
                        // The payload is the first element of the "list" parcelable array, and
                        // that element itself holds the item list.
                        List<Wenzheng_item> items = (List<Wenzheng_item>) msg.getData().getParcelableArrayList("list").get(0);
                        activityRef.get().complaints.clear();
                        activityRef.get().complaints.addAll(items);
                        // A successful refresh restarts paging at 0, so the next pull-up asks for
                        // page 1.
                        activityRef.get().page = 0;
                    } else if (activityRef.get().loadingMore) {
                        List<Wenzheng_item> feeds = (List<Wenzheng_item>) msg.getData().getParcelableArrayList("list").get(0);
                        activityRef.get().complaints.addAll(feeds);
                    }
                    if (activityRef.get().complaintAdapter != null) {
                        // Complaints reach the view through the adapter's setItems, while the
                        // followed list relies on notifyDataSetChanged over the shared list.
                        activityRef.get().complaintAdapter.setItems(activityRef.get().complaints);

                    }
                    break;
                case -1:
                case 3:
                    // When load-more finds no data, page steps back so the same page is asked for
                    // next time. When a refresh finds no data, the list is emptied.
                    if (activityRef.get().loadingMore) {
                        activityRef.get().page--; //加载更多没有数据时,页数回退一页
                        //加载更多没有数据,弱提示
                        ToastUtil.show(activityRef.get(), "没有更多了！");
                    }
                    if (activityRef.get().refreshing) {
                        activityRef.get().complaints.clear();
                        if (activityRef.get().complaintAdapter != null) {
                            activityRef.get().complaintAdapter.setItems(activityRef.get().complaints);
                        }
                    }
                    break;
                case -99: //获取失败
                    if (activityRef.get().loadingMore) {
                        int count = activityRef.get().complaints.size();
                        // A failure rolls page back only when this page added nothing. For
                        // example, with pageSize 10 and page 2, a list of 20 items or fewer means
                        // page 2 never arrived, so page returns to 1; 25 items would keep page at
                        // 2.
                        if (count <= activityRef.get().page * activityRef.get().pageSize) { //若这一页没有获取到数据
                            activityRef.get().page--;
                        }
                    }
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
            }

            // Cleanup runs only while a request flag is set. It clears both flags, stops the pull
            // indicator and passes tipsHelper three things: whether the list is empty, the result
            // code and the message.
            if (activityRef.get().loadingMore || activityRef.get().refreshing) {
                activityRef.get().loadingMore = false;
                activityRef.get().refreshing = false;
                activityRef.get().listView.onRefreshComplete();

                if (activityRef.get().complaints.size() == 0) {
                    activityRef.get().tipsHelper.showResult(true, msg.arg1, (String) msg.obj);
                } else {

                    activityRef.get().tipsHelper.showResult(false, msg.arg1, (String) msg.obj);
                }
            }

        }
    }

    /**
     * Mirrors ComplaintHandler for the followed list, with the same result codes, page rollback
     * and cleanup. It redraws with notifyDataSetChanged because FollowListAdapter holds the same
     * follows list object.
     */
    private static class FollowHandler extends Handler {
        WeakReference<MyReleaseComplaintActivity> activityRef;

        FollowHandler(MyReleaseComplaintActivity activity) {
            activityRef = new WeakReference<MyReleaseComplaintActivity>(activity);
        }

        @Override
        //主线程
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() == null) {
                return;
            }

            switch (msg.arg1) {
                case 1:
                    if (activityRef.get().refreshing) {

                        // The first element of the "list" parcelable array holds the followed
                        // items.
                        List<My_wenzheng_follow> items = (List<My_wenzheng_follow>) msg.getData().getParcelableArrayList("list").get(0);

                        activityRef.get().follows.clear();
                        activityRef.get().follows.addAll(items);
                        activityRef.get().page = 0;
                    } else if (activityRef.get().loadingMore) {
                        List<My_wenzheng_follow> feeds = (List<My_wenzheng_follow>) msg.getData().getParcelableArrayList("list").get(0);
                        activityRef.get().follows.addAll(feeds);
                    }
                    if (activityRef.get().followAdapter != null) {
                        activityRef.get().followAdapter.notifyDataSetChanged();

                    }
                    break;
                case -1:
                case 3:
                    if (activityRef.get().loadingMore) {
                        activityRef.get().page--; //加载更多没有数据时,页数回退一页
                        //加载更多没有数据,弱提示
                        ToastUtil.show(activityRef.get(), "没有更多了！");
                    }
                    if (activityRef.get().refreshing) {
                        activityRef.get().follows.clear();
                        if (activityRef.get().followAdapter != null) {
                            activityRef.get().followAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case -99: //获取失败
                    if (activityRef.get().loadingMore) {
                        int count = activityRef.get().follows.size();
                        if (count <= activityRef.get().page * activityRef.get().pageSize) { //若这一页没有获取到数据
                            activityRef.get().page--;
                        }
                    }
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
            }

            if (activityRef.get().loadingMore || activityRef.get().refreshing) {
                activityRef.get().loadingMore = false;
                activityRef.get().refreshing = false;
                activityRef.get().listView.onRefreshComplete();

                if (activityRef.get().follows.size() == 0) {
                    activityRef.get().tipsHelper.showResult(true, msg.arg1, (String) msg.obj);
                } else {

                    activityRef.get().tipsHelper.showResult(false, msg.arg1, (String) msg.obj);


                }
            }

        }
    }

}
