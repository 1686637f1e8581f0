/*
 * Stand-in for Android-PullToRefresh's PullToRefreshAdapterViewBase (com.handmark.pulltorefresh
 * .library), written from the app's callers: the list calls (setAdapter, setOnItemClickListener,
 * setOnScrollListener) passed on to the wrapped AbsListView, and "at the top / at the bottom" read
 * from that list for starting a pull.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        T list = getRefreshableView();
        return list.getAdapter() == null || list.getAdapter().isEmpty() || !list.canScrollList(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        T list = getRefreshableView();
        return list.getAdapter() == null || list.getAdapter().isEmpty() || !list.canScrollList(1);
    }
}
