package com.elrotor.xhn.social_sdk_library;

import com.umeng.socialize.UMShareAPI;

/**
 * Class ShareApiHolder
 * Desc 承载分享接口实例
 */
public class ShareApiHolder {
    /**
     * Null until something assigns it; this class never sets it.
     */
    public static UMShareAPI shareApi;
}
