/*
 * Builds and fires HttpService requests for phone verification and third-party accounts. Each
 * static method fills an Intent with the same five extras: an integer api id (18 to 22), a
 * LoginApi URL, the caller's Messenger under "msg", a LoginApi parser under "parser", and a
 * RequestParams under "map". That RequestParams holds ApiConstants' base parameters plus the
 * method's own fields. Nothing is returned, because the call only starts the service, and any
 * reply reaches the caller later through the Messenger.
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
 * 用户账号相关请求
 *
 */

public class AccountRequests {

    public static void requestVerifyCode(Context context, String phone, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        // The handler can read this id back from the intent; BindInfoParser, for one, branches on
        // the value 22 that fetchUserBindings sends.
        intent.putExtra("api", 18);
        intent.putExtra("url", LoginApi.mobileVerfUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.mobileVerfClass);

        // The base parameters are filled in first, so a field put below with the same key replaces
        // the base value.
        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        baseParams.put("phone", phone);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        // The map is wrapped in RequestParams so it travels as a single extra, which the handlers
        // read back with getSerializableExtra and a cast.
        intent.putExtra("map", params);
        context.startService(intent);
    }

    public static void verifyCode(Context context, String phone, String code, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 19);
        intent.putExtra("url", LoginApi.modifyMobileUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.modifyMobileClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        baseParams.put("phone", phone);
        baseParams.put("code", code);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    public static void checkThirdPartyLogin(Context context, String uid, String type, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 20);
        intent.putExtra("url", LoginApi.threeVerfUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.threeVerfClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        baseParams.put("uid", uid);
        baseParams.put("logintype", type);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    /**
     * Sends nickname as screen_name and avatar as profile_image_url, while loginType goes out
     * under logintype, the same key checkThirdPartyLogin uses.
     */
    public static void registerThirdPartyAccount(Context context, String uid, String nickname, String avatar, String loginType, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 21);
        intent.putExtra("url", LoginApi.threePortUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.threePortClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        baseParams.put("uid", uid);
        baseParams.put("screen_name", nickname);
        baseParams.put("profile_image_url", avatar);
        baseParams.put("logintype", loginType);
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    /**
     * Sends only the base parameters. Its api id 22 is the one BindInfoParser checks before it
     * stores the qq, wechat and sina values.
     */
    public static void fetchUserBindings(Context context, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra("api", 22);
        intent.putExtra("url", LoginApi.threeRelationUrl);
        intent.putExtra("msg", messenger);
        intent.putExtra("parser", LoginApi.threeRelationClass);

        Map<String, String> baseParams = ApiConstants.buildBaseParams();
        RequestParams params = new RequestParams();
        params.setParams(baseParams);
        intent.putExtra("map", params);
        context.startService(intent);
    }

}
