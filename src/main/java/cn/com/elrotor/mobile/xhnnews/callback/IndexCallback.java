/*
 * Callback contract through which a chosen position is reported by its integer index.
 */
package cn.com.elrotor.mobile.xhnnews.callback;

public interface IndexCallback {
    public void onSelected(int index);
}
