/*
 * Starts a passport login through HttpService and, running inside that service, handles the
 * response. startLogin packs a URL, a reply Messenger, a parser class and a form map of device,
 * account and push-registration values into an Intent, then starts the service. handle reads the
 * same "url" and "map" extras back and posts the form. It stores the returned profile in the
 * "USERINFO" preferences and reports a status code and message through HttpService.sendResult. The
 * extra keys written in startLogin and read in handle must stay in step.
 */
package cn.com.elrotor.loginutil.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.loginutil.api.LoginApi;
import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;

import java.util.Map;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginRequester implements IntentHandler {
    /**
     * Returns once startService has been called; no network work happens in this method.
     */
    public static void startLogin(Context context, String uid, String username,
                                  String photo, String logintype, Messenger messenger) {
        Intent passportLoginIntent = new Intent(context, HttpService.class);
        passportLoginIntent.putExtra("api", 13);
        passportLoginIntent.putExtra("url", LoginApi.passportLoginUrl);
        passportLoginIntent.putExtra("msg", messenger);
        passportLoginIntent.putExtra("parser", LoginApi.passportLoginClass);
        // The base parameters go in first, so any login field below that shares a key overwrites
        // the base entry.
        Map<String, String> params = ApiConstants.buildBaseParams();
        params.put("uuid", CommonUtils.getDeviceImei(context));
        params.put("uid", uid);
        params.put("screen_name", username);
        params.put("profile_image_url", photo);
        params.put("logintype", logintype);
        String registrationID = PreferenceHelper.getRegistrationId(context);
        params.put("RegistrationID",registrationID);
        // Intent extras need a Serializable or Parcelable value, so the map travels inside
        // RequestParams; handle unwraps it with getSerializableExtra.
        RequestParams paramsWrapper = new RequestParams();
        paramsWrapper.setParams(params);

        passportLoginIntent.putExtra("map", paramsWrapper);
        context.startService(passportLoginIntent);

    }

    @Override
    public void handle(HttpService service, Intent intent)
            throws Exception {
        // Stays -1 on most failure paths and also when the server answers with statecode 0; only a
        // non-zero statecode or the "[]\n" body change it.
        int statusCode = -1;
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        String message;
        String url = intent.getStringExtra("url");
        // A missing "map" extra leaves both params and logintype null, and the post then goes out
        // with a null map.
        RequestParams paramsWrapper = (RequestParams) intent
                .getSerializableExtra("map");
        Map<String, String> params=null;
        String logintype = null;
        if(paramsWrapper!=null){
            params = paramsWrapper.getParams();
            logintype = params.get("logintype");
        }

        if (!TextUtils.isEmpty(url)) {
            String data = HttpHelper.postFormText(url,params);

            // A body that is exactly an empty JSON array plus a newline is handled separately
            // (status 3) instead of being parsed as an object.
            if (data != null && !"".equals(data)&&!data.equals("[]\n")) {
                JSONObject result = new JSONObject(data);
                // getString and getInt throw JSONException on missing keys, and that escapes
                // handle through its throws clause. Message is read before the statecode branch,
                // so the server text is reported for both outcomes.
                message = result.getString("message");
                if (result.getInt("statecode") == 0) {
                    statusCode = -1;
                } else {
                    // Profile fields are written only on a non-zero statecode. The response's
                    // "auth" value is stored under the key "oauth_token", and logintype comes from
                    // the request, not the response.
                    SharedPreferences preferences = service
                            .getSharedPreferences("USERINFO",
                                    Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("uid", result.getString("uid"));
                    editor.putString("username", result.getString("username"));
                    editor.putString("uname", result.getString("uname"));
                    editor.putString("oauth_token", result.getString("auth"));
                    editor.putString("mobile", result.getString("mobile"));
                    editor.putString("photo", result.getString("photo"));

                    editor.putString("logintype", logintype);

                    // commit writes synchronously, so the profile is already persisted when the
                    // result is sent below.
                    editor.commit();
                    // An empty mobile or the text "0" gives 1001; for example mobile "0" yields
                    // 1001, while "123" yields 1.
                    if(result.getString("mobile")==null||result.getString("mobile").isEmpty()||result.getString("mobile").equals("0")){
                        statusCode = 1001;
                    }else{
                        statusCode = 1;
                    }
                }
            }else if("[]\n".equals(data)){
                statusCode = 3;
                message = "抱歉，出错了...";
            }else{
                message = "抱歉，出错了...";
            }
        }else{
            message = "抱歉，出错了...";
        }
        // Reached on every path that does not throw, so each completed handle call reports exactly
        // one result.
        service.sendResult(intent, statusCode, message, null);
    }
}
