/*
 * Shows the main feed: a pull-to-refresh list of entries with a "more" footer, a write button and
 * a child fragment placed at the top. Pulling down stamps the update time and calls loadData,
 * which reads entries through the database loader and gives it a Messenger. Results posted back
 * arrive in FragmentHandler, which swaps the list into the adapter, toggles the footer and ends
 * the refresh animation. The items list is shared by the adapter, the footer check and the click
 * handler, which opens a detail screen for the tapped entry and raises its view count a second
 * later.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.widget.ToastUtil;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.news.data.AreaRepository;
import cn.com.elrotor.mobile.wxhn.news.data.XiangwenNewsLoader;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_main;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class XiangWenMainFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener {
    private ImageButton writeButton;   //发布按钮
    private LayoutInflater layoutInflater;
    private MainListAdapter adapter;

    private View moreFooter = null;
    private LinearLayout moreLayout;
    private TextView moreText;

    /**
     * Starts empty and is handed to the adapter; the handler later replaces the reference with the
     * list from its message.
     */
    private List<XW_main> items = new ArrayList<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept in contentView; later calls reuse it, so the list, its
        // adapter and its listeners carry over when the fragment's view is requested again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_xiangwen, container, false);

            layoutInflater = LayoutInflater.from(getActivity());

            mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.fragment_xiangwen_list);
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            mPullRefreshListView.getRefreshableView().setOverscrollFooter(null);
            mPullRefreshListView.setOnRefreshListener(this);
            mPullRefreshListView.setOnItemClickListener(this);

            writeButton = (ImageButton) contentView.findViewById(R.id.fragment_xiangwen_write);
            writeButton.setOnClickListener(this);

            // Footer that holds the "more" link, which opens the full list screen; it is added
            // before the adapter is set, which older platform versions require for footer views.
            moreFooter = layoutInflater.inflate(R.layout.xw_list_more, null);
            moreLayout = (LinearLayout) moreFooter.findViewById(R.id.xw_list_more_layout);
            moreText = (TextView) moreFooter.findViewById(R.id.xw_list_more_tv);
            moreText.setOnClickListener(this);

            mPullRefreshListView.getRefreshableView().addFooterView(moreFooter);
            adapter = new MainListAdapter(getActivity(), items);
            mPullRefreshListView.setAdapter(adapter);
            mPullRefreshListView.setRefreshing(true);
            AreaRepository.getAreas(getActivity(), null);
            // 热门话题、发布和“我的”入口
            getChildFragmentManager().beginTransaction().add(R.id.fragment_xiangwen_top, new XiangWenFragment()).commit();
        }

        // A view can have only one parent, so the cached view is detached from its previous
        // container before it is returned; adding it again while it is still attached would throw.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }
        return contentView;
    }

    /**
     * The "more" row is shown only while there is at least one entry, and it is hidden for an
     * empty list.
     */
    private void updateMoreVisibility() {
        if (items != null && items.size() > 0) {
            if (moreLayout.getVisibility() == View.GONE) {
                moreLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (moreLayout.getVisibility() == View.VISIBLE) {
                moreLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When entries are already on screen, the value loadFromDb returns is not used and new data is
     * expected through the handler. When the list is empty, the returned entries fill items at
     * once, and the adapter is updated if any came back.
     */
    private void loadData() {
        if (items != null && items.size() > 0) {
            XiangwenNewsLoader.loadFromDb(getActivity(), new Messenger(new FragmentHandler(this)));
        } else {
            items.clear();
            items.addAll(XiangwenNewsLoader.loadFromDb(getActivity(), new Messenger(new FragmentHandler(this))));
            if (items != null && items.size() > 0) {
                adapter.updateData(items);
            }
        }

        updateMoreVisibility();
    }

    /**
     * 处理数据加载回调
     */
    private static class FragmentHandler extends Handler {
        /**
         * Held weakly so that a pending message does not keep a closed fragment in memory; each
         * message first checks that the fragment and its activity still exist.
         */
        WeakReference<XiangWenMainFragment> fragmentRef;

        FragmentHandler(XiangWenMainFragment fragment) {
            fragmentRef = new WeakReference<XiangWenMainFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (fragmentRef.get() == null || fragmentRef.get().getActivity() == null) {
                return;
            }

            // arg1 carries the result code: 1 delivers data, while -99, -1 and 3 carry a text in
            // obj that is shown as a toast; any other code does nothing here, and the refresh
            // animation still ends in every case.
            switch (msg.arg1) {
                case 1:
                    // The new list is the first element of the "list" parcelable array in the
                    // message bundle, and it replaces the fragment's items reference.
                    fragmentRef.get().items = (List<XW_main>) msg.getData().getParcelableArrayList("list").get(0);
                    if (fragmentRef.get().adapter != null) {
                        fragmentRef.get().adapter.updateData(fragmentRef.get().items);
                    }

                    fragmentRef.get().updateMoreVisibility();
                    break;
                case -99:
                case -1:
                case 3:
                    ToastUtil.show(fragmentRef.get().getActivity(), (String) msg.obj);
                    break;
                default:
                    break;
            }

            //刷新动画结束
            fragmentRef.get().mPullRefreshListView.onRefreshComplete();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Only the write button and the "more" text are handled here; any other id leaves intent
        // null, so nothing starts.
        switch (v.getId()) {
            case R.id.fragment_xiangwen_write:
                intent = new Intent(getActivity(), TypeSelectActivity.class);
                break;
            case R.id.xw_list_more_tv:
                intent = new Intent(getActivity(), XiangWenListActivity.class);
                break;
        }
        if (intent != null) {
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, final View view, int position, long id) {
        if (items == null || items.size() <= 0) {
            return;
        }

        // The adapter's id is used as the index into items; header and footer rows of a ListView
        // report a negative id, so taps on them end here.
        final int index = (int) id;
        if (index < 0) {
            return;
        }
        final XW_main item = items.get(index);

        String dId = String.valueOf(item.getDID());
        String type_id = String.valueOf(item.getIsNews());
        // The detail screen receives the entry id and the news type as strings, with isOpenPl set
        // to false.
        Intent itemIntent = new Intent(getActivity(), XiangWenDetailActivity.class);
        itemIntent.putExtra("id", dId);
        itemIntent.putExtra("isNews", type_id);
        itemIntent.putExtra("isOpenPl", false);
        startActivity(itemIntent);

        // The count text is looked up inside the tapped row so it can be changed later without
        // redrawing the whole list.
        final TextView viewsView = (TextView) view.findViewById(R.id.xiangwen_list_item_views);
        // One second after opening the detail screen, the row's view count goes up by one, for
        // example "41" becomes "42". The new value goes to the clicked item, and the row's text
        // changes only while items still holds that item at the index. A count that is not
        // numeric is left as it is.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String views = item.getViews();
                if (CommonUtils.isNumeric(views)) {
                    String n_views = String.valueOf(Long.valueOf(views) + 1);
                    item.setViews(n_views);
                    if (index < items.size() && items.get(index) == item) {
                        viewsView.setText(n_views);
                    }
                }
            }
        }, 1000);
    }

    @Override
    public void onRefresh(PullToRefreshBase pullToRefreshBase) {
        //加载更新时间
        String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        pullToRefreshBase.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        loadData();
    }
}
