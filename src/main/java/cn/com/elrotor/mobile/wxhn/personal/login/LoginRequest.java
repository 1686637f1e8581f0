/*
 * Logs a user in by username and password. startLogin packs the form into an Intent for
 * HttpService. handle runs inside the service: it posts the form, parses the JSON reply and stores
 * the user fields in the USERINFO preferences on success. It then reports back through
 * s.sendResult. The result codes are -1 for failure, 1 for success and 3 when the body is exactly
 * "[]\n".
 */
package cn.com.elrotor.mobile.wxhn.personal.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: LoginRequest
 * @Description: 登录
 */
public class LoginRequest implements IntentHandler {

    /**
     * 登录
     *
     * @param context   上下文
     * @param username  用户名
     * @param password  密码
     * @param messenger  MessageHandler
     */
    public static void startLogin(Context context, String username, String password, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 10);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.BBS_LOGIN_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.BBS_LOGIN_PARSER);

        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("username", username);
        params.put("password", password);
        // type is fixed at "0" for this login form, and the RegistrationID saved in the
        // preferences is sent with the credentials.
        params.put("type", "0");
        params.put("RegistrationID", PreferenceHelper.getRegistrationId(context));
			
		RequestParams requestParams = new RequestParams();
		requestParams.setParams(params);
		intent.putExtra("map", requestParams);

        context.startService(intent);
    }

    @Override
    public void handle(HttpService s, Intent param) throws Exception {
        // A null service leaves no way to send a result, so the method logs and throws instead of
        // returning quietly.
        if (s == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        // These defaults are what gets reported when the URL is empty or the reply is null or
        // empty: -1 with the generic error message.
        int iResult = -1;
        String message = "抱歉，出错了...";
        List<?> result = new ArrayList<>();
        Map<String, String> mapParam = null;
        
        String strUrl = param.getStringExtra("url");
        RequestParams params = (RequestParams) param.getSerializableExtra("map");
		// A missing "map" extra leaves mapParam null, and postFormText is then called with a null
		// form.
		if (null != params)
			mapParam = params.getParams();

        if (!TextUtils.isEmpty(strUrl)) {
            String strRet = HttpHelper.postFormText(strUrl, mapParam);
            // Three outcomes. A real body is parsed. Exactly "[]\n" gives code 3. Null or "" keeps
            // the -1 defaults.
            if (strRet != null && !"".equals(strRet) && !strRet.equals("[]\n")) {
                // A body that is not JSON, or that lacks statecode, throws out of handle, so
                // sendResult is not called for that Intent.
                JSONObject jObject = new JSONObject(strRet);
                int code = jObject.getInt("statecode");
                // Only statecode 0 counts as failure, and then the server's message replaces the
                // default; any other value, for example 1 or 2, is treated as success.
                if (code == 0) {
                    iResult = -1;
                    message = jObject.getString("message");
                } else { //登陆成功
                    iResult = 1;
                    // If any of the seven getString lookups is missing from the reply, a
                    // JSONException is thrown before commit and none of the fields is saved.
                    SharedPreferences.Editor mEditor = s.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit();
                    mEditor.putString("uid", jObject.getString("uid"));
                    mEditor.putString("username", jObject.getString("username"));
                    mEditor.putString("uname", jObject.getString("uname"));
                    mEditor.putString("oauth_token", jObject.getString("auth"));
                    mEditor.putString("mobile", jObject.getString("mobile"));
                    mEditor.putString("photo", jObject.getString("photo"));
                    mEditor.putString("user_agent", jObject.getString("user_agent"));
                    // logintype "1" marks an ordinary password login, matching the values listed
                    // in AccountRequests.
                    mEditor.putString("logintype", "1");
                    // commit writes the values to storage before sendResult runs.
                    mEditor.commit();
                }
            } else if ("[]\n".equals(strRet)) {// 未获取到数据
                iResult = 3;
            }

        }
        // The result list is always the empty list made above; callers get only the code and the
        // message.
        s.sendResult(param, iResult, message, result);
    }
}
