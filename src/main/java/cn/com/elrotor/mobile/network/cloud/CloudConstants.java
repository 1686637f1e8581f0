/*
 * Collects the cloud platform's endpoint addresses, the parameter keys and values shared by its
 * requests, and buildCommonParams, which puts those values into a new map on each call. CLOUD_HOST
 * is decoded from Base64 at class load. Each API base (area, gov, livelihood, wen, topicnews,
 * news, app) is CLOUD_HOST plus a path, and each endpoint is its base plus a method name. Fields
 * are initialised in textual order, so values captured at load time do not follow later changes to
 * the fields they were built from.
 */
package cn.com.elrotor.mobile.network.cloud;

import android.util.Base64;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.network.HttpClient2;

import java.util.HashMap;
import java.util.Map;

/**
 * 云平台服务地址
 */
public class CloudConstants {


    /**
     * Must stay above every field that concatenates onto it; any such field declared earlier would
     * read null.
     */
    public static String CLOUD_HOST = new String(Base64.decode("aHR0cHM6Ly9jbG91ZC52b2MuY29tLmNu".getBytes(), Base64.DEFAULT));

    /**
     * 所有请求的通用参数
     */
    public static String KEY_APPID = "appid";
    /**
     * 此应用的appid
     */
    public static String APP_ID_VALUE = "";
    /**
     * The version name and code are fetched from CommonUtils once, when this class first loads.
     * buildCommonParams sends that captured name rather than asking again for each request.
     */
    public static String KEY_APP_VERSION = "appversion";
    /**
     * 此应用目前的版本名
     */
    public static String APP_VERSION_VALUE = CommonUtils.getVersionName();
    /**
     * 此应用的版本号
     */
    public static int APP_VERSION_CODE = CommonUtils.getVersionCode();

    /**
     * buildCommonParams sends VALUE_ONE as version, so cloud requests carry version=1, whereas
     * ApiConstants.buildBaseParams sends 6.1.
     */
    public static String VALUE_ONE = "1";
    public static String KEY_VERSION = "version";
    public static String VALUE_ZERO = "0";
    public static String KEY_MT = "mt";
    public static String KEY_OAUTH_TOKEN = "oauth_token";
    public static String KEY_APP_TYPE = "apptype";
    public static String APP_TYPE_VALUE = "2";
    public static String KEY_UUID = "uuid";


    /**
     * host URL
     */
    public static final String ENCODED_CLOUD_HOST = "aHR0cHM6Ly9jbG91ZC52b2MuY29tLmNu";

    /**
     * Ends at appid=, so the caller must append the app id. CLOUD_SERVICE_URL holds the same
     * string.
     */
    public static final String PORTAL_SERVICE_URL = "https://cloud.portal.example/portal/Page/service?appid=";

    /**
     * Same Base64 literal that PORTAL_ABOUT_URL decodes at load time.
     */
    public static final String ENCODED_ABOUT_APPID_URL = "aHR0cHM6Ly9jbG91ZC52b2MuY29tLmNuL3BvcnRhbC9QYWdlL2Fib3V0L2FwcGlkLw==";

    public static final String CMS_EPAPER_URL = "http://cms.portal.example/epaper/";


    /**
     * Returns six entries: version 1, mt 0, apptype 2, the captured version name, APP_ID_VALUE as
     * it stands at call time, and the oauth_token that PreferenceHelper returns for
     * HttpClient2.appContext.
     */
    public static Map<String, String> buildCommonParams() {
        Map<String, String> commonParams = new HashMap<>();
        commonParams.put(KEY_VERSION, VALUE_ONE);
        commonParams.put(KEY_MT, VALUE_ZERO);
        commonParams.put(KEY_OAUTH_TOKEN, PreferenceHelper.getUserInfoValue( HttpClient2.appContext, "oauth_token"));
        commonParams.put(KEY_APP_TYPE, APP_TYPE_VALUE);
        commonParams.put(KEY_APP_VERSION, APP_VERSION_VALUE);
        commonParams.put(KEY_APPID, APP_ID_VALUE);
        return commonParams;
    }


    /**
     * 上传图片
     */
    public static String UPLOAD_PIC_URL = CLOUD_HOST + "/api/upload/uploadpic";


    /**
     * area
     */
    public static String AREA_API_BASE = CLOUD_HOST + "/api/area/";
    /**
     * Both area endpoints are AREA_API_BASE plus a method name, so changing the base moves both.
     */
    public static final String GET_AREA_URL = AREA_API_BASE + "getArea";
    public static final String GET_AREA_ID_URL = AREA_API_BASE + "getAreaId";

    /**
     * gov
     */
    public static String GOV_API_BASE = CLOUD_HOST + "/api/gov/";
    public static final String GET_RANKING_URL = GOV_API_BASE + "getRanking";
    public static final String GET_GOV_LIST_BY_ID_URL = GOV_API_BASE + "getGovListById";
    public static final String GET_GOV_LIST_URL = GOV_API_BASE + "getGovList";


    /**
     * livelihood
     */
    public static String LIVELIHOOD_API_BASE = CLOUD_HOST + "/api/livelihood/";
    public static final String LIVELIHOOD_GET_CLASS_URL = LIVELIHOOD_API_BASE + "getclass";
    public static final String LIVELIHOOD_INDEX_URL = LIVELIHOOD_API_BASE + "index";
    public static final String LIVELIHOOD_GET_LIST_URL = LIVELIHOOD_API_BASE + "getlist";

    /**
     * wen
     */
    public static String WEN_API_BASE = CLOUD_HOST + "/api/wen/";

    /**
     * 我的评论
     */
    public static final String WEN_GET_MY_REPLY_URL = WEN_API_BASE + "getmyreply";

    /**
     * 我的发问
     */
    public static final String WEN_GET_MY_WEN_URL = WEN_API_BASE + "getmywen";

    /**
     * 得到热门tag
     */
    public static final String WEN_HOT_TAGS_URL = WEN_API_BASE + "getHotTags";

    /**
     * 搜索
     */
    public static final String WEN_SEARCH_URL = WEN_API_BASE + "search";

    /**
     * get tel list
     */
    public static final String WEN_TEL_LIST_URL = WEN_API_BASE + "getTelList";

    /**
     * get reply list
     */
    public static final String WEN_REPLY_LIST_URL = WEN_API_BASE + "getreplylist";

    /**
     * 问问新增
     */
    public static final String WEN_ADD_URL = WEN_API_BASE + "add";

    /**
     * get view
     */
    public static final String WEN_VIEW_URL = WEN_API_BASE + "getView";

    /**
     * get post list
     */
    public static final String WEN_POST_LIST_URL = WEN_API_BASE + "getPostList";

    /**
     * add post
     */
    public static final String WEN_ADD_POST_URL = WEN_API_BASE + "addPost";

    /**
     * 得到问答列表
     */
    public static final String WEN_GET_LIST_URL = WEN_API_BASE + "getlist";

    /**
     * 类型
     */
    public static final String WEN_GET_TYPE_URL = WEN_API_BASE + "getType";


    /**
     * topic (专题)
     */
    public static String TOPIC_API_BASE = CLOUD_HOST + "/api/topicnews/";
    public static final String TOPIC_INDEX_URL = TOPIC_API_BASE + "index";
    public static final String TOPIC_CONTENT_URL = TOPIC_API_BASE + "getcontent";
    public static final String TOPIC_LIST_URL = TOPIC_API_BASE + "getlist";

    /**
     * news
     */
    public static String NEWS_API_BASE = CLOUD_HOST + "/api/news/";
    /**
     * NEWS_CONTENT_URL_2 and NEWS_LIST_URL_2 equal NEWS_CONTENT_URL and NEWS_LIST_URL, so each
     * pair of names reaches the same endpoint.
     */
    public static final String NEWS_CONTENT_URL = NEWS_API_BASE + "getcontent";
    public static final String NEWS_ZHENGWU_URL = NEWS_API_BASE + "getzhengwu";
    public static final String NEWS_CONTENT_URL_2 = NEWS_API_BASE + "getcontent";
    public static final String NEWS_LIST_URL = NEWS_API_BASE + "getlist";
    public static final String NEWS_LIST_URL_2 = NEWS_API_BASE + "getlist";

    /**
     * app
     */
    public static String APP_API_BASE = CLOUD_HOST + "/api/app/";
    public static final String APP_ALL_MENU_URL = APP_API_BASE + "getAllMenu";
    public static final String APP_START_URL = APP_API_BASE + "getStart";

    /**
     * Encoded Url Url参数Key
     */
    public static String KEY_API = "api";
    public static String KEY_URL = "url";
    public static String KEY_MSG = "msg";
    public static String KEY_PARSER = "parser";


    /**
     * The [wid] and [runtime] markers are literal text that nothing here replaces; the caller must
     * substitute real values before sending the request.
     */
    public static String WEN_CONTENT_URL = CLOUD_HOST + "/portal/wen/getContent?wid=[wid]";

    public static String WEN_CONTENT_RUNTIME_URL = CLOUD_HOST + "/portal/wen/getContent?wid=[wid]&runtime=[runtime]";

    public static String CLOUD_SERVICE_URL = "https://cloud.portal.example/portal/Page/service?appid=";

    /**
     * APP_ID_VALUE is read here during class initialisation, while it is still empty, so nothing
     * follows the decoded prefix. Assigning APP_ID_VALUE later does not update this field, unlike
     * buildCommonParams.
     */
    public static String PORTAL_ABOUT_URL = new String(Base64.decode("aHR0cHM6Ly9jbG91ZC52b2MuY29tLmNuL3BvcnRhbC9QYWdlL2Fib3V0L2FwcGlkLw=="
            .getBytes(), Base64.DEFAULT)) + APP_ID_VALUE;

    /**
     * These are full fixed addresses not built on CLOUD_HOST, so changing the host leaves them
     * untouched.
     */
    public static String APP_3G_URL = "https://app.portal.example/3g/index.php";

    public static String QRSYS_URL = "https://mobile.portal.example/qrsys/index.php";

    public static String EMPTY_STRING = "";


}
