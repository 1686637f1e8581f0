/*
 * Callback contract that receives an HttpService and an Intent; implementations may throw any
 * Exception back to the caller.
 */
package cn.com.elrotor.mobile.network;

import android.content.Intent;

import cn.com.elrotor.mobile.network.http.HttpService;

/**
 * 处理Intent的回调
 */

public interface IntentHandler {
    void handle(HttpService httpService, Intent intent) throws Exception;
}
