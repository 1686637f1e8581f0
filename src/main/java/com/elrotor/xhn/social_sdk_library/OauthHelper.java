package com.elrotor.xhn.social_sdk_library;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Class OauthHelper
 * Desc 第三方登陆帮助类
 */
public class OauthHelper {

    /**
     * 使用第三方应用登陆
     * @param activity 需要第三方登陆授权的Activity活动
     * @param platform 第三方登陆目标平台
     * @param oauthListener 第三方授权返回结果回调
     */
    public static void authorize(Activity activity, SHARE_MEDIA platform, UMAuthListener oauthListener){
        // The result arrives only through oauthListener. This helper neither waits for it nor
        // stores it.
        UMShareAPI.get(activity).doOauthVerify(activity, platform,  oauthListener);
    }
}
