/*
 * Shows the government departments for one fixed department id, with pull to refresh. The refresh
 * started at startup and every pull call loadDepartments, which asks DepartmentLoader for the list
 * with a Messenger wrapping DepartmentHandler. When no rows are shown yet, the loader's immediate
 * return value is displayed while the request runs. DepartmentHandler then replaces departments,
 * rebuilds cachedDepartments as a copy, pushes the list to DepartmentAdapter2 through setGroups,
 * and always ends the refresh animation.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.commonutil.widget.FontTextView;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentLoader;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;
import cn.com.elrotor.mobile.zhengwu.department.DepartmentAdapter2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 问政部门列表页面
 */
public class ZhengwubumenActivity extends BaseSlideBackActivity implements View.OnClickListener{

    private PullToRefreshListView listView;

    private DepartmentAdapter2 adapter;//适配器

    private String departmentId;//部门id
    private List<Wenzheng_department> departments = new ArrayList<>();//部门列表数据
    /**
     * Separate list holding the same department objects as departments; copyDepartments rebuilds
     * it after each change.
     */
    private List<Wenzheng_department> cachedDepartments = new ArrayList<>();//缓存部门列表数据

    /**
     * The title bar views are looked up by hand here rather than through initCommonTitleBar, and
     * only the back button gets a listener.
     */
    public ImageView backButton;//返回
    public ImageButton rightButton;
    public FontTextView titleView;

    /**
     * Oncreate;
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_zhengwu_bumen);//加载部门界面
        listView = (PullToRefreshListView) findViewById(R.id.fragment_zhengwu_bumen_listview);//设置为pulltorefresh样式
        listView.getRefreshableView().setOverscrollFooter(null);//设置拖到底部时显示的
        initViews();
    }

    /***
     * 初始化标题栏
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.common_left);
        rightButton = (ImageButton) findViewById(R.id.common_right);
        titleView = (FontTextView) findViewById(R.id.common_center);
        titleView.setText("政务机关部门");

        backButton.setOnClickListener(this);

        // Fixed id sent with every request this screen makes.
        departmentId = "1555";//部门id
        adapter = new DepartmentAdapter2(this, departments);//适配器更新
        listView.setAdapter(adapter);//设置listview的适配器
        listView.setOnRefreshListener(refreshListener);//刷新监听
        // Triggers the refresh listener, so the first load takes the same path as a manual pull.
        listView.setRefreshing(true);//刷新为true
    }


    /***
     * 单击事件监听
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
     * OnRefreshListener2()
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // Both pull directions reload the whole list, since this screen has no paging.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            loadDepartments();
        }

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {//下拉刷新
            String label = DateUtils.formatDateTime(ZhengwubumenActivity.this,
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_ABBREV_ALL);//获取时间

            // 更新时间戳
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            loadDepartments();
        }
    };

    private void loadDepartments(){
        // With rows present, only the request is sent and the handler replaces the list. Otherwise
        // the loader's return value is shown right away.
        if (departments != null && departments.size() > 0) {//如果有部门数据
            DepartmentLoader.loadDepartments(this, departmentId, "1", new Messenger(new DepartmentHandler(this)));//刷新数据
        } else {//没有数据--加载部门数据
            departments.clear();//设置为空
            cachedDepartments.clear();

            // Runs while departments is still empty, so cachedDepartments stays empty until the
            // handler copies the loaded list.
            copyDepartments();
            departments.addAll(DepartmentLoader.loadDepartments(this, departmentId, "1", new Messenger(new DepartmentHandler(this))));//新拉数据
            adapter.setGroups(departments);//更新设置数据
        }
    }

    /**
     * Copies references, not departments, so an edit to one object shows in both lists. It clears
     * first, so repeated calls never double the entries.
     */
    private void copyDepartments(){
        cachedDepartments.clear();
        for(Wenzheng_department department :departments){
            cachedDepartments.add(department);
        }
    }

    private static class DepartmentHandler extends Handler {

        /**
         * Held weakly so a late reply does not keep a closed activity alive; such a reply is
         * ignored.
         */
        WeakReference<ZhengwubumenActivity> activityRef;

        DepartmentHandler(ZhengwubumenActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ZhengwubumenActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // arg1 1 carries the list as the first element of the "list" parcelable list, and -1
            // and 3 empty both lists and the adapter. -99 shows the text in obj, and other codes
            // change nothing.
            switch (msg.arg1) {
                case 1:
                    List<Wenzheng_department> list = (List<Wenzheng_department>) msg.getData().getParcelableArrayList("list").get(0);//拿到部门的parcel对象
                    activity.departments.clear();
                    activity.departments.addAll(list);
                    activity.cachedDepartments.clear();
                    activity.copyDepartments();
                    if (activity.adapter != null){
                        activity.adapter.setGroups(activity.departments);//adapter更新数据
                    }
                    break;
                case -1:
                case 3:
                    activity.departments.clear();
                    activity.cachedDepartments.clear();
                    activity.copyDepartments();
                    if(activity.adapter != null){
                        activity.adapter.setGroups(activity.departments);//adapter设置数据
                    }
                    break;
                case -99:
                    ToastUtil.show(activity, (String) msg.obj);
                    break;
            }
            // Called for every message, including unknown codes, so the refresh spinner always
            // stops once a reply arrives.
            activity.listView.onRefreshComplete();
        }
    }
}
