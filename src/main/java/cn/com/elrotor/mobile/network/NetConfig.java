/*
 * Static network settings plus string builders. offlineMode feeds HttpClient2.getNetworkType and
 * logEnabled gates logging. redirect rewrites request hosts for HttpClient2's interceptor, and
 * buildCacheKey and buildSign join a decoded constant with caller input.
 */
package cn.com.elrotor.mobile.network;

import android.text.TextUtils;

import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;

public class NetConfig {

    public static boolean offlineMode = false;
    public static boolean logEnabled = true;

    public static void setLogEnabled(boolean isLogEnable) {
        logEnabled = isLogEnable;
    }

    /**
     * 由解码后的常量、可选的城市标识和传入的字符串拼成的key
     */
    public static String buildCacheKey(String url) {
        // Example: city "c1" and url "u" give "<decoded>-c1-u-"; an empty city gives
        // "<decoded>-u-".
        return HttpClient2.decodeBase64(ApiConstants.ENCODED_XHN) + "-" + (TextUtils.isEmpty(CloudConstants.EMPTY_STRING) ? ""
                : CloudConstants.EMPTY_STRING + "-") + url
                + "-";
    }

    /**
     * 系统属性xhn.backend（如"http://127.0.0.1:8765"）设置时，把http(s)地址的协议、主机和端口换成它，
     * 路径和参数不变；未设置时原样返回
     */
    public static String redirect(String url) {
        String backend = System.getProperty("xhn.backend");
        if (TextUtils.isEmpty(backend) || url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        int end = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, url.indexOf("://") + 3);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return backend + url.substring(end);
    }

    /**
     * "321" + 参数 + 解码后的常量
     */
    public static String buildSign(String params) {
        return 321 + params + HttpClient2.decodeBase64(ApiConstants.ENCODED_XHN);
    }
}
