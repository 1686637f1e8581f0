/*
 * Requests profile data using stored credentials and saves the answer. requestUserInfo sends api
 * 23 with the oauth_token and logintype values PreferenceHelper returns. handle posts a request's
 * parameters and, on a non-zero statecode, copies the reply's nested data object into the private
 * USERINFO preferences, including the qq, wechat and sina values. The keys match those the login
 * handlers write, so a refresh overwrites them in place.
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
 * 获取用户信息
 *
 */

public class UserInfoHandler implements IntentHandler {

    public static void requestUserInfo(Context context, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 23);
        intent.putExtra("url", LoginApi.userInfoUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.userInfoClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();

        // These are the key names that LoginHandler and PhoneAccountHandler write after a
        // successful login.
        baseParams.put("oauth_token", PreferenceHelper.getUserInfoValue(context, "oauth_token"));
        baseParams.put("logintype", PreferenceHelper.getUserInfoValue(context, "logintype"));
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    @Override
    public void handle(final HttpService httpService,
                       final Intent intent) throws Exception {
        String msg = "抱歉，出错了...";
        // A null service is logged and replaced by a NullPointerException, so no result is sent.
        if (httpService == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        String url = intent.getStringExtra("url");
        RequestParams requestParams = (RequestParams) intent
                .getSerializableExtra("map");

        Map<String, String> map = null;
        if (requestParams != null) {
            map = requestParams.getParams();
        }
        int state = -1;
        if (!TextUtils.isEmpty(url)) {

            String result = HttpHelper.postFormText(url, map);
            if (result == null || "".equals(result)) {
                msg = "抱歉，出错了...";
            } else if (result.equals("[]\n")) {
                state = 3;
            } else {
                JSONObject data = new JSONObject(result);
                msg = data.getString("message");
                if (data.getInt("statecode") == 0) {
                    state = -1;
                } else {
                    // state is set before the fields are read, but an exception below still
                    // escapes handle, so sendResult never runs with it.
                    state = 1;
                    // Profile fields sit one level down under data, and json is just a second name
                    // for that object.
                    data = data.getJSONObject("data");
                    JSONObject json = data;
                    SharedPreferences sharePreferences = httpService.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharePreferences
                            .edit();
                    // Unlike the login handlers, this writes no oauth_token or logintype, so the
                    // token used for the request stays as stored.
                    editor.putString("uid", json.getString("uid"));
                    editor.putString("username", json.getString("username"));
                    editor.putString("uname", json.getString("uname"));
                    editor.putString("mobile", json.getString("mobile"));
                    editor.putString("photo", json.getString("photo"));
                    // For example, a data object with "2": 1 stores qq as the string "1"; getInt
                    // throws if the value is missing or not a number.
                    editor.putString("qq", String.valueOf(json.getInt("2")));//qq
                    editor.putString("wechat", String.valueOf(json.getInt("3")));//微信
                    editor.putString("sina", String.valueOf(json.getInt("4")));//新浪
                    editor.commit();

                }

            }

        }
        httpService.sendResult(intent, state, msg, null);

    }

}
