/*
 * A single static entry point that hands a request to HttpService through startService and returns
 * at once; the outcome arrives later on the given Messenger.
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
 * 配置信息请求
 *
 */

public class ConfigRequest {

    /**
     * Api 11 with only the base params, sent to the logout URL with the logout parser.
     */
    public static void requestConfig(Context context, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 11);
        intent.putExtra("url", LoginApi.logoutUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.logoutClass);

        // No per-request fields are added, so the body is exactly what
        // ApiConstants.buildBaseParams returns.
        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        // "map" is the extra under which the shown handlers look for the form parameters.
        intent.putExtra("map", params);
        context.startService(intent);
    }

}
