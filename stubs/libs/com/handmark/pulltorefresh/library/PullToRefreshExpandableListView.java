/*
 * Stand-in for Android-PullToRefresh's PullToRefreshExpandableListView
 * (com.handmark.pulltorefresh.library), written from the app's callers: a pull-to-refresh layout
 * around a real ExpandableListView (its adapter is set on getRefreshableView()). Unlike
 * PullToRefreshListView it adds no header row to the list: the app's callers take group/child
 * positions and count only their own header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ExpandableListView(context, attrs);
    }
}
