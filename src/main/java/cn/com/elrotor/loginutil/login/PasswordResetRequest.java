/*
 * Queues an api 16 request to LoginApi.smsPasswordUrl on HttpService, with the caller's Messenger
 * for the reply.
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
 * 密码重置请求
 *
 */

public class PasswordResetRequest {

    public static void submitPasswordReset(Context context, String username, String password, String id, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 16);
        intent.putExtra("url", LoginApi.smsPasswordUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.smsPasswordClass);

        // Arguments map to keys by position: username is sent as code, password as password, and
        // id as phone. Callers therefore pass whatever belongs in code and phone through the
        // username and id parameters.
        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        baseParams.put("code", username);
        baseParams.put("password", password);
        baseParams.put("phone", id);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        context.startService(intent);
    }

}
