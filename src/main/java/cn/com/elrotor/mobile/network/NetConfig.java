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
        // The key is the decoded constant, then the city id if it is not empty, then the url, with
        // a trailing "-". For city "12" and url "u" this gives "<decoded>-12-u-".
        return HttpClient2.decodeBase64(ApiConstants.ENCODED_XHN) + "-" + (TextUtils.isEmpty(CloudConstants.EMPTY_STRING) ? ""
                : CloudConstants.EMPTY_STRING + "-") + url
                + "-";
    }

    /**
     * "321" + 参数 + 解码后的常量
     */
    public static String buildSign(String params) {
        // The int 321 is joined as text. For example, "a=1" becomes "321a=1" plus the decoded
        // constant. A null params gives "321null...".
        return 321 + params + HttpClient2.decodeBase64(ApiConstants.ENCODED_XHN);
    }
}
