/*
 * Queues an api 14 request to LoginApi.smsSendUrl on HttpService; the result reaches the caller
 * through the given Messenger.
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
 * 用户请求验证码
 *
 */

public class SmsCodeRequest {

    public static void requestSmsCode(Context context, String type, String phone, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 14);
        intent.putExtra("url", LoginApi.smsSendUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.smsSendClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        // type and phone go out as given, with no check here, on top of the base parameters.
        baseParams.put("type", type);
        baseParams.put("phone", phone);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        // startService returns immediately, so the method never waits for the reply.
        context.startService(intent);
    }

}
