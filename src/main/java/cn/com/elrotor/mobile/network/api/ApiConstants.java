/*
 * Holds the server addresses, parameter names and fixed parameter values used by the network
 * layer, plus two builders for common request parameters. Two Base64 literals are decoded into
 * API_URL and HOST_URL when the class loads. Endpoint strings are then built by adding paths onto
 * those hosts, in declaration order. buildBaseParams and buildActParams each return a new map on
 * every call, so callers can add entries without affecting other requests.
 */
package cn.com.elrotor.mobile.network.api;

import android.content.Context;
import android.util.Base64;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.network.HttpClient2;

import java.util.HashMap;
import java.util.Map;

/**
 * Api相关的常量定义
 *
 */
public class ApiConstants {

    public static final String ENCODED_KEY = "YmU4YjVmNTYtNmM1NS0xMWU3LTkyM2YtMDAxNjNlMDAyMGFk";
    public static final String ENCODED_ALT_KEY = "MTEzMmU1YTgtYWQ2MC0zM2Y4LWIxYjgtMzVhZmFlMThlNWZk";

    public static int MAX_RETRY_COUNT = 10;

    /**
     * Encoded Url Url参数Key
     */
    public static final String KEY_API = "api";
    public static final String KEY_URL = "url";
    public static final String KEY_MSG = "msg";
    public static final String KEY_PARSER = "parser";

    /**
     * Only ENCODED_TS_URL and ENCODED_CGI_URL are decoded in this class, into API_URL and
     * HOST_URL. Callers have to decode the other encoded strings themselves.
     */
    public static String ENCODED_CMS_URL = "aHR0cHM6Ly9jbXMudm9jLmNvbS5jbi9obnJiZHpiLw==";
    public static String ENCODED_LIST_URL = "aHR0cHM6Ly93eGhuLnZvYy5jb20uY24vbGlzdC5waHA/Y2lkPTE4OQ==";
    public static String ENCODED_ABOUT_URL = "aHR0cHM6Ly9tLnZvYy5jb20uY24vd3hobi9hYm91dC5odG1s";
    public static String ENCODED_COPYRIGHT_URL = "aHR0cHM6Ly9tLnZvYy5jb20uY24vd3hobi9jb3B5cmlnaHQuaHRtbA==";
    public static String ENCODED_XW_URL = "aHR0cHM6Ly9tLnZvYy5jb20uY24vd3hobi94dy5odG1s";

    public static String ENCODED_QRSYS_URL = "aHR0cHM6Ly93eGhuLnZvYy5jb20uY24vcXJzeXMvaW5kZXgucGhw";

    public static String ENCODED_CGI_URL = "aHR0cHM6Ly9jZ2kudm9jLmNvbS5jbg==";
    /**
     * Same literal as ENCODED_CGI_URL, so decoding either one gives the same host.
     */
    public static String ENCODED_CGI_URL_2 = "aHR0cHM6Ly9jZ2kudm9jLmNvbS5jbg==";

    public static String ENCODED_TS_URL = "aHR0cHM6Ly90cy52b2MuY29tLmNuL2FwaS5waHA=";

    public static String ENCODED_XHN = "eGhu";
    public static String ENCODED_API_URL = "aHR0cDovL2FwaS5vcGVuLnFpbmd0aW5nLmZtLw==";

    /**
     * 所有请求的通用参数
     */
    public static String KEY_APP_VERSION = "appversion";
    /**
     * COMMON_QUERY_SUFFIX copies this value once, at class load. Reassigning it later changes what
     * buildBaseParams sends but not the suffix.
     */
    public static String APP_VERSION_VALUE = "6.1";
    public static String KEY_VERSION = "version";
    public static String MT_VALUE_ZERO = "0";
    public static String KEY_MT = "mt";
    public static String KEY_OAUTH_TOKEN = "oauth_token";
    public static String KEY_APP_TYPE = "apptype";
    public static String APP_TYPE_VALUE = "2";

    /**
     * 拼接在请求地址后的通用参数
     */
    public static String COMMON_QUERY_SUFFIX = "&" + KEY_VERSION + "=" + APP_VERSION_VALUE + "&" + KEY_MT + "=" + MT_VALUE_ZERO;

    /**
     * Builds five parameters, read at call time: version 6.1, mt 0, apptype 2, the version name
     * from CommonUtils, and the oauth_token stored in the private USERINFO preferences (empty
     * string when none is stored). HttpClient2.appContext must already be set.
     */
    public static Map<String, String> buildBaseParams() {
        Map<String, String> baseParams = new HashMap<>();
        baseParams.put(KEY_VERSION, APP_VERSION_VALUE);
        baseParams.put(KEY_MT, MT_VALUE_ZERO);
        baseParams.put(KEY_OAUTH_TOKEN, HttpClient2.appContext.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).getString(
                "oauth_token", ""));
        baseParams.put(KEY_APP_TYPE, APP_TYPE_VALUE);
        baseParams.put(KEY_APP_VERSION, CommonUtils.getVersionName());
        return baseParams;
    }

    /**
     * KEY_VERSION_PARAM and KEY_VERSION are both "version". If this map is merged with
     * buildBaseParams, only one value survives: putting this map last leaves version=3, the other
     * order leaves version=6.1.
     */
    public static Map<String, String> buildActParams() {
        Map<String, String> actParams = new HashMap<>();
        actParams.put(KEY_ACT, ACT_VALUE_XHN);
        actParams.put(KEY_VERSION_PARAM, VERSION_VALUE_3);
        actParams.put(KEY_TOKEN, APP_TOKEN_VALUE);
        return actParams;
    }


    /**
     * act & version & token 参数
     */
    public static String KEY_ACT = "act";
    public static String ACT_VALUE_XHN = "xhn";
    public static String KEY_VERSION_PARAM = "version";
    public static String VERSION_VALUE_3 = "3";
    public static String KEY_TOKEN = "token";
    public static String APP_TOKEN_VALUE = "YOUR_APP_TOKEN";

    /**
     * 上传图片
     */
    public static String API_URL = new String(Base64.decode(ENCODED_TS_URL.getBytes(), Base64.DEFAULT));
    /**
     * Produces ?act=xhn&version=3&token=...&op=uppic, using the same act, version and token values
     * that buildActParams puts in its map.
     */
    public static final String UPLOAD_PIC_URL = API_URL + "?" + KEY_ACT + "=" + ACT_VALUE_XHN + "&" + KEY_VERSION_PARAM + "=" + VERSION_VALUE_3 + "&" + KEY_TOKEN + "=" + APP_TOKEN_VALUE + "&" +
            "op=uppic";

    /**
     * host URL
     */
    public static String HOST_URL = new String(Base64.decode(ENCODED_CGI_URL.getBytes(), Base64.DEFAULT));

    /**
     * Every address below is HOST_URL plus a fixed path, so HOST_URL must stay declared above
     * them.
     */
    public static final String MOBILE_BASE_URL = HOST_URL + "/app/mobile/";
    public static final String WXHN_PUSH_URL = HOST_URL + "/app/mobile/wxhnpush.php";
    /**
     * These aliases all hold the same string as WXHN_PUSH_URL, so the requests they name can
     * differ only in the parameters each caller sends.
     */
    public static final String LEADER_LIST_URL = WXHN_PUSH_URL;
    public static final String PUSH_URL_Q = WXHN_PUSH_URL;
    public static final String COMMENT_REPLY_URL = WXHN_PUSH_URL;
    public static final String PUSH_URL_S = WXHN_PUSH_URL;
    public static final String NEWS_SEARCH_URL = WXHN_PUSH_URL;
    public static final String PUSH_URL_U = WXHN_PUSH_URL;
    public static final String XIANGYING_HOME_URL = WXHN_PUSH_URL;
    public static final String PUSH_URL_W = WXHN_PUSH_URL;
    public static final String XIANGYING_ZAN_URL = WXHN_PUSH_URL;
    public static final String XIANGYING_TYPE_URL = WXHN_PUSH_URL;
    /**
     * Appends COMMON_QUERY_SUFFIX, giving
     * wxhnpush.php?action=set_xiangyin_upload&version=6.1&mt=0.
     */
    public static final String XIANGYIN_UPLOAD_URL = WXHN_PUSH_URL + "?action=set_xiangyin_upload" +
            COMMON_QUERY_SUFFIX ;
    public static final String LEADER_INDEX_URL = WXHN_PUSH_URL;
    public static final String PUSH_URL_AB = WXHN_PUSH_URL;
    public static final String PUSH_URL_AC = WXHN_PUSH_URL;

    public static String BBS_API_BASE = HOST_URL + "/app/mobile/bbsapi/";

    public static final String BBS_COMMIT_URL = BBS_API_BASE + "wxhn_commit.php";
    public static final String BBS_LOGIN_URL = BBS_API_BASE + "wxhn_login.php";
    public static final String BBS_LOGOUT_URL = BBS_API_BASE + "ajax_logout.php";
    public static final String BBS_CHANGE_PWD_URL = BBS_API_BASE + "ajax_changepwd.php";

    public static final String LOGIN_PASSPORT_URL = BBS_API_BASE + "login_passport.php";
    public static final String AVATAR_URL = BBS_API_BASE + "ajax_avator.php";
    public static final String SMS_SEND_URL = BBS_API_BASE + "sms_send.php";


    public static final String SMS_REGISTER_URL = BBS_API_BASE + "sms_register.php";
    public static final String SMS_PASSWORD_URL = BBS_API_BASE + "sms_password.php";
    public static final String SET_USERNAME_URL = BBS_API_BASE + "set_username.php";
    public static final String MOBILE_VERIFY_URL = BBS_API_BASE
            + "mobile_verf.php";
    public static final String MODIFY_MOBILE_URL = BBS_API_BASE + "modify_mobile.php";
    public static final String THREE_VERIFY_URL = BBS_API_BASE + "three_verf.php";
    public static final String THREE_PORT_URL = BBS_API_BASE + "three_port.php";
    public static final String THREE_RELATION_URL = BBS_API_BASE + "three_relation.php";

    public static final String USER_INFO_URL = BBS_API_BASE
            + "ajax_userinfo.php";


    public static final int SYSTEM_MESSAGE_CLASS_ID = 3639;
    public static final int XIANGYING_CLASS_ID = 2736;
    public static final int XIANGZHENG_CLASS_ID = 2637;


}
