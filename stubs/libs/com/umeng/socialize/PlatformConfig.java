/*
 * Stand-in for the Umeng share SDK's platform key store (com.umeng.socialize.PlatformConfig),
 * which no registry serves. Takes the keys ShareConfig.configure hands over; the stand-in's share
 * and sign-in need none of them.
 */
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
