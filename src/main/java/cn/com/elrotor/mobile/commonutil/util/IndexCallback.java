/*
 * Callback reporting which index the user selected.
 */
package cn.com.elrotor.mobile.commonutil.util;

public interface IndexCallback {

    void onIndexSelected(int index);

}
