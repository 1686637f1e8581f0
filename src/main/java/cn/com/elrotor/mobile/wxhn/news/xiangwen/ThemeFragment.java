/*
 * Lists the user's own topics in a pull-to-refresh list paged by pageSize rows. Pulling down
 * reloads from page 0 and replaces the rows, while pulling up first advances pageId and then
 * appends a page. MyTopicLoader.loadPage returns a list that loadData may use at once, and it also
 * posts a result to ThemeHandler. ThemeHandler reads msg.arg1 to change items and pageId, stop the
 * refresh indicator and update the loading tips. The isXiala and isShangla flags, set by the
 * refresh listener before loadData runs, choose the path in both places. Selecting a row opens its
 * detail screen.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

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

import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.data.MyTopicLoader;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_my_zhuti;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ThemeFragment  extends BaseFragment{
    private TipsView tipsController;
    private ThemeAdapter adapter;
    /**
     * Page length used by the append guards; the handler and loadData both compare items.size()
     * against multiples of it.
     */
    private int pageSize = 10;
    /**
     * Also the list the adapter was created with; after each change updateData is called so the
     * list view shows it.
     */
    private List<XW_my_zhuti> items = new ArrayList<>();

    static ThemeFragment newInstance() {
        return new ThemeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is created once and kept, so the list setup and the first automatic refresh
        // happen only on the first call.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_xiangwen_list, container, false);
            mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.fragment_list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
            mPullRefreshListView.getRefreshableView().setOverscrollFooter(null);
            mPullRefreshListView.setOnRefreshListener(refreshListener);
            mPullRefreshListView.setOnItemClickListener(itemClickListener);
            adapter = new ThemeAdapter(getActivity(),items);
            mPullRefreshListView.setAdapter(adapter);
            // Retrying just puts the list back into refreshing.
            tipsController = new LoadingTips(getContext(), mPullRefreshListView, new LoadingTips.RetryListener() {
                @Override
                public void onRetry() {
                    mPullRefreshListView.setRefreshing(true);
                }
            });
            // Marks the first refresh as a pull-down, so its result fills the list from scratch.
            isXiala = true;
            mPullRefreshListView.setRefreshing(true);
        }
        // The kept view may still be attached to a previous container, and a view can have only
        // one parent, so it is removed first.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    private void loadData() {
        if (isXiala) {
            // With rows on screen, nothing changes until the handler's message replaces them. An
            // empty list is filled from the returned page straight away.
            if (items != null && items.size() > 0) {
                //开始自动更新数据
                MyTopicLoader.loadPage(getActivity(), 0, new Messenger(new ThemeHandler(this)));
            } else {
                //第一次加载数据
                items.clear();
                items.addAll(MyTopicLoader.loadPage(getActivity(), 0, new Messenger(new ThemeHandler(this))));
                adapter.updateData(items);
            }

        } else {
            List<XW_my_zhuti> temp = MyTopicLoader.loadPage(getActivity(), pageId, new Messenger(new ThemeHandler(this)));
            // A pull-up appends the returned rows only while fewer rows are held than pages
            // requested. With pageSize 10 and pageId 1, rows are appended while items.size() is
            // under 20.
            if (temp != null && items.size() < (pageSize * (pageId + 1))) {
                items.addAll(temp);
                adapter.updateData(items);
            }
        }
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            if (getActivity() != null) {
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                //设置标题
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                isXiala = true;
                loadData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (getActivity() != null) {
                // The next page number is set before loading, and the handler rolls it back on an
                // empty or failed result.
                ThemeFragment.this.pageId = pageId + 1;
                isShangla = true;
                loadData();
            }
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            if (items != null && items.size() > 0) {
                // The row id, not the position, indexes items, so the adapter's ids must be
                // item indexes.
                XW_my_zhuti item = items.get((int) id);
                String itemId = String.valueOf(item.getDID());
                String itemType = String.valueOf(item.getIsNews());
                ItemNavigator.openXiangWenDetail(getActivity(), itemId, itemType, false);
            }
        }
    };

    /**
     * Keeps only a weak reference to the fragment and returns early once it or its activity is
     * gone, so late messages do nothing.
     */
    private static class ThemeHandler extends Handler {
        WeakReference<ThemeFragment> fragmentRef;

        ThemeHandler(ThemeFragment fragment) {
            this.fragmentRef = new WeakReference<ThemeFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
                return;
            }

            switch (msg.arg1) {
                case 1://执行成功返回
                    if (fragmentRef.get().isXiala) {//下拉获取最新数据
                        //获取数据成功后，加载到界面
                        Bundle bundle = msg.getData();
                        // The row list arrives as the first element of the bundle's "list" entry.
                        List<XW_my_zhuti> tempList = (List<XW_my_zhuti>) bundle.getParcelableArrayList("list").get(0);
                        fragmentRef.get().items.clear();
                        fragmentRef.get().items.addAll(tempList);
                        // A fresh pull-down result replaces every row and puts paging back on the
                        // first page.
                        fragmentRef.get().pageId = 0;
                    } else if (fragmentRef.get().isShangla) {//上拉获取其他页数据
                        Bundle bundle = msg.getData();
                        List<XW_my_zhuti> tempList = (List<XW_my_zhuti>) bundle.getParcelableArrayList("list").get(0);
                        // Skips the append when loadData already added this page. With pageSize 10
                        // and pageId 1, a 10-row list gets the new rows, but one already at 20
                        // does not.
                        if (fragmentRef.get().items.size() <= (fragmentRef.get().pageId * fragmentRef.get().pageSize)) {
                            fragmentRef.get().items.addAll(tempList);
                        }
                    }
                    if (fragmentRef.get().adapter != null) {
                        fragmentRef.get().adapter.updateData(fragmentRef.get().items);
                    }
                    break;

                case 2:
                    // Code 2 moves pageId back to the last page with rows, stores it in totalPages
                    // and shows a no-more toast.
                    fragmentRef.get().pageId = fragmentRef.get().pageId - 1;
                    fragmentRef.get().totalPages = fragmentRef.get().pageId;
                    ToastUtil.show(fragmentRef.get().getActivity(),"没有更多了！");
                    break;

                case 3:
                    // Code 3 undoes a pull-up's page advance and leaves the rows alone.
                    if (fragmentRef.get().isShangla) {
                        fragmentRef.get().pageId = fragmentRef.get().pageId - 1;
                    }
                    break;

                case -1:
                    // Code -1 undoes a pull-up's page advance and shows the message from msg.obj.
                    if (fragmentRef.get().isShangla) {
                        fragmentRef.get().pageId = fragmentRef.get().pageId - 1;
                    }
                    ToastUtil.show(fragmentRef.get().getActivity(),(String)msg.obj);
                    break;
                case -99:
                    // Code -99 steps pageId back only when the pull-up's page was not already
                    // appended. With pageSize 10 and pageId 3, a list of 30 rows or fewer goes
                    // back to page 2, but 35 rows keep page 3.
                    if (fragmentRef.get().isShangla) {
                        if (fragmentRef.get().items.size() <= (fragmentRef.get().pageId * fragmentRef.get().pageSize)) {
                            fragmentRef.get().pageId = fragmentRef.get().pageId - 1;
                        }
                    }
                    ToastUtil.show(fragmentRef.get().getActivity(), (String)msg.obj);
                    break;
            }

            // Every result ends the load, so both flags are reset and the pull-to-refresh
            // indicator is stopped.
            if (fragmentRef.get().isShangla || fragmentRef.get().isXiala) {
                fragmentRef.get().isShangla = false;
                fragmentRef.get().isXiala = false;
                fragmentRef.get().mPullRefreshListView.onRefreshComplete();
            }
            // Update loading UI.
            if (fragmentRef.get().items.size() == 0) {
                // Reports whether the list is empty, along with the result code and message, so
                // the tips view can show the outcome.
                fragmentRef.get().tipsController.showResult(true, msg.arg1, (String) msg.obj);
            } else {
                fragmentRef.get().tipsController.showResult(false, msg.arg1, (String) msg.obj);
            }
        }
    }
}
