/*
 * Shows leaders in a pull-to-refresh expandable list with two groups kept expanded: those whose
 * class ID equals firstClassId, and all the rest. loadData asks XzLeaderLoader for the list and
 * passes a Messenger whose LeaderHandler later replaces the list, regroups it and hands the groups
 * to the adapter. The fragment and the handler share leaders, groups, adapter, listView and
 * tipsHelper, and every handled message ends the refresh and updates the loading tips. Tapping a
 * child with a non-empty Did opens LeaderDetailActivity with that leader.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangzheng;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.news.db.xiangzheng.XZ_leader;
import cn.com.elrotor.mobile.wxhn.news.detail2.XzLeaderLoader;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LeaderFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, PullToRefreshBase.OnRefreshListener {

    private PullToRefreshExpandableListView listView;
    private LeaderExpandableAdapter adapter;
    private List<XZ_leader> leaders = new ArrayList<>();
    /**
     * Field initializers run in order, so this split sees the empty list above while firstClassId
     * is still null. It just yields two empty groups for the adapter built in initViews.
     */
    private List<XZ_leader>[] groups = splitByClassId(leaders);
    private String firstClassId = "3345";
    private String secondClassId = "3346";
    private TipsView tipsHelper;

    static LeaderFragment newInstance() {
        return new LeaderFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated once and reused. It is detached from any earlier parent before
        // being returned, because a View cannot be added to a second parent.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_leader, container, false);
            initViews();
        }
        ViewGroup vg = (ViewGroup) contentView.getParent();
        if (vg != null) {
            vg.removeView(contentView);
        }
        return contentView;
    }

    private void initViews() {

        listView = (PullToRefreshExpandableListView) contentView.findViewById(R.id.pull_refresh_list);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnChildClickListener(this);

        adapter = new LeaderExpandableAdapter(getActivity(), groups);
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setGroupIndicator(null);
        listView.getRefreshableView().setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

                // Consuming every group click stops groups from collapsing, so the groups opened
                // by expandAllGroups stay open.
                return true;
            }
        });

        tipsHelper=new LoadingTips(getContext(), listView, new LoadingTips.RetryListener() {
            @Override
            public void onRetry() {
                //第一次自动加载失败，再次尝试加载
                listView.setRefreshing(true);
            }
        });
        listView.setRefreshing(true);

        loadData();
    }
    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // Update the LastUpdatedLabel
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        loadData();
    }

    private void loadData() {
        // When leaders are already shown, the loader's return value is ignored and only the
        // handler's message updates the list. When none are shown, the returned list is grouped
        // and shown at once, and the Messenger still lets the handler replace it.
        if (leaders != null && leaders.size() > 0) {
            Messenger mMessenger = new Messenger(new LeaderHandler(this));
            XzLeaderLoader.loadLeaderIndex(getActivity(), mMessenger);
        }else {
            leaders.clear();
            leaders.addAll(XzLeaderLoader.loadLeaderIndex(getActivity(), new Messenger(new LeaderHandler(this))));
            groups = splitByClassId(leaders);
            if (leaders != null && leaders.size() > 0) {
                adapter.setGroups(groups);
            }
        }
        // Expands both groups after each load call; the handler's update path does not call this.
        expandAllGroups();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        //跳转到详情页面
        if (leaders != null && leaders.size() > 0) {
            // groupPosition 0 is the firstClassId group and 1 is the rest, matching
            // splitByClassId. Leaders without a Did are not opened.
            XZ_leader leader = groups[groupPosition].get(childPosition);
            if(!TextUtils.isEmpty(leader.getDid())){
                Intent intent = new Intent(mContext, LeaderDetailActivity.class);
                intent.putExtra("map", leader);
                mContext.startActivity(intent);
            }
        }

        return false;
    }

    /**
     * Static, and holds the fragment through a WeakReference, so a pending reply does not keep the
     * fragment alive. A reply that arrives after the fragment is gone or detached is dropped.
     */
    private static class LeaderHandler extends Handler {

        WeakReference<LeaderFragment> fragmentRef;

        LeaderHandler(LeaderFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    // The whole leader list arrives as element 0 of the "list" array, and it
                    // replaces the leaders field rather than filling the existing list.
                    fragmentRef.get().leaders = (List<XZ_leader>) msg.getData().getParcelableArrayList("list").get(0);
                    fragmentRef.get().groups = fragmentRef.get().splitByClassId(fragmentRef.get().leaders);
                    if (fragmentRef.get().adapter != null) {
                        fragmentRef.get().adapter.setGroups(fragmentRef.get().groups);
                    }
                    break;
                // Codes 3, -1 and -99 show msg.obj as a toast. Any other code neither changes the
                // list nor shows a toast, but still ends the refresh below.
                case 3:
                case -1:
                case -99:
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    break;
            }
            fragmentRef.get().listView.onRefreshComplete();
            // The tips view is told the result is empty only when no leaders are held. For
            // example, a -1 reply after earlier data keeps the old list and passes false.
            if (fragmentRef.get().leaders.size() == 0) {
                fragmentRef.get().tipsHelper.showResult(true, msg.arg1, (String) msg.obj);
            } else {
                fragmentRef.get().tipsHelper.showResult(false, msg.arg1, (String) msg.obj);
            }
        }
    }

    private void expandAllGroups() {
        if (groups != null && groups.length > 0) {
            for (int i = 0; i < groups.length; i++) {
                listView.getRefreshableView().expandGroup(i);
            }
        }
    }


    /**
     * 按照classid把列表分成2个list
     */
    public List<XZ_leader>[] splitByClassId(List<XZ_leader> leaderList) {
        // Always returns two fresh lists, both empty for a null or empty input. For class IDs
        // 3345, 3346, 3345 and 3399, group 0 gets the two 3345 entries and group 1 gets the other
        // two.
        List<XZ_leader>[] leaders = new List[2];
        List<XZ_leader> firstLeaders = new ArrayList<XZ_leader>();
        List<XZ_leader> secondLeaders = new ArrayList<XZ_leader>();
        if (leaderList != null && leaderList.size() > 0) {
            for (int i = 0; i < leaderList.size(); i++) {
                if (firstClassId.equals(leaderList.get(i).getClassID())) {
                    firstLeaders.add(leaderList.get(i));
                } else {
                    secondLeaders.add(leaderList.get(i));
                }
            }
        }
        leaders[0] = firstLeaders;
        leaders[1] = secondLeaders;
        return leaders;
    }
}
