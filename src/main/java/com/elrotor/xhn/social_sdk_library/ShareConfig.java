package com.elrotor.xhn.social_sdk_library;

import com.umeng.socialize.PlatformConfig;

/**
 * Class ShareConfig
 * Desc 分享组件配置
 */
public class ShareConfig {
    /**
     * These flags are read when the popup is built and again in animateOut. Keep them unchanged
     * while a popup is showing.
     */
    public static boolean showSina = true;
    public static boolean showWechat = true;
    public static boolean showQq = true;
    public static boolean showCopyLink = true;

    /**
     * Action names for local broadcasts sent around a share; receivers filter on these exact
     * strings.
     */
    public static String beginAction = "com.elrotor.xhn.social_sdk_library.ShareConfig.share.begin";
    public static String endAction = "com.elrotor.xhn.social_sdk_library.ShareConfig.share.end";

    public static String shareAppName = "";

    /**
     * 配置分享组件运行环境
     * @param wechat_app_id 微信 App ID
     * @param wechat_app_secret 微信App Secret
     * @param sina_app_key 新浪 App Key
     * @param sina_app_secret 新浪 App Secret
     * @param sina_redirect_url 新浪回调地址
     * @param qq_app_id QQ App ID
     * @param qq_app_key QQ App Key
     * @param application_name 应用程序名称
     */
    public static void configure(String wechat_app_id, String wechat_app_secret,
                                 String sina_app_key, String sina_app_secret, String sina_redirect_url,
                                 String qq_app_id, String qq_app_key, String application_name){
        // Call this before any share or login so the SDK has the platform keys.
        ShareConfig.shareAppName = application_name;
        PlatformConfig.setWeixin(wechat_app_id, wechat_app_secret);
        PlatformConfig.setSinaWeibo(sina_app_key, sina_app_secret, sina_redirect_url);
        PlatformConfig.setQQZone(qq_app_id, qq_app_key);
    }

    /**
     * 设置按钮可见性
     * @param sina 新浪微博
     * @param wechat 微信
     * @param qq QQ
     * @param copylink 复制链接
     */
    public static void setVisibleButtons(boolean sina, boolean wechat, boolean qq, boolean copylink){
        ShareConfig.showSina = sina;
        ShareConfig.showWechat = wechat;
        ShareConfig.showQq = qq;
        ShareConfig.showCopyLink = copylink;
    }
}
