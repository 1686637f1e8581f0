/*
 * Stand-in for Android-PullToRefresh's ILoadingLayout (com.handmark.pulltorefresh.library), written
 * from the app's callers: the last-updated line of the pull header/footer, reached through
 * PullToRefreshBase.getLoadingLayoutProxy().
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

    /** Second line of the header/footer, e.g. the time of the last refresh. */
    void setLastUpdatedLabel(CharSequence label);
}
