package com.elrotor.xhn.social_sdk_library;

/**
 * Class LoginInfoCallback
 * Desc 登陆信息回调
 */
public interface LoginInfoCallback {

    /**
     * 登陆信息回调
     * @param openid 第三方应用登陆的OpenID
     * @param avatar 用户头像链接
     * @param nickname 用户昵称
     * @param apiType 第三方登录类型
     */
    public void onUserInfo(String openid, String avatar, String nickname, String apiType);
}
