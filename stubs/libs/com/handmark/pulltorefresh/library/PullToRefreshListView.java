/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh.library),
 * written from the app's callers: a pull-to-refresh layout around a real ListView. As in the library,
 * the list holds one (empty, unselectable) header row of its own, added before any adapter or header
 * of the app, so item click positions count it and getRefreshableView().getHeaderViewsCount() does
 * too (the app subtracts it: position - 1, or - 2 with one header of its own). setSelection and
 * setSearchHeight come from the fork of the library the app used.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context, attrs);
        // The library's own list header row (it holds the loading row there); empty here, as the
        // pull-down row is drawn above the list by PullToRefreshBase.
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }

    /** Moves the list to the given row. */
    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    /** Height (px) of the search bar the page shows with this list; the stand-in has no use for it. */
    public void setSearchHeight(int height) {
    }
}
