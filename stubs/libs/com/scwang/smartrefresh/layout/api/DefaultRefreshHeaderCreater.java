/*
 * Stand-in for SmartRefreshLayout 1.0.x's DefaultRefreshHeaderCreater
 * (com.scwang.smartrefresh.layout.api), written from the app's callers: builds the header every
 * SmartRefreshLayout without its own header uses (SmartRefreshLayout.setDefaultRefreshHeaderCreater).
 */
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshHeaderCreater {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
