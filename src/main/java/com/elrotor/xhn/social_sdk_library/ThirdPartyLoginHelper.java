/*
 * Asks UMShareAPI.getPlatformInfo for the signed-in user's profile on a platform and reports the
 * openid, avatar and nickname to a LoginInfoCallback. The callback is stored in a static field
 * before the request starts. A second fetch before the first completes therefore replaces the
 * receiver of both results. onComplete hands WEIXIN, QQ and SINA data to one handler each. Each
 * handler picks three keys from the map and passes a fixed platform code string. Other platforms,
 * errors and cancels only end in a toast or nothing, never in the callback.
 */
package com.elrotor.xhn.social_sdk_library;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Class ThirdPartyLoginHelper
 * Desc 第三方登陆辅助类
 */
public class ThirdPartyLoginHelper {

    /**
     * Package-private static state, shared by every fetch and every handler. The handlers are
     * public, so a direct call reports to whatever callback the last fetch stored.
     */
    static LoginInfoCallback loginCallback = null;

    /**
     * 获取第三方登陆信息
     * @param activity 需要第三方信息的Activity
     * @param platform 第三方目标平台
     * @param loginInfoCallback 获取到登陆信息后回调
     */
    public static void fetchLoginInfo(final Activity activity, final SHARE_MEDIA platform, LoginInfoCallback loginInfoCallback){
        // This is stored before the request is made, because the handlers read the field rather
        // than the parameter.
        ThirdPartyLoginHelper.loginCallback = loginInfoCallback;
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {

                // A platform other than these three completes without any callback.
                if(share_media == SHARE_MEDIA.WEIXIN){
                    handleWeixinInfo(data);
                }
                else if (share_media == SHARE_MEDIA.QQ){
                    handleQqInfo(data);
                }
                else if (share_media == SHARE_MEDIA.SINA){
                    handleSinaInfo(data);
                }
            }

            // Errors are reported to the user with a toast; the callback is not called on failure.
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Toast.makeText(activity, "获取第三方登陆信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // Cancelling shows a toast only, and the callback is not called.
                Toast.makeText(activity, "关闭获取第三方登陆信息", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 微信平台登陆信息处理
     * @param data 第三方平台返回数据
     */
    public static void handleWeixinInfo(Map<String, String> data){
        // A missing key leaves the empty-string default, so the callback still fires, with "" for
        // that value. Each key is checked against all three names, which gives the same result as
        // direct lookups.
        String openid = "";
        String avatar = "";
        String nickname = "";
        for (String key : data.keySet()) {
            String value = data.get(key);

            if(key.equals("openid")){
                openid = value;
            }
            if(key.equals("profile_image_url")){
                avatar = value;
            }
            if(key.equals("screen_name")){
                nickname = value;
            }
        }

        // With no stored callback, the gathered values are dropped.
        if(ThirdPartyLoginHelper.loginCallback != null){
            // WEIXIN results are tagged "3". The QQ handler passes "2" and the SINA handler passes
            // "4".
            ThirdPartyLoginHelper.loginCallback.onUserInfo(openid, avatar, nickname, "3");
        }
    }

    /**
     * 腾讯QQ平台登陆信息处理
     * @param data 第三方平台返回数据
     */
    public static void handleQqInfo(Map<String, String> data){
        String openid = "";
        String avatar = "";
        String nickname = "";
        for (String key : data.keySet()) {
            String value = data.get(key);

            if(key.equals("openid")){
                openid = value;
            }
            if(key.equals("profile_image_url")){
                avatar = value;
            }
            if(key.equals("screen_name")){
                nickname = value;
            }
        }

        if(ThirdPartyLoginHelper.loginCallback != null){
            ThirdPartyLoginHelper.loginCallback.onUserInfo(openid, avatar, nickname, "2");
        }
    }

    /**
     * 新浪微博平台登陆信息处理
     * @param data 第三方平台返回数据
     */
    public static void handleSinaInfo(Map<String, String> data){
        String openid = "";
        String avatar = "";
        String nickname = "";
        for (String key : data.keySet()) {
            String value = data.get(key);

            // Sina returns the user identifier under "id", not "openid". It is still passed on in
            // the openid position.
            if(key.equals("id")){
                openid = value;
            }
            if(key.equals("profile_image_url")){
                avatar = value;
            }
            if(key.equals("screen_name")){
                nickname = value;
            }
        }

        if(ThirdPartyLoginHelper.loginCallback != null){
            ThirdPartyLoginHelper.loginCallback.onUserInfo(openid, avatar, nickname, "4");
        }
    }
}
