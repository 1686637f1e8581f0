/*
 * Shows a list of complaint hotlines and lets the user dial one. onCreate asks
 * ComplaintsHotlineLoader for the list and hands that same list object to HotlineAdapter. When the
 * loader later posts a result through a Messenger, HotlineHandler replaces the list's contents in
 * place and tells the adapter to redraw. Tapping a row opens a ConfirmDialog showing the name and
 * number. Confirming opens the dialer with a tel: URI.
 */
package cn.com.elrotor.mobile.zhengwu.zhengwu_main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.ComplaintsHotlineLoader;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_complaints_hotline_item;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 热线投诉
 *
 */
public class ComplainTellActivity extends BaseSlideBackActivity implements View.OnClickListener {

    private ListView listView;//listview

    private HotlineAdapter hotlineAdapter;//适配器
    /**
     * Starts empty and is replaced by whatever fetchHotlines returns. From then on it must stay
     * the same object the adapter holds, because the handler only clears and refills it.
     */
    private List<Wenzheng_complaints_hotline_item> hotlines = new ArrayList<>();//热线列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));
        listView = (ListView) findViewById(R.id.fragment_zhengwu_complain_tell_listview);//关联listview

        if (getResources().getBoolean(R.bool.is_back_icon_white)) {
            initCommonTitleBar("投诉热线", R.mipmap.icon_back_white, 0, 0, View.INVISIBLE, this);
        } else {
            initCommonTitleBar("投诉热线", 0, 0, 0, View.INVISIBLE, this);
        }
        // Must run before the adapter is built, because loadHotlines reassigns hotlines. Building
        // the adapter first would bind it to the discarded empty list, and handler updates would
        // never show.
        loadHotlines();//加载热线
        hotlineAdapter = new HotlineAdapter(this, hotlines);//传入上下文和热线列表
        listView.setAdapter(hotlineAdapter);//设置listview的adapter显示内容
        //listview的点击监听
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
                final ConfirmDialog dialog = ConfirmDialog.showConfirm(ComplainTellActivity.this, "拨打", "取消");
                // Row position maps straight onto hotlines because this ListView has no header
                // rows. The same index is read again when the call is confirmed.
                dialog.setMessage("确定拨打\n\n" + hotlines.get(position).getName() + ":" + hotlines.get(position).getTel()); //弹窗显示拨打的内容

                // confirmButton() installs a plain dismiss listener every time it is called, so
                // this listener must be set on its return value afterwards to replace it.
                dialog.confirmButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();//弹窗消失
                        //意图+打电话
                        Intent pnoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + hotlines.get(position).getTel()));
                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is needed.
                        startActivity(pnoneIntent);
                    }
                });
                dialog.show();//展示出弹窗
            }
        });

    }

    /**
     * 监听事件单击
     *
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

    /**
     * 加载热线
     */
    public void loadHotlines() {
        // The returned list is shown at once, possibly empty. Whatever the loader sends later
        // arrives through HotlineHandler on the main thread, because the handler is created there
        // in onCreate.
        hotlines = ComplaintsHotlineLoader.fetchHotlines(this, new Messenger(new HotlineHandler(this)));//拿到热线列表
    }

    /**
     * Handler类
     */
    private static class HotlineHandler extends Handler {

        /**
         * Held weakly so a pending message does not keep a finished activity alive; handleMessage
         * drops the message once the reference is cleared.
         */
        WeakReference<ComplainTellActivity> activityRef;

        HotlineHandler(ComplainTellActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ComplainTellActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            // arg1 1 carries the new list as the first element of the bundle's parcelable list
            // under "list". -99 carries a message string in obj, and any other code is ignored.
            switch (msg.arg1) {
                case 1:
                    List<Wenzheng_complaints_hotline_item> list = (List<Wenzheng_complaints_hotline_item>) msg.getData().getParcelableArrayList("list").get(0);
                    activity.hotlines.clear();
                    activity.hotlines.addAll(list);
                    activity.hotlineAdapter.notifyDataSetChanged();
                    break;
                case -99:
                    Toast.makeText(activity, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * adapter类
     */
    private class HotlineAdapter extends BaseAdapter {

        private Context context;//上下文
        /**
         * Same list object as the activity's hotlines, so in-place changes show after
         * notifyDataSetChanged.
         */
        private List<Wenzheng_complaints_hotline_item> hotlines;//源数据

        /**
         * adapter 构造器
         *
         * @param context  上下文
         * @param hotlines
         */
        public HotlineAdapter(Context context, List<Wenzheng_complaints_hotline_item> hotlines) {
            this.context = context;
            this.hotlines = hotlines;
        }

        @Override
        public int getCount() {
            return hotlines.size();
        }//说拿到源数据的大小

        @Override
        public Object getItem(int i) {
            return hotlines.get(i);
        }//拿到下标数据

        @Override
        public long getItemId(int i) {
            return i;
        }//下标数据id默认相等

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // convertView is null only when the ListView has no row to recycle. Recycled rows keep
            // their ViewHolder in the tag, so findViewById runs once per row view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_activity_complain_listview, null);//将模板转化为view==实例化
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_complain);//拿到id
                convertView.setTag(holder);//传入holder，快速复用
            } else {
                holder = (ViewHolder) convertView.getTag();//拿到对应的holder
            }
            // Each row shows the name and number joined by a colon; for example, name A with tel
            // 12345 reads "A:12345".
            if(hotlines != null && hotlines.size()>0) {
                holder.nameView.setText(hotlines.get(i).getName() + ":" + hotlines.get(i).getTel());//对应的设置数据
            }
            return convertView;
        }

        /**
         * Holder类
         */
        private class ViewHolder {
            TextView nameView;//TV
        }
    }

}
