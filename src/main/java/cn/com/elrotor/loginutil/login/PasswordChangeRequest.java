/*
 * Queues an api 12 password change on HttpService; the reply reaches the caller through the
 * Messenger, not through a return value.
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
 * 提交密码修改
 *
 */

public class PasswordChangeRequest {

    public static void changePassword(Context context, String id, String oldPassword, String newPassword, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        // Api id 12 travels with the intent for the handler to read back.
        intent.putExtra("api", 12);
        intent.putExtra("url", LoginApi.changePasswordUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.changePasswordClass);

        // Only the old and new passwords join the base parameters, under pwdold and pwdnew.
        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        baseParams.put("pwdold", oldPassword);
        baseParams.put("pwdnew", newPassword);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        // startService returns immediately, so this method never blocks on the request.
        context.startService(intent);
    }

}
