/*
 * Stand-in for SmartRefreshLayout 1.0.x's OnLoadmoreListener (com.scwang.smartrefresh.layout
 * .listener), written from the app's callers: called when the layout starts loading more (pull up at
 * the end of the content, scrolling to its end, or autoLoadmore).
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
