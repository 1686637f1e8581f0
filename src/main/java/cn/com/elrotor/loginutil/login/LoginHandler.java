/*
 * Holds both halves of the account login: submitLogin queues an api 10 request on HttpService, and
 * handle posts a request's parameters and interprets the JSON reply. On a non-zero statecode,
 * handle writes the session fields into the private USERINFO preferences. It then reports state 1,
 * or 1001 when the mobile field is empty or "0". A zero statecode reports -1 with the server's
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
 * 提交登录
 *
 */

public class LoginHandler implements IntentHandler {

    public static void submitLogin(Context context, String account, String password, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 10);
        intent.putExtra("url", LoginApi.wxhnLoginUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.wxLoginClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        baseParams.put("username", account);
        baseParams.put("password", password);
        // The type field is always "0" for this call, and the registration id comes from
        // PreferenceHelper.
        baseParams.put("type", "0");
        baseParams.put("RegistrationID", PreferenceHelper.getRegistrationId(context));
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    @Override
    public void handle(final HttpService httpService,
                       final Intent intent) throws Exception {
        String msg = "抱歉，出错了...";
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
        // With no URL nothing is posted, and state -1 goes back with the default message.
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
                if (data.getInt("statecode") == 0) {
                    msg = data.getString("message");
                    state = -1;
                } else {
                    // Each getString throws if its key is missing, so a partial reply aborts
                    // before commit and leaves the stored values unchanged.
                    SharedPreferences sharePreferences = httpService.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharePreferences
                            .edit();
                    editor.putString("uid", data.getString("uid"));
                    editor.putString("username", data.getString("username"));
                    editor.putString("uname", data.getString("uname"));
                    // The reply's auth field is stored under oauth_token, the key name
                    // requestUserInfo passes to PreferenceHelper. logintype is fixed at "1".
                    editor.putString("oauth_token", data.getString("auth"));
                    editor.putString("mobile",  data.getString("mobile"));
                    editor.putString("photo", data.getString("photo"));
                    editor.putString("user_agent", data.getString("user_agent"));
                    editor.putString("logintype", "1");
                    // commit writes synchronously, so the session is stored before the mobile
                    // check and before sendResult; a user without a phone is still saved.
                    editor.commit();
                    if(data.getString("mobile")==null ||
                            data.getString("mobile").isEmpty()
                            ||data.getString("mobile").equals("0")){
                        // 未绑定手机号
                        state = 1001;
                    }else{
                        state = 1;
                    }

                }

            }

        }
        httpService.sendResult(intent, state, msg, null);

    }

}
