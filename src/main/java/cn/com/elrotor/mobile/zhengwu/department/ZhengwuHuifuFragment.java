/*
 * Shows one department's replies in a pull-to-refresh list, fetched through
 * DepartmentReplyRequest, and opens a web page for a tapped reply. Pull-down asks for page "0" and
 * pull-up asks for the next page number. Each request carries a Messenger around a ReplyHandler,
 * which reads the result code in msg.arg1 to replace or extend replyItems, roll pageId back, and
 * end the refresh. The flags isXiala and isShangla are set by the refresh listener, tell the
 * handler which kind of load is running, and are cleared by the handler once it has answered.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.elrotor.mobile.commonutil.base.BaseFragment;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentReplyRequest;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_reply_item;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 单位🈶️回复fragment
 */
public class ZhengwuHuifuFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls so the list, its adapter and the loaded replies are built
     * only once per fragment instance.
     */
    private View rootView;

    private PullToRefreshListView listView;

    private ReplyListAdapter adapter;

    private Wenzheng_department department;

    /**
     * The adapter and the handler both work on this same list object, so it is changed in place
     * and never reassigned.
     */
    private List<Wenzheng_department_reply_item> replyItems = new ArrayList<>();

    /**
     * Stays "0" when the "department" argument is absent or is not a Wenzheng_department.
     */
    private String govId = "0";

    private int pageSize = 10;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Only the first call inflates and starts loading; later calls hand back the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wenzheng_fabu, container, false);
            // The fragment must be created with an arguments bundle, because getArguments() is
            // dereferenced directly.
            Serializable serializable = getArguments().getSerializable("department");
            if (serializable instanceof Wenzheng_department) {
                department = (Wenzheng_department) serializable;
                govId = department.getGov_id();
            }
            listView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_zhengwu_wenzheng_listview);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getRefreshableView().setOverscrollFooter(null);

            initListView();
        }

        // A view can have only one parent, so the reused view is detached from its old container
        // before the framework attaches it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    private void initListView() {
        adapter = new ReplyListAdapter(getActivity(), replyItems);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);

        // The flag is set before the list enters its refreshing state, so the first result is
        // handled as a full reload.
        isXiala = true;
        listView.setRefreshing(true);
    }


    private void loadReplies() {
        if (isXiala) {
            if (replyItems != null && replyItems.size() > 0) {
                // With items already on screen, the value returned here is ignored and the
                // handler's code 1 replaces the list later.
                DepartmentReplyRequest.loadDepartmentReplies(getActivity(), govId, "0", new Messenger(new ReplyHandler(this)));
            } else {
                // With an empty list, whatever the call returns right away is shown at once,
                // copied into the shared list.
                replyItems.clear();
                replyItems.addAll(DepartmentReplyRequest.loadDepartmentReplies(getActivity(), govId, "0", new Messenger(new ReplyHandler(this))));
                adapter.notifyDataSetChanged();
            }
        } else {
            // The page number goes out as a string, for example pageId 2 is sent as "2".
            List<Wenzheng_department_reply_item> list = DepartmentReplyRequest.loadDepartmentReplies(getActivity(), govId, pageId + "", new Messenger(new ReplyHandler
                    (this)));
            // Appends only while the list is shorter than all pages so far: with pageId 1 and
            // pageSize 10, 10 items lets the page in and 20 blocks a duplicate.
            if (list != null && replyItems.size() < pageSize * (pageId + 1)) {
                replyItems.addAll(list);
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // List positions are one ahead of replyItems indices, so position 1 opens
            // replyItems.get(0).
            if (replyItems != null && replyItems.size() > 0) {
                Intent intent = new Intent(mContext, ZhengwuWebActivity.class);
                // The reply's wid replaces the "[wid]" placeholder in WEN_CONTENT_URL.
                intent.putExtra("url", CloudConstants.WEN_CONTENT_URL.replace("[wid]", replyItems.get(position - 1).getWid()));
                intent.putExtra("wid", replyItems.get(position - 1).getWid());
                intent.putExtra("title", replyItems.get(position - 1).getTitle());
                intent.putExtra("id", replyItems.get(position - 1).getId());
                intent.putExtra("img", replyItems.get(position - 1).getPics());
                mContext.startActivity(intent);
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils
                    .FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            isXiala = true;
            loadReplies();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // The page is advanced before the request, and the handler steps it back when that
            // page fails or is empty.
            pageId += 1;
            isShangla = true;
            loadReplies();
        }
    };

    private static class ReplyHandler extends Handler {

        /**
         * A weak reference, so a pending message does not keep the fragment alive; messages
         * arriving after it is collected stop at the null check.
         */
        WeakReference<ZhengwuHuifuFragment> fragmentRef;

        ReplyHandler(ZhengwuHuifuFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                // Codes -1 and 3 undo a pull-up's page advance, or empty the list on a pull-down.
                case -1:
                case 3:
                    if (fragmentRef.get().isShangla) {
                        fragmentRef.get().pageId--;
                    }
                    if (fragmentRef.get().isXiala) {
                        fragmentRef.get().replyItems.clear();
                        if (fragmentRef.get().adapter != null) {
                            fragmentRef.get().adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // Code 2 means no more pages: it shows "No more!" and steps pageId back whichever
                // flag is set.
                case 2:
                    ToastUtil.show(fragmentRef.get().getActivity(), "没有更多了！");
                    fragmentRef.get().pageId--;
                    break;
                // The page is rolled back only if its items never arrived: pageId 2, pageSize 10
                // and 20 items gives 20 <= 20, so pageId becomes 1, while 25 items keeps 2.
                case -99:
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    if (fragmentRef.get().isShangla) {
                        if (fragmentRef.get().replyItems.size() <= fragmentRef.get().pageId * fragmentRef.get().pageSize)
                            fragmentRef.get().pageId--;
                    }
                    break;
                // The replies are the first element of the bundle's "list" array. isXiala is
                // tested first, so a reload wins if both flags are set, and it also resets pageId
                // to 0.
                case 1:
                    if (fragmentRef.get().isXiala) {
                        List<Wenzheng_department_reply_item> initReplyLists = (List<Wenzheng_department_reply_item>) msg.getData().getParcelableArrayList
                                ("list").get(0);
                        fragmentRef.get().replyItems.clear();
                        fragmentRef.get().replyItems.addAll(initReplyLists);
                        fragmentRef.get().pageId = 0;
                    } else if (fragmentRef.get().isShangla) {
                        List<Wenzheng_department_reply_item> moreReplyLists = (List<Wenzheng_department_reply_item>) msg.getData().getParcelableArrayList
                                ("list").get(0);
                        fragmentRef.get().replyItems.addAll(moreReplyLists);
                    }
                    if (fragmentRef.get().adapter != null) {
                        fragmentRef.get().adapter.notifyDataSetChanged();
                    }
                    break;
            }

            // Runs after every code, unknown ones included, and ends the refresh indicator;
            // nothing happens when neither flag is set.
            if (fragmentRef.get().isShangla || fragmentRef.get().isXiala) {
                fragmentRef.get().isShangla = false;
                fragmentRef.get().isXiala = false;
                fragmentRef.get().listView.onRefreshComplete();
            }
        }
    }
}
