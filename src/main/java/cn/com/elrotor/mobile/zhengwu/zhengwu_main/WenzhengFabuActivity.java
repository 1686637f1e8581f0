/*
 * Shows a paged list of department posts, with pull-down to reload and pull-up to fetch the next
 * page. The refresh listener sets either reloadingFirstPage or loadingMore and calls loadPosts,
 * which requests a page from DepartmentPostLoader with a Messenger wrapping PostHandler.
 * PostHandler reads both flags to decide whether a result replaces or extends posts, and rolls
 * pageIndex back when a page fails or is empty. It then clears the flags and ends the refresh
 * animation. The flags must be set before loadPosts runs, because only the handler resets them.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentPostLoader;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_post_item;
import cn.com.elrotor.mobile.zhengwu.department.PostAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 问政发布列表页面
 */
public class WenzhengFabuActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private PullToRefreshListView listView;//拉升listview
    private PostAdapter adapter;//适配器
    private List<Wenzheng_department_post_item> posts = new ArrayList<>();//发布列表数据

    /**
     * Set by a pull-up and cleared by PostHandler. It tells the handler to append and to roll back
     * pageIndex on failure.
     */
    public boolean loadingMore = false;//是否加载更多数据
    /**
     * Set by setup and by pull-down. It tells the handler to replace the list and reset pageIndex
     * to 0.
     */
    public boolean reloadingFirstPage = false;//重新加载首页
    /**
     * Zero-based index of the page last requested. It is raised before a pull-up request and
     * lowered again when that page fails or has no more data.
     */
    public int pageIndex = 0;//页面下标

    /**
     * Rows per page assumed by the paging checks in loadPosts and PostHandler.
     */
    private int pageSize = 10;

    /**
     * Oncreate;
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wenzheng_fabu);//加载发布界面
        initCommonTitleBar("问政发布", 0, 0, 0, View.INVISIBLE, this);//初始化标题Bar
        listView = (PullToRefreshListView) findViewById(R.id.fragment_zhengwu_wenzheng_listview);//设置为pulltorefresh样式
        // BOTH enables pulling down at the top and pulling up at the bottom, which map to the two
        // refresh callbacks.
        listView.setMode(PullToRefreshBase.Mode.BOTH);//设置加载的样式，即上下加载
        listView.getRefreshableView().setOverscrollFooter(null);//设置拖到底部时显示的
        setupList();
    }

    /***
     * listview的刷新监听，事件监听等
     */
    private void setupList() {
        adapter = new PostAdapter(this, posts);//adapter
        listView.setAdapter(adapter);//设置listview的适配器
        listView.setOnRefreshListener(refreshListener);//设置监听
        listView.setOnItemClickListener(itemClickListener);//设置点击监听
        reloadingFirstPage = true;//设置为重新加载
        // Starting the refresh in code runs the pull-down callback, so the first page goes through
        // the same loadPosts path as a manual reload.
        listView.setRefreshing(true);//为重新刷新

    }

    /***
     * OnItemClickListener()
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {//点击监听
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {//点击事件
            if(posts != null && posts.size()>0) {
                // The pull-to-refresh list puts its loading header at position 0 of the inner
                // ListView, so row n of posts sits at position n + 1.
                Wenzheng_department_post_item post = posts.get(position - 1);
                NewsRouter.jump(WenzhengFabuActivity.this, post.getRouter());
            }
        }
    };
    /***
     * OnRefreshListener2()
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {//刷新监听

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新监听
            String label = DateUtils.formatDateTime(WenzhengFabuActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);//时间戳

            // Update the LastUpdatedLabel
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            // Set before loadPosts so both loadPosts and the handler treat this as a first-page
            // reload.
            reloadingFirstPage = true;
            loadPosts();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Incremented first so the request asks for the next page; the handler lowers it again
            // if that page fails or is empty.
            pageIndex++;
            loadingMore = true;
            loadPosts(); //上拉刷新监听

        }
    };

    /***
     * 加载问政数据
     */
    private void loadPosts(){
        if (reloadingFirstPage) { //第一次加载
            // With rows already shown, only the request is sent and the handler swaps the list
            // when it answers. With none, whatever the loader returns right away is shown while
            // the request runs.
            if(posts != null && posts.size() >0) {//刷新
                DepartmentPostLoader.loadDepartmentPosts(this, "0",
                        "0", new Messenger(new PostHandler(this)));
            }else{
                posts.clear();
                posts.addAll(DepartmentPostLoader.loadDepartmentPosts(this, "0",
                        "0", new Messenger(new PostHandler(this))));
                adapter.notifyDataSetChanged();
            }
        } else {
            List<Wenzheng_department_post_item> morePosts = DepartmentPostLoader.loadDepartmentPosts(this,
                    pageIndex+"", "0", new Messenger(new PostHandler(this)));
            // Appends the returned rows only while posts holds fewer rows than full pages up to
            // pageIndex would. For example, with pageIndex 1 and 10 rows, 10 < 20 and the rows are
            // added; with 20 rows nothing is added here.
            if(morePosts != null && posts.size() < pageSize *(pageIndex+1)) {
                posts.addAll(morePosts);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 单击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.common_left) {
            finish();
        }
    }

    /***
     * PostHandler();
     */
    private static class PostHandler extends Handler {

        WeakReference<WenzhengFabuActivity> activityRef;

        PostHandler(WenzhengFabuActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WenzhengFabuActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // arg1 1 carries rows as the first element of the "list" parcelable list, and -1 and 3
            // are handled the same way. 2 always steps pageIndex back and shows "no more", and -99
            // shows the string in obj.
            switch (msg.arg1) {
                case 1:
                    // Checked before loadingMore, so a reload replaces the list and resets paging
                    // even if loadingMore is also set.
                    if(activityRef.get().reloadingFirstPage) {
                        List<Wenzheng_department_post_item> list = (List<Wenzheng_department_post_item>) msg.getData().getParcelableArrayList("list").get(0);
                        activityRef.get().posts.clear();
                        activityRef.get().posts.addAll(list);
                        activityRef.get().pageIndex = 0;
                    }else if(activityRef.get().loadingMore){
                        List<Wenzheng_department_post_item> list = (List<Wenzheng_department_post_item>) msg.getData().getParcelableArrayList("list").get(0);
                        activityRef.get().posts.addAll(list);
                    }
                    if (activityRef.get().adapter != null) {
                        activityRef.get().adapter.notifyDataSetChanged();
                    }
                    break;
                case -1:
                case 3:
                    // Undoes the pull-up's increment so the same page is requested next time; a
                    // failed reload empties the list instead.
                    if(activityRef.get().loadingMore) {
                        activityRef.get().pageIndex--;
                    }
                    if(activityRef.get().reloadingFirstPage) {
                        activityRef.get().posts.clear();
                        if (activityRef.get().adapter != null) {
                            activityRef.get().adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 2:
                    // Lowered regardless of the flags, since the requested page holds no rows.
                    activityRef.get().pageIndex--;
                    ToastUtil.show(activityRef.get(), "没有更多了！");
                    break;
                case -99:
                    if(activityRef.get().loadingMore) {
                        int size = activityRef.get().posts.size();
                        int ps = activityRef.get().pageSize;
                        // Steps back only if the requested page added no rows. For example, with
                        // pageIndex 2, pageSize 10 and 20 rows, 20 <= 20, so page 2 is missing and
                        // pageIndex returns to 1; with 25 rows it stays at 2.
                        if(size <= activityRef.get().pageIndex * ps){
                            activityRef.get().pageIndex--;
                        }
                    }
                    ToastUtil.show(activityRef.get(), (String) msg.obj);
                    break;
            }
            // Runs after every arg1 value. Clearing both flags here lets the next pull start
            // clean, and onRefreshComplete stops the spinner; if neither flag was set, the spinner
            // is left alone.
            if(activityRef.get().loadingMore || activityRef.get().reloadingFirstPage) {
                activityRef.get().loadingMore = false;
                activityRef.get().reloadingFirstPage = false;
                activityRef.get().listView.onRefreshComplete();
            }
        }
    }

}
