/*
 * Pair of hooks a caller invokes when a refresh starts and ends.
 */
package cn.com.elrotor.mobile.xhnnews.ui;

public interface RefreshCallback {
    void onRefreshStart();
    void onRefreshEnd();
}
