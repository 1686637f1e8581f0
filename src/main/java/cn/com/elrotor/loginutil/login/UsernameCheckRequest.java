/*
 * Queues an api 17 request carrying a username to LoginApi.setUsernameUrl on HttpService; the
 * reply is delivered to the caller's Messenger.
 */
package cn.com.elrotor.loginutil.login;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.loginutil.api.LoginApi;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpService;

import java.util.Map;

/**
 * 检测用户是否注册
 *
 */

public class UsernameCheckRequest {

    public static void checkUsername(Context context, String username, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 17);
        intent.putExtra("url", LoginApi.setUsernameUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.setUsernameClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        // The username is the only field added to the base parameters, and it is sent as given.
        baseParams.put("username", username);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        // startService returns immediately, so this method gives no result of its own.
        context.startService(intent);
    }

}
