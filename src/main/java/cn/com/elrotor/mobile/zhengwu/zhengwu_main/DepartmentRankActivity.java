/*
 * Shows government bodies with a count for each and opens a body's detail page on tap. onCreate
 * starts RankingLoader with a Messenger wrapping RankHandler, then binds RankAdapter to the
 * rankings list. The loader's return value is not used, so rows appear only when RankHandler
 * receives arg1 1, refills rankings in place and notifies the adapter. A tap builds a
 * Wenzheng_department from the row's gov id and name and sends it as the "department" extra to
 * BumenIndicatorActivity.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.elrotor.mobile.commonutil.base.BaseSlideBackActivity;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.RankingLoader;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_ranking_item;
import cn.com.elrotor.mobile.zhengwu.department.BumenIndicatorActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 机构排行
 */
public class DepartmentRankActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private ListView listView;//listview

    private RankAdapter rankAdapter;//adapter
    /**
     * Shared by the activity and the adapter. It is only ever changed in place, so both keep
     * seeing the same object.
     */
    private List<Wenzheng_ranking_item> rankings = new ArrayList<>();//排行数据

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_rank);//定下页面
        listView = (ListView) findViewById(R.id.fragment_zhengwu_complain_tell_listview);//拿到listview
        initCommonTitleBar("机构排行", 0, 0, 0, View.INVISIBLE, this);//定下标题栏
        // Only starts the request. The reply comes as a message handled on the main thread after
        // onCreate returns, so rankAdapter is already set by then.
        loadRankings();//加载排行数据
        rankAdapter = new RankAdapter(this, rankings);//新建adapater
        listView.setAdapter(rankAdapter);//将adapter放进listview
        //listview 的点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent detailIntent = new Intent(DepartmentRankActivity.this, BumenIndicatorActivity.class);//意图去到部门页
                // Only id and name are copied; the department's other fields keep whatever the
                // no-argument constructor gives them.
                Wenzheng_department department = new Wenzheng_department();//新建实体类==部门
                department.setGov_id(rankings.get(i).getGov_id());//传入id
                department.setGov_name(rankings.get(i).getGov_name());//传入name
                // putExtra accepts the object only because Wenzheng_department matches one of its
                // overloads, such as Parcelable or Serializable.
                detailIntent.putExtra("department", department);//打包实体类
                startActivity(detailIntent);//启动页面

            }
        });

    }

    /***
     * 点击事件监听
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The title bar's left button has this activity as its listener, and tapping it closes the
        // screen.
        if (v.getId() == R.id.common_left) {
            finish();
        }
    }

    /***
     * 加载排行数据
     */
    public void loadRankings() {
        RankingLoader.loadRankings(this, new Messenger(new RankHandler(this)));//从请求类拿到数据
    }

    /***
     * Handler类
     */
    private static class RankHandler extends Handler {

        /**
         * Held weakly so a queued reply does not keep a closed activity alive; the message is
         * dropped once the reference is cleared.
         */
        WeakReference<DepartmentRankActivity> activityRef;

        RankHandler(DepartmentRankActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DepartmentRankActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // arg1 1 carries the list as the first element of the bundle's parcelable list under
            // "list". -99 shows the string in obj, and other codes are ignored.
            switch (msg.arg1) {
                case 1:
                    List<Wenzheng_ranking_item> list = (List<Wenzheng_ranking_item>) msg.getData().getParcelableArrayList("list").get(0);
                    activity.rankings.clear();
                    activity.rankings.addAll(list);
                    activity.rankAdapter.notifyDataSetChanged();
                    break;
                case -99:
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /***
     * adapter 类
     */
    private class RankAdapter extends BaseAdapter {

        private Context context;//上下文
        /**
         * Same object as the activity's rankings, so the handler's clear and addAll show after
         * notifyDataSetChanged.
         */
        private List<Wenzheng_ranking_item> rankings;//数据源

        /***
         * adapter 构造器
         * @param context  上下文
         * @param rankings  数据源
         */
        public RankAdapter(Context context, List<Wenzheng_ranking_item> rankings) {
            this.context = context;
            this.rankings = rankings;
        }

        @Override
        public int getCount() {
            return rankings.size();
        }//拿到数据源大小

        @Override
        public Object getItem(int i) {
            return rankings.get(i);
        }//拿到数据源对应下标数据

        @Override
        public long getItemId(int i) {
            return i;
        }//默认为对应下标

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated only when none can be recycled. The ViewHolder in the tag
            // saves two findViewById calls on each reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_department_rank_listview, null);//将模板文件转化=实例化
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_complain);//拿到对应id==&findview
                holder.numView = (TextView) convertView.findViewById(R.id.item_rank_num);
                convertView.setTag(holder);//放进holder中复用
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each row shows the body's name and its nums value in separate views.
            if(rankings != null && rankings.size() > 0) {
                holder.nameView.setText(rankings.get(i).getGov_name());//设置数据
                holder.numView.setVisibility(View.VISIBLE);
                holder.numView.setText(rankings.get(i).getNums());
            }
            return convertView;
        }

        /***
         * Holder类
         */
        private class ViewHolder {
            TextView nameView;//name
            TextView numView;//Num
        }
    }

}
