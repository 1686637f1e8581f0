/*
 * Posts a request's form parameters to its URL and turns the JSON reply into a numeric state for
 * HttpService.sendResult. A non-zero statecode yields state 1. For api 22 it also copies three
 * values from the reply's data object into the private USERINFO preferences under qq, wechat and
 * sina. A zero statecode yields 1000 when errorcode is 1000, and -1 otherwise, including when
 * errorcode is absent.
 */
package cn.com.elrotor.loginutil.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;

import java.util.Map;

import org.json.JSONObject;

/**
 * 用于获取用户的绑定信息
 *
 */

public class BindInfoParser implements IntentHandler {

    private String spare1 = "";
    private String spare2 = "";

    @Override
    public void handle(final HttpService httpService,
                       final Intent intent) throws Exception {
        String msg = "抱歉，出错了...";
        // A null service is logged and turned into a NullPointerException, so no result is sent.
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
        if (!TextUtils.isEmpty(url)) {

            String result = HttpHelper.postFormText(url, map);
            // An empty or null reply and a missing URL both leave state at -1 with the default
            // message.
            if(result == null || "".equals(result)) {
                msg = "抱歉，出错了...";
            }
            else if(result.equals("[]\n")){
                state = 3;
            }
            else {
                JSONObject data = new JSONObject(result);
                // message is read before statecode is checked, so a reply without it throws out of
                // handle and no result is sent.
                msg = data.getString("message");
                if (data.getInt("statecode") == 0) {
                    int errorcode = -1;
                    if (data.has("errorcode"))
                        errorcode = data.getInt("errorcode");
                    if (errorcode == 1000) {
                        state = 1000;
                    } else
                        state = -1;
                } else {
                    state = 1;
                    if (intent.getIntExtra("api", 0) == 22) {
                        JSONObject json = data.getJSONObject("data");
                        SharedPreferences sharePreferences = httpService.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharePreferences
                                .edit();
                        editor.putString("qq",String.valueOf(json.getInt("2")));//qq
                        editor.putString("wechat",String.valueOf(json.getInt("3")));//微信
                        editor.putString("sina",String.valueOf(json.getInt("4")));//新浪
                        editor.commit();
                    }


                }

            }

        }
        httpService.sendResult(intent, state, msg, null);

    }

}
