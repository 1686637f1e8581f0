/*
 * Stand-in for Android-PullToRefresh's PullToRefreshListView (com.handmark.pulltorefresh.library),
 * written from the app's callers: a pull-to-refresh layout around a real ListView. setSelection and
 * setSearchHeight come from the fork of the library the app used.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    private int searchHeight;

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    /** Moves the list to the given row. */
    public void setSelection(int position) {
        getRefreshableView().setSelection(position);
    }

    /** Height (px) of the search bar the page shows with this list; kept for the page. */
    public void setSearchHeight(int height) {
        searchHeight = height;
    }

    public int getSearchHeight() {
        return searchHeight;
    }
}
