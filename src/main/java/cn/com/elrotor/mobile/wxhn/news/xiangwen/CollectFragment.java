/*
 * Shows the favorites stored on the device in a list with pull gestures turned off, reading them
 * through FavoriteRepository.getFavorites into the shared collects list. The list is reloaded each
 * time the view is created, when the empty-state retry is pressed, and when a local broadcast with
 * the shoucang.list refresh action arrives. The receiver is registered in onAttach and
 * unregistered in onDetach. A row tap opens the item's detail through ItemNavigator, and the
 * adapter's delete callback removes the item from the repository and from collects before
 * redrawing or showing the empty state.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangwen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.com.elrotor.mobile.commonutil.util.ItemClickListener;
import cn.com.elrotor.mobile.tips.LoadingTips;
import cn.com.elrotor.mobile.tips.TipsView;
import cn.com.elrotor.mobile.wxhn.base.BaseFragment;
import cn.com.elrotor.mobile.wxhn.util.ItemNavigator;
import cn.com.elrotor.mobile.wxhn.news.data.FavoriteRepository;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_shoucang;
import cn.com.elrotor.xhncloud.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class CollectFragment extends BaseFragment {

    /**
     * Backing list for the adapter; loadData replaces this reference with the repository's result
     * and hands it to the adapter through updateData.
     */
    private List<XW_shoucang> collects = new ArrayList<>();
    private TipsView tips;

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver refreshReceiver;

    private FavAdapter adapter;

    static CollectFragment newInstance() {
        return new CollectFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view, adapter and tips are built only once and reused when the view is
        // created again.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_xiangwen_list, container, false);

            mPullRefreshListView = (PullToRefreshListView) contentView.findViewById(R.id.fragment_list);
            // Pull gestures are off; the list changes only through the loadData calls and the
            // delete callback in this class.
            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
            (mPullRefreshListView.getRefreshableView()).setOverscrollFooter(null);

            mPullRefreshListView.setOnItemClickListener(itemClickListener);

            adapter = new FavAdapter(getActivity(), collects, deleteListener);
            mPullRefreshListView.setAdapter(adapter);

            tips = new LoadingTips(getContext(), mPullRefreshListView, new LoadingTips.RetryListener() {
                @Override
                public void onRetry() {
                    loadData();
                }
            });
        }

        // A View can have only one parent, so the cached view is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeView(contentView);
        }

        // Reloading on every view creation picks up favorites changed while the view was gone.
        loadData();

        return contentView;
    }

    /**
     * 加载本地数据
     */
    private void loadData() {
        // A null or empty result shows the empty-state image instead of updating the adapter.
        collects = FavoriteRepository.getFavorites(getActivity());

        if (collects == null || collects.size() <= 0) {
            tips.showEmpty(R.mipmap.no_shoucang);
        } else {
            if (adapter != null) {
                adapter.updateData(collects);
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (collects == null || collects.size() <= 0) {
                return;
            }
            // The row id, not the position, is used as the index into collects.
            XW_shoucang bean = collects.get((int) id);
            String itemId = String.valueOf(bean.getDID());
            String isNews = String.valueOf(bean.getIsNews());
            ItemNavigator.openXiangWenDetail(getActivity(), itemId, isNews, false);
        }
    };

    private void registerReceiver() {
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());

        IntentFilter filter = new IntentFilter();
        // The same action string is checked again in onReceive, so senders must use exactly this
        // value.
        filter.addAction("cn.com.elrotor.mobile.wxhn.refresh.xw.shoucang.list");

        refreshReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("cn.com.elrotor.mobile.wxhn.refresh.xw.shoucang.list")) {
                    loadData();
                }
            }
        };

        localBroadcastManager.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registered here and released in onDetach, so broadcasts are handled only while the
        // fragment is attached.
        registerReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (refreshReceiver != null) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
    }

    private ItemClickListener deleteListener = new ItemClickListener() {
        @Override
        public void onItemClick(View clickView, int position) {
            // Negative positions are ignored.
            if (position > -1) {
                if (collects == null || collects.size() <= 0) {
                    return;
                }
                // The favorite is removed from storage by its DID before it is removed from
                // collects, so the index still points at the same item; the list removal then
                // shifts later items down by one.
                FavoriteRepository.removeFavorite(getActivity(), collects.get(position).getDID());

                collects.remove(position);

                // Deleting the last item switches to the empty-state image.
                if (collects == null || collects.size() <= 0) {
                    tips.showEmpty(R.mipmap.no_shoucang);
                } else {
                    if (adapter != null) {
                        adapter.updateData(collects);
                    }
                }
            }
        }
    };
}
