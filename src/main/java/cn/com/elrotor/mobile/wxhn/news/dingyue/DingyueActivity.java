/*
 * Keeps two in-memory lists: myList, the subscribed channels shown in one grid, and moreList, the
 * union of unsubscribed channels across every category grid. Each subscribe, and each successful
 * unsubscribe, writes through DingyueManager and then calls showChannels, which first saves the
 * current order and then reloads both lists from storage. Reordering only changes myList in memory
 * and sets changed. The fields changed and toClassid collect what happened during the visit and
 * are read once in finish to choose which local broadcast to send.
 */
package cn.com.elrotor.mobile.wxhn.news.dingyue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.StatusBarUtils;
import cn.com.elrotor.mobile.commonutil.widget.NoScrollGridView;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseSwipeBackActivity;
import cn.com.elrotor.mobile.wxhn.news.db.dingyue.Dingyue_list;
import cn.com.elrotor.mobile.wxhn.news.fetch.DingyueManager;
import cn.com.elrotor.xhncloud.R;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目订阅：上方为已订阅栏目，下方按分类列出未订阅栏目。
 * 点击未订阅栏目即订阅；编辑状态下点击已订阅栏目即取消订阅（flag为1的固定栏目除外），
 * 非编辑状态下点击已订阅栏目则返回新闻页并切换到该栏目。
 * 长按已订阅栏目把它前移一位（flag为1的固定栏目始终在最前，不移动也不被越过）。
 * 离开时，订阅或排列有变化则保存排列顺序并发送 dingyue.changed，否则只选中栏目时发送 main.jump.to.what，
 * 两者都带 toClassid。
 * 由新闻页的订阅按钮（无参数）或城市栏目头部（ARouter，isCity / isCounty）打开，
 * 后者把市州或区县分类排在最前。
 */
@Route(path = "/dingyue/act")
public class DingyueActivity extends BaseSwipeBackActivity implements View.OnClickListener {

    /**
     * Both actions are sent through LocalBroadcastManager from finish, so only receivers
     * registered in this process get them.
     */
    public static final String ACTION_DINGYUE_CHANGED = "cn.com.elrotor.mobile.wxhn.dingyue.changed";
    public static final String ACTION_JUMP_TO_WHAT = "cn.com.elrotor.mobile.wxhn.main.jump.to.what";

    private NoScrollGridView myGrid;
    private LinearLayout moreLayout;
    private TextView editText;

    private ChannelAdapter myAdapter;
    /**
     * The same instance backs myAdapter and is compared by reference in ChannelAdapter.getView, so
     * it is cleared and refilled, never reassigned.
     */
    private ArrayList<Dingyue_list> myList = new ArrayList<>();
    private ArrayList<Dingyue_list> moreList = new ArrayList<>();

    private boolean editing = false;
    /**
     * Set by any successful subscribe, unsubscribe or move; cleared only after the broadcast in
     * finish.
     */
    private boolean changed = false;
    /**
     * Classid to switch to on leaving; 0 means none.
     */
    private int toClassid = 0;
    private boolean isCity;
    private boolean isCounty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingyue);
        StatusBarUtils.setTransparentStatusBarWithPadding(this, false, findViewById(R.id.top_bar));
        initCommonTitleBar("栏目订阅", this);

        // Read before showChannels, whose sortTypes call depends on these flags.
        isCity = getIntent().getBooleanExtra("isCity", false);
        isCounty = getIntent().getBooleanExtra("isCounty", false);

        editText = (TextView) findViewById(R.id.dingyue_edit);
        editText.setOnClickListener(this);
        myGrid = (NoScrollGridView) findViewById(R.id.dingyue_my_grid);
        moreLayout = (LinearLayout) findViewById(R.id.dingyue_more_layout);

        myAdapter = new ChannelAdapter(myList);
        myGrid.setAdapter(myAdapter);
        myGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMyChannelClick(myList.get(position));
            }
        });
        myGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press so the item click does not also fire.
                moveForward(position);
                return true;
            }
        });
        // The channels loaded here keep the isNew values read before clearNewFlags runs on the
        // next line.
        showChannels();
        // 新栏目标记只在第一次看到时显示
        DingyueManager.clearNewFlags(this);
    }

    /**
     * 重新读取已订阅栏目和各分类下未订阅的栏目
     */
    private void showChannels() {
        // 先保存排列顺序，重新读取后移动过的栏目仍在原位（第一次读取前列表为空，不保存）
        DingyueManager.saveOrders(this, myList, moreList);
        myList.clear();
        myList.addAll(DingyueManager.loadSubscriptions(this));
        myAdapter.notifyDataSetChanged();

        // Category views and their adapters are rebuilt from scratch on every reload; only
        // myAdapter survives.
        moreLayout.removeAllViews();
        moreList.clear();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String type : sortTypes(PreferenceHelper.getColumnTypes(this))) {
            // final because the click listener below captures it; each group's listener indexes
            // its own list.
            final ArrayList<Dingyue_list> others = DingyueManager.loadSubscriptionsByType(this, type);
            // Categories with nothing left to subscribe get no header or grid.
            if (others.size() == 0) {
                continue;
            }
            moreList.addAll(others);
            View group = inflater.inflate(R.layout.item_dingyue_group, moreLayout, false);
            ((TextView) group.findViewById(R.id.dingyue_group_name)).setText(type);
            NoScrollGridView grid = (NoScrollGridView) group.findViewById(R.id.dingyue_group_grid);
            grid.setAdapter(new ChannelAdapter(others));
            grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    subscribe(others.get(position));
                }
            });
            moreLayout.addView(group);
        }
    }

    /**
     * 从城市栏目头部进入时，把对应的市州或区县分类排在最前
     */
    private List<String> sortTypes(String[] types) {
        // Example with isCity true and types {"其他", "市州一", "市州二"}: 其他 gives [其他], 市州一 is inserted
        // at 0 giving [市州一, 其他], then 市州二 at 0 gives [市州二, 市州一, 其他], so matching categories come
        // first but in reverse order. A null array yields an empty list and empty names are
        // dropped.
        ArrayList<String> sorted = new ArrayList<>();
        if (types == null) {
            return sorted;
        }
        for (String type : types) {
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            if ((isCity && type.startsWith("市州")) || (isCounty && type.contains("区县"))) {
                sorted.add(0, type);
            } else {
                sorted.add(type);
            }
        }
        return sorted;
    }

    private void subscribe(Dingyue_list item) {
        // noLogin is set to 1 before saving a subscription and to 0 before saving an
        // unsubscription.
        item.setNoLogin(1);
        // -1 from saveSubscription means the save failed; then neither changed nor toClassid is
        // touched, yet the lists are still reloaded.
        if (DingyueManager.saveSubscription(this, item) != -1) {
            changed = true;
            toClassid = item.getClassid();
            MobclickAgent.onEvent(this, String.valueOf(item.getClassid()));
        }
        showChannels();
    }

    private void onMyChannelClick(Dingyue_list item) {
        // Outside edit mode a tap only records toClassid and leaves; finish then sends the jump
        // broadcast, or the change broadcast if something changed earlier.
        if (!editing) {
            // 返回新闻页并切换到该栏目
            toClassid = item.getClassid();
            finish();
            return;
        }
        // Fixed channels (flag 1) cannot be unsubscribed; the tap is ignored.
        if (item.getFlag() == 1) {
            return;
        }
        item.setNoLogin(0);
        if (DingyueManager.saveSubscription(this, item) == -1) {
            // Restore the in-memory flag because the save was refused; the toast quotes the
            // current subscribed count.
            item.setNoLogin(1);
            ToastUtil.show(this, "至少保留" + myList.size() + "个栏目");
            return;
        }
        changed = true;
        // Forget a pending jump to the channel just removed, so finish does not send its classid.
        if (toClassid == item.getClassid()) {
            toClassid = 0;
        }
        showChannels();
    }

    /**
     * 已订阅栏目前移一位，离开时保存
     */
    private void moveForward(int position) {
        // Example: myList [A(flag 1), B, C]; long-pressing C at 2 gives [A, C, B]; long-pressing C
        // again at 1 stops because A has flag 1. Position 0 has nothing before it.
        if (position == 0 || myList.get(position - 1).getFlag() == 1) {
            return;
        }
        // remove returns the item, which is reinserted one slot earlier, swapping it with its
        // predecessor; the order is written later by saveOrders in finish or the next
        // showChannels.
        myList.add(position - 1, myList.remove(position));
        changed = true;
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_left) {
            finish();
        } else if (id == R.id.dingyue_edit) {
            editing = !editing;
            editText.setText(editing ? "完成" : "编辑");
            // Redraw so the × marks in ChannelAdapter follow the new mode.
            myAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finish() {
        // Every finish call runs this, including the title-bar back button and a channel tap
        // outside edit mode.
        Intent intent = null;
        // changed wins over a pure jump; its broadcast still carries toClassid, which may be 0.
        if (changed) {
            DingyueManager.saveOrders(this, myList, moreList);
            intent = new Intent(ACTION_DINGYUE_CHANGED);
        } else if (toClassid != 0) {
            intent = new Intent(ACTION_JUMP_TO_WHAT);
        }
        if (intent != null) {
            intent.putExtra("toClassid", toClassid);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            // Reset so a repeated finish call does not save or broadcast again.
            changed = false;
            toClassid = 0;
        }
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("栏目订阅");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("栏目订阅");
        MobclickAgent.onPause(this);
    }

    /**
     * 栏目格子：编辑状态下可取消的已订阅栏目后面带“×”
     */
    private class ChannelAdapter extends BaseAdapter {
        private final List<Dingyue_list> items;

        ChannelAdapter(List<Dingyue_list> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(DingyueActivity.this).inflate(R.layout.item_dingyue_channel, parent, false);
            }
            Dingyue_list item = items.get(position);
            TextView title = (TextView) convertView.findViewById(R.id.dingyue_item_title);
            String text = item.getTitle();
            // The reference check tells the subscribed grid from the category grids; in edit mode
            // × takes the place of 新, so a new removable subscribed channel shows only ×.
            if (items == myList && editing && item.getFlag() != 1) {
                text = text + " ×";
            } else if (item.getIsNew() == 1) {
                text = text + " 新";
            }
            title.setText(text);
            // Fixed channels (flag 1) are drawn in the disabled state in every grid.
            title.setEnabled(item.getFlag() != 1);
            return convertView;
        }
    }
}
