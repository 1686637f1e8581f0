/*
 * Stand-in for SmartRefreshLayout 1.0.x's DefaultRefreshFooterCreater
 * (com.scwang.smartrefresh.layout.api), written from the app's callers: builds the footer every
 * SmartRefreshLayout without its own footer uses (SmartRefreshLayout.setDefaultRefreshFooterCreater).
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
