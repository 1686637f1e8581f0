/*
 * Sends the account-related network calls: SMS code, phone binding, third-party login, third-party
 * binding and fetching linked accounts. Each static method builds an Intent for HttpService that
 * carries a numeric API id, a URL, the caller's Messenger and a parser key. The request fields go
 * into the map from CloudConstants.buildCommonParams, wrapped in RequestParams under the "map"
 * extra. Each method then starts the service and returns at once; the outcome reaches the caller
 * later through the Messenger, not as a return value.
 */
package cn.com.elrotor.mobile.wxhn.personal.login;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.HashMap;

/**
 * 对于大部分Account有关的网络请求接口
 */
public class AccountRequests {

    /**
     * 发送验证码
     *
     * @param context
     * @param phone
     * @param messenger
     */
    public static void requestSmsCode(Context context, String phone, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        // The number under KEY_API is this call's API id in HttpService; each method in this class
        // uses a different one (18 to 22).
        intent.putExtra(CloudConstants.KEY_API, 18);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.MOBILE_VERIFY_URL);
        // The Messenger travels inside the Intent and is where HttpService can deliver the result
        // back to the caller's handler.
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.MOBILE_VERIFY_PARSER);
        // The cast requires buildCommonParams to return a HashMap at runtime; any other Map type
        // would throw ClassCastException here.
        HashMap<String, String> commonParams = (HashMap<String, String>) CloudConstants.buildCommonParams();
        commonParams.put("phone", phone);
        RequestParams requestParams = new RequestParams();
        requestParams.setParams(commonParams);
        // The "map" key is the one the IntentHandler implementations read back with
        // getSerializableExtra("map"), so it must stay in step with them.
        intent.putExtra("map", requestParams);
        // startService only queues the Intent; the HTTP call runs later inside HttpService, not on
        // this call's stack.
        context.startService(intent);
    }

    /**
     * 绑定手机
     * @param context
     * @param phone
     * @param code
     * @param messenger
     */
    public static void bindPhone(Context context, String phone, String code, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        // Binding sends both the phone number and the SMS code from requestSmsCode in the same
        // form, under "phone" and "code".
        intent.putExtra(CloudConstants.KEY_API, 19);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.MODIFY_MOBILE_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.MODIFY_MOBILE_PARSER);
        HashMap<String, String> commonParams = (HashMap<String, String>) CloudConstants.buildCommonParams();
        commonParams.put("phone", phone);
        commonParams.put("code", code);
        RequestParams requestParams = new RequestParams();
        requestParams.setParams(commonParams);
        intent.putExtra("map", requestParams);
        context.startService(intent);
    }

    /**
     * 第3方账号登陆(wx,qq)
     * @param context
     * @param oUid
     * @param loginType loginType 1:普通登陆 2:qq登陆 3:微信登陆
     * @param messenger
     */
    public static void requestUidLogin(Context context, String oUid,String loginType, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 20);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.THREE_VERIFY_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.THREE_VERIFY_PARSER);
        HashMap<String, String> commonParams = (HashMap<String, String>) CloudConstants.buildCommonParams();
        // The third-party id goes under "uid" and the login type string goes under "logintype",
        // both passed through as given.
        commonParams.put("uid", oUid);
        commonParams.put("logintype", loginType);
        RequestParams requestParams = new RequestParams();
        requestParams.setParams(commonParams);
        intent.putExtra("map", requestParams);
        context.startService(intent);
    }

    /**
     * bindThirdParty 绑定第3方平台
     * @param context
     * @param uid 第3方id号
     * @param nickName nickname
     * @param imageUrl 头像url
     * @param loginType 1:普通登陆 2:qq登陆 3:微信登陆
     * @param messenger
     */
    public static void bindThirdParty(Context context, String uid, String nickName, String imageUrl, String loginType, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 21);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.THREE_PORT_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.THREE_PORT_PARSER);
        HashMap<String, String> commonParams = (HashMap<String, String>) CloudConstants.buildCommonParams();
        commonParams.put("uid", uid);
        // The nickname and avatar URL use the field names screen_name and profile_image_url;
        // together with uid and logintype they make four fields on top of the common ones.
        commonParams.put("screen_name", nickName);
        commonParams.put("profile_image_url", imageUrl);
        commonParams.put("logintype", loginType);
        RequestParams requestParams = new RequestParams();
        requestParams.setParams(commonParams);
        intent.putExtra("map", requestParams);
        context.startService(intent);
    }

    // 获取第3方关联的账号
    public static void requestProfile( Context context, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 22);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.THREE_RELATION_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.THREE_RELATION_PARSER);
        // No fields beyond the common parameters are added, so the server must tell the user apart
        // from what buildCommonParams supplies.
        HashMap<String, String> commonParams = (HashMap<String, String>) CloudConstants.buildCommonParams();
        RequestParams requestParams = new RequestParams();
        requestParams.setParams(commonParams);
        intent.putExtra("map", requestParams);
        context.startService(intent);
    }
}
