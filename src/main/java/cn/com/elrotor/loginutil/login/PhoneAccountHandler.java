/*
 * Pairs a phone registration request with a reply handler. submitPhoneRegistration sends api 15
 * with the code, password, phone and registration id. handle posts a request's parameters and, on
 * a non-zero statecode, stores the returned account fields in the private USERINFO preferences and
 * reports state 1. A zero statecode reports -1, and every parsed reply carries the server's
 * message.
 */
package cn.com.elrotor.loginutil.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.loginutil.api.LoginApi;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;

import java.util.Map;

import org.json.JSONObject;

/**
 * 提交手机账号注册
 *
 */

public class PhoneAccountHandler implements IntentHandler {

    public static void submitPhoneRegistration(Context context, String code, String password, String phone, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 15);
        intent.putExtra("url", LoginApi.smsRegisterUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.loginManagerClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        baseParams.put("RegistrationID", PreferenceHelper.getRegistrationId(context));
        baseParams.put("code", code);
        baseParams.put("password", password);
        baseParams.put("phone", phone);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    @Override
    public void handle(final HttpService httpService,
                       final Intent intent) throws Exception {
        String msg = "抱歉，出错了...";
        // A missing service is logged and turned into a NullPointerException, so no result is
        // sent.
        if(httpService == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        String url = intent.getStringExtra("url");
        RequestParams requestParams = (RequestParams) intent
                .getSerializableExtra("map");

        Map<String, String> map = null;
        if(requestParams != null) {
            map = requestParams.getParams();
        }
        int state = -1;
        // Without a URL no request is made, and state -1 is sent with the default message.
        if (!TextUtils.isEmpty(url)) {

            String result = HttpHelper.postFormText(url, map);
            if(result == null || "".equals(result)) {
                msg = "抱歉，出错了...";
            }
            else if(result.equals("[]\n")){
                state = 3;
            }
            else {
                JSONObject data = new JSONObject(result);
                // The server message is taken before statecode is checked, so both outcomes report
                // it.
                msg = data.getString("message");
                if (data.getInt("statecode") == 0) {
                    state = -1;
                } else {
                    SharedPreferences sharePreferences = httpService.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharePreferences
                            .edit();
                    // A missing key here throws before commit, leaving the stored preferences
                    // untouched.
                    editor.putString("uid", data.getString("uid"));
                    editor.putString("username", data.getString("username"));
                    editor.putString("uname", data.getString("uname"));
                    // auth is saved under oauth_token and logintype is set to "1", as in
                    // LoginHandler, so both sign-in paths leave the same keys; this path stores no
                    // user_agent.
                    editor.putString("oauth_token", data.getString("auth"));
                    editor.putString("mobile",  data.getString("mobile"));
                    editor.putString("photo", data.getString("photo"));

                    editor.putString("logintype", "1");
                    editor.commit();
                    state = 1;
                }

            }

        }
        httpService.sendResult(intent, state, msg, null);

    }


}
