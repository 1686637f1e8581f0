/*
 * Callback that receives string results and a separate completion notification.
 */
package cn.com.elrotor.mobile.commonutil.util;

public interface ResultCallback {

    // 返回结果
    void onResult(String result);

    // 结束
    void onComplete();
}
