/*
 * Lists a department's published posts, with pull-down refresh and pull-up paging, and opens a
 * post's route on tap. onCreateView reads the department's gov id, sets up the list and starts the
 * first load as a pull-down. loadPosts asks DepartmentPostLoader for a page, may show its direct
 * return value at once, and passes a Messenger wrapping ResultHandler for the later reply.
 * ResultHandler reads the arg1 status code, replaces or appends posts, and rolls pageId back when
 * a page fails. It then clears the isXiala and isShangla flags and stops the refresh indicator.
 * posts is the same list the adapter shows, so each change is followed by notifyDataSetChanged.
 */
package cn.com.elrotor.mobile.zhengwu.department;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.elrotor.mobile.commonutil.base.BaseFragment;
import cn.com.elrotor.mobile.commonutil.router.NewsRouter;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.zhengwu.R;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentPostLoader;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_post_item;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ZhengwuFabuFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private PullToRefreshListView listView;
    private PostAdapter adapter;
    private List<Wenzheng_department_post_item> posts = new ArrayList<>();
    private String sortType = "0";
    private String sortOrder = "0";
    /**
     * Stays "0" when the arguments carry no department.
     */
    private String govId = "0";
    /**
     * Items expected per page. loadPosts and ResultHandler use it to tell whether a page's items
     * are already in posts.
     */
    private int pageSize = 10;
    private Wenzheng_department department;

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        // The view is built once and reused when the fragment's view is recreated, which keeps
        // posts and list state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_wenzheng_fabu, container, false);
            Serializable object = getArguments().getSerializable("department");
            if (object instanceof Wenzheng_department) {
                department = (Wenzheng_department) object;
                govId = department.getGov_id();
            }
            listView = (PullToRefreshListView) rootView.findViewById(R.id.fragment_zhengwu_wenzheng_listview);
            listView.setMode(PullToRefreshBase.Mode.BOTH);
            listView.getRefreshableView().setOverscrollFooter(null);
            setupListView();
        }

        // A reused view may still be attached to its old container. Detaching it avoids the
        // exception Android throws when a view that already has a parent is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    private void setupListView() {
        adapter = new PostAdapter(getActivity(), posts);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(itemClickListener);
        // Marks the first load as a pull-down, so its result replaces posts and resets pageId to
        // 0.
        isXiala = true;
        listView.setRefreshing(true);
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            if (posts != null && posts.size() > 0) {
                // Row positions are offset by one against posts: position 1 maps to posts index 0.
                Wenzheng_department_post_item item = posts.get(position - 1);
                NewsRouter.jump(getActivity(),
                        item.getRouter());
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // Timestamp shown as the last-updated label of the pull-down header.
            String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            isXiala = true;
            loadPosts();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            // Advanced before loading; ResultHandler moves it back if the page fails or the list
            // has ended.
            pageId++;
            isShangla = true;
            loadPosts();
        }
    };

    private void loadPosts() {
        if (isXiala) {
            // With posts already shown, the direct return is ignored and the handler's reply
            // replaces the list. With an empty list, whatever the loader returns at once for page
            // "0" is shown straight away, and the reply replaces it later.
            if (posts != null && posts.size() > 0) {
                DepartmentPostLoader.loadDepartmentPosts(getActivity(), "0", govId, new Messenger(new ResultHandler(this)));
            } else {
                posts.clear();
                posts.addAll(DepartmentPostLoader.loadDepartmentPosts(getActivity(), "0", govId, new Messenger(new ResultHandler(this))));
                adapter.notifyDataSetChanged();
            }
        } else {
            // Pull-up: items are appended only while posts holds fewer than a full set of pages up
            // to pageId. Example: pageSize 10 and pageId 1 give a limit of 20, so the returned
            // items are added when 10 posts are held but not when 20 are.
            List<Wenzheng_department_post_item> items = DepartmentPostLoader.loadDepartmentPosts(getActivity(), pageId + "", govId, new Messenger(new ResultHandler(this)));
            if (items != null) {
                if (posts.size() < pageSize * (pageId + 1)) {
                    posts.addAll(items);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Static, with only a weak reference, so a pending reply does not keep a destroyed fragment
     * alive. Once the reference is cleared, the message is dropped.
     */
    private static class ResultHandler extends Handler {
        WeakReference<ZhengwuFabuFragment> fragmentRef;

        ResultHandler(ZhengwuFabuFragment fragment) {
            fragmentRef = new WeakReference<ZhengwuFabuFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null) {
                return;
            }
            switch (msg.arg1) {
                // request failed
                case -1:
                case 3:
                    // The next page never arrived, so the counter goes back to the last page
                    // shown.
                    if (fragmentRef.get().isShangla) {
                        fragmentRef.get().pageId--;
                    }
                    // A failed refresh empties the list rather than leaving the old posts in
                    // place.
                    if (fragmentRef.get().isXiala) {
                        fragmentRef.get().posts.clear();
                        if (fragmentRef.get().adapter != null) {
                            fragmentRef.get().adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // request succeeded, the list is in the message data
                case 1:
                    if (fragmentRef.get().isXiala) {
                        // The payload is a parcelable list whose first element is itself the list
                        // of post items.
                        List<Wenzheng_department_post_item> result = (List<Wenzheng_department_post_item>) msg.getData().getParcelableArrayList("list").get(0);
                        fragmentRef.get().posts.clear();
                        fragmentRef.get().posts.addAll(result);
                        // A refresh restarts paging from the first page.
                        fragmentRef.get().pageId = 0;
                    } else if (fragmentRef.get().isShangla) {
                        List<Wenzheng_department_post_item> result = (List<Wenzheng_department_post_item>) msg.getData().getParcelableArrayList("list").get(0);
                        fragmentRef.get().posts.addAll(result);
                    }
                    if (fragmentRef.get().adapter != null) {
                        fragmentRef.get().adapter.notifyDataSetChanged();
                    }
                    break;
                // error with a message to show
                case -99:
                    if (fragmentRef.get().isShangla) {
                        // Rolls back only if this page's items are not already in posts, for
                        // example from the loader's direct return. Example: pageSize 10 and pageId
                        // 2 with 20 posts roll back to 1; with 25 posts, pageId stays 2.
                        if (fragmentRef.get().posts.size() <= (fragmentRef.get().pageId * fragmentRef.get().pageSize)) {
                            fragmentRef.get().pageId--;
                        }
                    }
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    break;
                // end of the list
                case 2:
                    // Moves the page counter back by one, since no further page exists.
                    fragmentRef.get().pageId--;
                    ToastUtil.show(fragmentRef.get().getActivity(), "没有更多了！");
                    break;
                default:
                    break;
            }
            // Runs after every status, including unknown ones, so a pull that gets a reply always
            // leaves the refreshing state.
            if (fragmentRef.get().isShangla || fragmentRef.get().isXiala) {
                fragmentRef.get().isShangla = false;
                fragmentRef.get().isXiala = false;
                fragmentRef.get().listView.onRefreshComplete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }
}
