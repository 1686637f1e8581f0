/*
 * Declares only constants used to build network requests. It holds parameter key strings,
 * operation names sent under the "action" or "op" keys, and fixed values such as a page size of
 * "10" and a default area id. It also holds integer TYPE_n codes and Class objects naming loader
 * and handler classes. Every field is implicitly public static final, whether or not it is written
 * static or final, so callers read them through the interface name or by implementing it. Most
 * groups open with a TYPE_n code followed by key strings, but nothing in the code links a code to
 * its keys except their order in the source.
 */
package cn.com.elrotor.mobile.wxhn.params;

import cn.com.elrotor.mobile.wxhn.welcome.repository.WelcomeAdRepository;
import cn.com.elrotor.mobile.wxhn.news.fetch.AdListLoader;
import cn.com.elrotor.mobile.wxhn.news.data.NoteListRepository;
import cn.com.elrotor.mobile.wxhn.news.data.NewsListRepository;
import cn.com.elrotor.mobile.wxhn.news.data.MyCommentLoader;
import cn.com.elrotor.mobile.wxhn.news.data.MyTopicLoader;
import cn.com.elrotor.mobile.wxhn.news.data.JianbaoListLoader;
import cn.com.elrotor.mobile.wxhn.news.fetch.NewsDetailLoader;
import cn.com.elrotor.mobile.wxhn.news.fetch.NewsListFetcher;
import cn.com.elrotor.mobile.wxhn.news.fetch.PushListRequest;
import cn.com.elrotor.mobile.wxhn.news.fetch.NewsSearchFetcher;
import cn.com.elrotor.mobile.wxhn.news.fetch.DingyueManager;
import cn.com.elrotor.mobile.wxhn.news.data.XwDetailRequest;
import cn.com.elrotor.mobile.wxhn.news.data.CommentListRequest;
import cn.com.elrotor.mobile.wxhn.news.data.SearchRequest;
import cn.com.elrotor.mobile.wxhn.news.data.AreaRepository;
import cn.com.elrotor.mobile.wxhn.news.data.XiangwenNewsLoader;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingHomeLoader;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingTypeLoader;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingListFetcher;
import cn.com.elrotor.mobile.wxhn.news.detail2.XzLeaderLoader;
import cn.com.elrotor.mobile.wxhn.news.detail2.NewsPageLoader;
import cn.com.elrotor.mobile.wxhn.news.detail2.NewsDetailFetcher;
import cn.com.elrotor.mobile.wxhn.news.topic.loader.ZhuantiLoader;
import cn.com.elrotor.mobile.wxhn.main.task.ShortCodeTask;
import cn.com.elrotor.mobile.wxhn.main.task.LeftListTask;
import cn.com.elrotor.mobile.wxhn.personal.login.LoginRequest;
import cn.com.elrotor.mobile.wxhn.personal.login.LoginHandler;
import cn.com.elrotor.mobile.wxhn.personal.login.PhoneRegisterHandler;
import cn.com.elrotor.mobile.wxhn.personal.login.ThirdPartyUserInfoRequest;
import cn.com.elrotor.mobile.wxhn.user.account.AccountResponseHandler;
import cn.com.elrotor.mobile.wxhn.comment.post.CommentListLoader;
import cn.com.elrotor.mobile.xhnnews.comment.CollectHandler;
import cn.com.elrotor.mobile.xhnnews.comment.CancelFavoriteTask;
import cn.com.elrotor.mobile.xhnnews.comment.FavoriteListTask;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaSyncService;
import cn.com.elrotor.mobile.zhengwu.area.sync.AreaTreeSyncService;
import cn.com.elrotor.mobile.zhengwu.api.request.MyComplaintLoader;
import cn.com.elrotor.mobile.zhengwu.api.request.MyFollowLoader;
import cn.com.elrotor.mobile.zhengwu.request.ProgressRequest;
import cn.com.elrotor.mobile.zhengwu.request.ComplaintTypeLoader;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentLoader;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentPostLoader;
import cn.com.elrotor.mobile.zhengwu.request.DepartmentReplyRequest;
import cn.com.elrotor.mobile.zhengwu.request.WenzhengListRequest;
import cn.com.elrotor.mobile.zhengwu.request.ReplySubmitRequest;
import cn.com.elrotor.mobile.zhengwu.request.ComplaintsHotlineLoader;
import cn.com.elrotor.mobile.zhengwu.request.RankingLoader;
import cn.com.elrotor.mobile.zhengwu.request.HotTagRequest;

/**
 * 网络请求常量
 */
public interface ApiParams {
    /**
     * String comparison is case-sensitive, so each key must keep its exact casing. UDID ("udid")
     * and DID ("DID") are separate keys, not two spellings of one key.
     */
    static String UDID = "udid";
    static String OS = "OS";

    /**
     * Holds a parameter value rather than a key name, unlike OS above, which holds the key "OS".
     * Nothing in this file pairs the two.
     */
    static String APP_PLATFORM_ANDROID = "android";

    /**
     * Each TYPE_n is a plain int whose suffix matches its value; for example, TYPE_5 is 5. The
     * suffixes are not declared in numeric order, so search by name rather than by position.
     */
    static final int TYPE_5 = 5;
    /**
     * ACTION is the key, and the ACTION_GET_* fields are values placed under it. ACTION_2 through
     * ACTION_7 repeat "action" as separate literals.
     */
    static String ACTION = "action";
    static String ACTION_GET_LEADER_LIST = "get_leader_list";
    /**
     * Each String field with a literal initializer is a constant variable, so the compiler copies
     * its text into every class that reads it. After changing a value, recompile those readers, or
     * they keep the old text.
     */
    static String PARAM_ID = "ID";
    static String LIMIT = "limit";
    static String PAGE = "page";
    static String RTIME = "rtime";

    static final int TYPE_6 = 6;
    static String ACTION_2 = "action";
    static String ACTION_GET_LEADER_INFO = "get_leader_info";
    /**
     * ID is "id" in lower case, while PARAM_ID above is "ID". A map keyed by strings treats them
     * as two different entries.
     */
    static String ID = "id";
    static String ZT = "zt";
    static String CLASS_ID = "classid";
    static String DID = "DID";
    static String OS_2 = "OS";

    static final int TYPE_7 = 7;
    static final int TYPE_8 = 8;
    static final int TYPE_9 = 9;
    static final int TYPE_10 = 10;
    static final int TYPE_1 = 1;
    static final int TYPE_13 = 13;

    static String PWD_OLD = "pwdold";
    static String PWD_NEW = "pwdnew";

    static final int TYPE_14 = 14;

    static String UID = "uid";
    static String SCREEN_NAME = "screen_name";
    static String PROFILE_IMAGE_URL = "profile_image_url";
    static String LOGIN_TYPE = "logintype";
    /**
     * The mixed-case "RegistrationID" recurs in REGISTRATION_ID_2 and REGISTRATION_ID_3 as
     * independent literals. Editing one leaves the others unchanged.
     */
    static String REGISTRATION_ID = "RegistrationID";
    static final int TYPE_15 = 15;
    static String TYPE = "type";
    static String PHONE = "phone";
    static final int TYPE_16 = 16;
    static String REGISTRATION_ID_2 = "RegistrationID";
    static String CODE = "code";
    static String PASSWORD = "password";
    static String PHONE_2 = "phone";
    static final int TYPE_17 = 17;
    static String CODE_2 = "code";
    static String PASSWORD_2 = "password";
    static String PHONE_3 = "phone";
    static String ACTION_3 = "action";
    static String ACTION_GET_NEWS_REPLY = "get_news_reply";
    static String AID = "aid";
    static String CLASS_ID_2 = "classid";
    static String LIMIT_2 = "limit";
    static String PAGE_2 = "page";
    static String ZT_2 = "zt";
    /**
     * DEVICE_ID and DEVICE_ID_2 are "deviceid", while DEVICE_ID_3 through DEVICE_ID_7 are
     * "device_id" with an underscore. The two spellings are not interchangeable.
     */
    static String DEVICE_ID = "deviceid";
    static String CITY_NAME = "cityname";
    static final int TYPE_11 = 11;

    static String TID = "tid";
    static String CLASS_ID_3 = "classid";
    static String CONTENT = "content";

    static String DEVICE_ID_2 = "deviceid";
    static String CITY_NAME_2 = "cityname";
    static String ZT_3 = "zt";

    /**
     * Equal to TYPE_11, just as TYPE_10_2 equals TYPE_10. Code comparing request types cannot tell
     * either pair apart, and one switch cannot use both members of a pair as case labels, because
     * javac rejects duplicate case values.
     */
    static final int TYPE_11_2 = 11;
    static String USERNAME = "username";
    static String PASSWORD_3 = "password";
    static String TYPE_KEY_2 = "type";
    static String REGISTRATION_ID_3 = "RegistrationID";
    static final int TYPE_12 = 12;
    static final int TYPE_25 = 25;
    static String UDID_2 = "udid";
    static final int TYPE_26 = 26;
    static String ACTION_4 = "action";
    static String ACTION_GET_PUSH_LIST = "get_push_list";
    static String LIMIT_3 = "limit";
    static String PAGE_3 = "page";
    /**
     * USER_ID ("userid") is a different key from UID ("uid").
     */
    static String USER_ID = "userid";
    /**
     * 搜索
     */
    static final int TYPE_27 = 27;
    static String ACTION_5 = "action";
    static String ACTION_GET_NEWS_SEARCH = "get_news_search";
    static String WORD = "word";
    static String PAGE_4 = "page";
    /**
     * PAGE_SIZE through PAGE_SIZE_7, and PAGE_SIZE_8 further down, each hold the String "10". This
     * is a value for a size parameter, not a key name. They are separate literals, so changing the
     * page size means changing every one that is read.
     */
    static String PAGE_SIZE = "10";
    static final String PAGE_SIZE_2 = "10";
    static final String PAGE_SIZE_3 = "10";
    static final String PAGE_SIZE_4 = "10";
    static final String PAGE_SIZE_5 = "10";
    static final String PAGE_SIZE_6 = "10";
    static final String PAGE_SIZE_7 = "10";
    static final int TYPE_28 = 28;
    /**
     * Unlike the short request keys around it, this is a long dotted string. Both the code that
     * stores a value under it and the code that reads it back should use this constant, so the
     * text cannot drift between them.
     */
    static final String EXTRA_MESSENGER = "cn.com.elrotor.mobile.wxhn.activity.xiangwen.main.EXTRA_MESSAGER.main";


    static final int TYPE_18 = 18;
    static String USERNAME_2 = "username";

    static final int TYPE_19 = 19;
    static String PHONE_4 = "phone";

    static final int TYPE_20 = 20;
    static String PHONE_5 = "phone";
    static String CODE_3 = "code";

    static final int TYPE_21 = 21;
    static String UID_2 = "uid";
    static String LOGIN_TYPE_2 = "logintype";

    static final int TYPE_22 = 22;
    static String UID_3 = "uid";
    static String SCREEN_NAME_2 = "screen_name";
    static String PROFILE_IMAGE_URL_2 = "profile_image_url";
    static String LOGIN_TYPE_3 = "logintype";

    static final int TYPE_23 = 23;

    static final int TYPE_24 = 24;
    static String OAUTH_TOKEN = "oauth_token";
    static String LOGIN_TYPE_4 = "logintype";
    static String PHONE_6 = "phone";

    static final int TYPE_33 = 33;
    /**
     * From this group on, many operations are chosen by the "op" key with short values such as
     * MY_TOPICS ("myts") and MY_COMMENTS ("mycmts"), where the earlier groups used "action".
     */
    static String OP = "op";
    static String MY_TOPICS = "myts";
    static String PAGE_5 = "page";
    static String LIMIT_4 = "limit";
    static String UID_4 = "uid";
    static String DEVICE_ID_3 = "device_id";

    static final int TYPE_34 = 34;
    static String OP_2 = "op";
    static String MY_COMMENTS = "mycmts";
    static String PAGE_6 = "page";
    static String LIMIT_5 = "limit";
    static String UID_5 = "uid";
    static String DEVICE_ID_4 = "device_id";

    static final int TYPE_35 = 35;
    static String OP_3 = "op";
    static String LIST = "list";
    static String PAGE_7 = "page";
    static String LIMIT_6 = "limit";
    static String CID = "cid";
    static String AREA = "area";

    static final int TYPE_36 = 36;
    static String OP_4 = "op";
    static String INDEX = "index";

    static final int TYPE_29 = 29;
    static String OP_5 = "op";
    static String NOTE_LIST = "noteList";
    static String CID_2 = "cid";
    /**
     * A value, the text "3", placed among key names; the other fields in this group are keys or op
     * values.
     */
    static String NOTE_TYPE = "3";
    static String PAGE_8 = "page";
    static String LIMIT_7 = "limit";


    static final int TYPE_30 = 30;
    static String OP_6 = "op";
    static String AREAS = "areas";


    static final int TYPE_31 = 31;
    static String OP_7 = "op";
    static String ZAN = "zan";
    static String ID_2 = "id";
    /**
     * Camel case "isNews" recurs as IS_NEWS_2, IS_NEWS_3 and IS_NEWS_4, each as its own literal.
     */
    static String IS_NEWS = "isNews";

    static final int TYPE_32 = 32;
    static String OP_8 = "op";
    static String JIANBAO = "jianbao";
    static String PAGE_9 = "page";
    static String LIMIT_8 = "limit";

    /**
     * The fields from here through TNAME, and the MOBILE to IMG run after them, have no TYPE_n
     * code ahead of them. They sit between TYPE_32 and TYPE_39 only by position in the source.
     */
    static String LIMIT_9 = "limit";
    static String OP_9 = "op";
    static String ADD_TS = "addts";
    static String CID_3 = "cid";
    static String AREA_2 = "area";
    static String UID_6 = "uid";
    static String DEVICE_ID_5 = "device_id";
    static String TNAME = "tname";

    static String MOBILE = "mobile";
    static String TITLE = "title";
    static String CONTENT_2 = "content";
    static String DANWEI = "danwei";
    static String YINDEX = "yindex";
    static String XINDEX = "xindex";
    static String ADDRESS = "address";
    static String IMG = "img";

    static String LOCATION = "location";

    static final int TYPE_39 = 39;
    static String OP_10 = "op";
    static String SEARCH = "search";
    static String KEYWORD = "keyword";
    static String PAGE_10 = "page";





    static final int TYPE_41 = 41;
    static String ACTION_6 = "action";
    /**
     * This group declares both the "action" key (ACTION_6) and the "op" key (OP_11), while its
     * other fields are VIEW ("view") and keys.
     */
    static String OP_11 = "op";
    static String VIEW = "view";
    static String ID_3 = "id";
    static String IS_NEWS_2 = "isNews";


    static final int TYPE_37 = 37;
    static String OP_12 = "op";
    static String ADD_CMT = "addcmt";
    static String ID_4 = "id";
    static String IS_NEWS_3 = "isNews";
    static String UID_7 = "uid";
    static String DEVICE_ID_6 = "device_id";
    static String NAME = "name";
    static String LOCATION_2 = "location";
    static String CONTENT_3 = "content";
    static String YINDEX_2 = "yindex";
    static String XINDEX_2 = "xindex";


    static final int TYPE_38 = 38;
    static String OP_13 = "op";
    static String CMTS = "cmts";
    static String ID_5 = "id";
    static String IS_NEWS_4 = "isNews";
    static String UID_8 = "uid";
    static String DEVICE_ID_7 = "device_id";
    static String PAGE_11 = "page";





    static String CONTENT_4 = "content";
    static String OAUTH_TOKEN_2 = "oauth_token";
    /**
     * ADD holds the value "add", not a key, and sits in a run of key names with no TYPE_n code
     * ahead of it.
     */
    static String ADD = "add";
    static String CLASS_ID_4 = "classid";
    static String UDID_4 = "udid";


     static String YINDEX_3 = "yindex";
     static String XINDEX_3 = "xindex";
     static String IMG_2 = "img";
     /**
      * "Source" starts with a capital letter, unlike the lower-case keys beside it, and string
      * keys must match case exactly.
      */
     static String SOURCE= "Source";
    static String MOBILE_2= "mobile";

    static final int TYPE_46 = 46;
    static String CLASS_ID_5 = "classid";


    /**
     *
     * 领导信息主页
     * */

    static final int TYPE_48 = 48;

    static String ACTION_7 = "action";
    static String ACTION_GET_LEADER_INDEX = "get_leader_index";

    static final  int TYPE_56 = 56;
    static final String XHN = "xhn";
    /**
     * Holds the single fullwidth character ￥ (U+FFE5), not the halfwidth ¥ (U+00A5). A comparison
     * or replace against the halfwidth sign will not match it.
     */
    static final String YUAN_SIGN ="￥";

    /**
     * 短链码
     */
    String SHORT_CODE_URL ="https://news-app.example/qrsys/index.php?s=/home/api/shortcode";
    /**
     * CODE_4, PID and the short-code address above are written without static or final, but as
     * interface fields they are just as constant. That address is the only field here holding a
     * full request address rather than a key or value.
     */
    String CODE_4 = "code";
    static final int TYPE_57 = 57;
    String PID = "pid";



    /**
     * 左侧列表
     * */
    static final String ACTION_GET_LEFT_LIST = "get_left_list";
    static final int TYPE_42 = 42;
    /**
     * Defined as ACTION, so it is still a compile-time constant equal to "action". Editing
     * ACTION's literal changes ACTION_8 through ACTION_12 together, but leaves ACTION_2 through
     * ACTION_7 unchanged.
     */
    static String ACTION_8 = ACTION;
    static String ACTION_GET_XIANGYIN_MAIN = "get_xiangyin_main";
    static final int TYPE_43 = 43;
    static String ACTION_9 = ACTION;
    static String ACTION_GET_XIANGYIN_LIST = "get_xiangyin_list";

    static String CLASS_ID_6 = "classid";
    static String PAGE_12 = "page";
    /**
     * "size" is a different key from the "limit" keys used by earlier groups, so the two are not
     * interchangeable.
     */
    static String SIZE = "size";
    static String PAGE_SIZE_8 = "10";
    static String RTIME_2 = "rtime";

    static final int TYPE_44 = 44;
    static String ACTION_10 = ACTION;
    static String ACTION_SET_XIANGYIN_ZAN = "set_xiangyin_zan";
    static String ID_6 = "id";

    static final int TYPE_45 = 45;
    static String ACTION_11 = ACTION;
    static String ACTION_GET_XIANGYIN_CLASS = "get_xiangyin_class";

    static String ACTION_12 = ACTION;
    static String ACTION_SET_INFO_XIANGYIN ="set_info_xiangyin" ;
    static String TITLE_2 = "title";
    static String CITY = "city";

    /**
     * WID and PAGE_13 come before TYPE_64, so no code heads them. WID_2 and WID_3 repeat "wid" as
     * separate literals.
     */
    static final String WID = "wid";
    static final String PAGE_13 = "page";

    static final int TYPE_64 = 64;
    static final String WID_2 = "wid";


    static final int TYPE_65 = 65;
    static final String GOV_ID = "gov_id";
    static final String TYPE_ID = "type_id";
    static final String TAG_ID = "tag_id";
    static final String NICKNAME = "nickname";
    static final String MOBILE_3 = "mobile";
    static final String AREA_ID= "area_id";
    static final String TITLE_3= "title";
    static final String CONTENT_5 = "content";
    static final String PICS = "pics";
    static final String OAUTH_TOKEN_3 = "oauth_token";
    static final String TO_NAME = "to_name";

    static final int TYPE_66 = 66;
    static final String PAGE_14 = "page";
    static final String GOV_ID_2 = "gov_id";
    static final String RTIME_3 = "rtime";
    static final String UDID_5 = "udid";
    static final int TYPE_67 = 67;
    static final int TYPE_71 = 71;

    /**
     * DEFAULT_AREA_ID_2 holds the same "1436" as an independent literal, so a change to one does
     * not carry over to the other. Both are Strings, not ints.
     */
    static final String DEFAULT_AREA_ID = "1436";
    static final int TYPE_58 = 58;
    static final int TYPE_59 = 59;
    static final String LEVEL = "level";
    static final String TYPE_KEY_3 = "type";
    static final String CITY_ID = "city_id";
    static final String AREA_ID_2 = "area_id";
    static final String PARENT_ID= "parent_id";
    static final int TYPE_60 = 60;
    static final String AREA_ID_3 = "area_id";
    static final String TYPE_KEY_4 = "type";
    static final int TYPE_61 = 61;
    static final String GOV_ID_3 = "gov_id";
    static final String TYPE_ID_2 = "type_id";
    static final String AREA_ID_4 = "area_id";
    static final String PAGE_15 = "page";
    static final int TYPE_62 = 62;
    static final String WID_3 = "wid";
    static final String CONTENT_6 = "content";
    static final String OAUTH_TOKEN_4 = "oauth_token";
    static final int TYPE_63 = 63;
    static final String PAGE_16 = "page";

    static final int TYPE_72 = 72;
    static final String PID_2 = "pid";
    static final String DEFAULT_AREA_ID_2= "1436";
    static final int TYPE_73 = 73;
    static final String ID_8 = "id";
    static final String UDID_6 = "udid";
    static final int TYPE_74 = 74;
    static final String UDID_7 = "udid";
    static final int TYPE_75 = 75;

    static final int TYPE_77 = 77;
    static final String PAGE_18 = "page";
    static final int TYPE_78 = 78;
    static final String UDID_8 = "udid";
    static final String CLASS_ID_8 = "classid";

    static final int TYPE_2 = 2;
    /**
     * Suffixes do not follow source order. UDID_3 comes after UDID_4, and TYPE_2 through TYPE_4
     * are declared here, near the end, rather than beside TYPE_1.
     */
    static final String UDID_3 = "udid";
    static final String CLASS_ID_10 = "classid";
    static final int TYPE_3 = 3;
    static final int TYPE_4 = 4;

    static final String ACTION_GET_NEWS_CONTENT = "get_news_content";
    /**
     * Repeats the "get_leader_info" text of ACTION_GET_LEADER_INFO as a separate literal.
     */
    static final String ACTION_GET_LEADER_INFO_2 = "get_leader_info";

    static final String CLASS_ID_7 = "classid";

    /**
     * WHAT_2 further down holds the same "what" text as its own literal.
     */
    static final String WHAT = "what";
    static final String DID_2 = "DID";
    static final String OS_3 = "OS";
    static final String GOV_ID_4 = "gov_id";

    static final int TYPE_79 = 79;

    static final String PAGE_17 = "page";

    static final int TYPE_68 = 68;
    static final int TYPE_69 = 69;

    static final String LIMIT_10 = "limit";

    static final String PAGE_19 = "page";


    static final String CLASS_ID_9 = "classid";

    static final String RTIME_4 = "rtime";
    static final String LIMIT_11 = "limit";
    static final String UDID_9 = "udid";

    static final int TYPE_10_2 = 10;
    static final String WHAT_2 = "what";
    static final String ID_9 = "id";

     static final String TID_2 = "tid";

    static final String TYPE_ID_3 = "type_id";

    /**
     * Like ACTION_8, this is tied to ZT, so it follows any change to ZT's literal. ZT_2 and ZT_3
     * are separate "zt" literals and would not follow.
     */
    static final String ZT_4 = ZT;
    static final String ID_10 = "id";


    /**
     * These Class fields are not constant variables. Reading any one of them initializes the
     * interface, which evaluates every class literal below; each literal loads its class but does
     * not run that class's static initializers. They use the raw Class type, so nothing ties a
     * field to a class of any given shape.
     */
    Class WELCOME_AD_PARSER = WelcomeAdRepository.class;
    Class AD_LIST_PARSER = AdListLoader.class;
    Class NEWS_LIST_PARSER = NewsListFetcher.class;
    Class NEWS_DETAIL_PARSER = NewsDetailLoader.class;
    Class PARSER_LEADER_LIST = NewsPageLoader.class;
    /**
     * Despite the name, this field holds a Class object (NewsDetailFetcher), not an address
     * string. XIANGYING_LIST_URL below is the same kind of field.
     */
    Class LEADER_INFO_URL = NewsDetailFetcher.class;
    Class COLLECT_HANDLER = CollectHandler.class;
    Class CANCEL_FAVORITE_TASK = CancelFavoriteTask.class;
    Class FAVORITE_LIST_TASK = FavoriteListTask.class;
    Class GET_REPLY_PARSER = CommentListLoader.class;
    /**
     * AccountResponseHandler is repeated in many numbered fields below, and all of them hold the
     * same Class object. They are equal under == and equals, so they collide as map keys. The same
     * holds for the repeated NewsDetailLoader, DepartmentLoader and
     * ComplaintTypeLoader fields.
     */
    Class POST_COMMENT_PARSER = AccountResponseHandler.class;
    /**
     * BBS_LOGIN_PARSER holds LoginRequest, while LOGIN_PARSER holds LoginHandler, so the two
     * login-related fields refer to different classes.
     */
    Class BBS_LOGIN_PARSER = LoginRequest.class;
    Class BBS_LOGOUT_PARSER = AccountResponseHandler.class;
    Class BBS_CHANGE_PWD_PARSER = AccountResponseHandler.class;
    Class LOGIN_PARSER = LoginHandler.class;
    Class SMS_SEND_PARSER = AccountResponseHandler.class;
    Class SMS_REGISTER_PARSER = PhoneRegisterHandler.class;
    Class SMS_PASSWORD_PARSER = AccountResponseHandler.class;
    Class SET_USERNAME_PARSER = AccountResponseHandler.class;
    Class MOBILE_VERIFY_PARSER = AccountResponseHandler.class;
    Class MODIFY_MOBILE_PARSER = AccountResponseHandler.class;
    Class THREE_VERIFY_PARSER = AccountResponseHandler.class;
    Class THREE_PORT_PARSER = AccountResponseHandler.class;
    Class THREE_RELATION_PARSER = AccountResponseHandler.class;
    Class USER_INFO_PARSER = ThirdPartyUserInfoRequest.class;
    Class DINGYUE_PARSER = DingyueManager.class;
    Class PUSH_LIST_PARSER = PushListRequest.class;
    Class NEWS_SEARCH_PARSER = NewsSearchFetcher.class;
    Class XIANGWEN_NEWS = XiangwenNewsLoader.class;
    Class NOTE_LIST_PARSER = NoteListRepository.class;
    Class AREA_PARSER = AreaRepository.class;
    Class ZAN_PARSER = AccountResponseHandler.class;
    Class JIANBAO_PARSER = JianbaoListLoader.class;
    Class MY_TOPIC = MyTopicLoader.class;
    Class MY_COMMENT = MyCommentLoader.class;
    Class NEWS_LIST_REPOSITORY = NewsListRepository.class;
    Class XW_DETAIL_PARSER = XwDetailRequest.class;
    Class COMMENT_POST_PARSER = AccountResponseHandler.class;
    Class COMMENT_LIST_PARSER = CommentListRequest.class ;
    Class SEARCH_PARSER = SearchRequest.class ;
    Class LEFT_LIST_PARSER = LeftListTask.class;
    Class XIANGYING_HOME_PARSER = XiangyingHomeLoader.class;
    Class XIANGYING_LIST_URL = XiangyingListFetcher.class;
    Class XIANGYING_ZAN_PARSER = AccountResponseHandler.class;
    Class XIANGYING_TYPE_PARSER = XiangyingTypeLoader.class;
    Class ZHUANTI_PARSER = ZhuantiLoader.class;
    Class PARSER_LEADER_INDEX = XzLeaderLoader.class;
    Class SHORT_CODE_PARSER = ShortCodeTask.class;
    Class AREA_SYNC_SERVICE = AreaSyncService.class;
    Class COMPLAINT_TYPE_LOADER = ComplaintTypeLoader.class;
    Class DEPARTMENT_LOADER = DepartmentLoader.class;
    Class DEPARTMENT_LOADER_2 = DepartmentLoader.class;
    Class WENZHENG_LIST_REQUEST = WenzhengListRequest.class;
    Class REPLY_SUBMIT_REQUEST = ReplySubmitRequest.class;
    Class COMPLAINT_LOADER = MyComplaintLoader.class;
    Class COMPLAINT_TYPE_LOADER_2 = ComplaintTypeLoader.class;
    Class DEPARTMENT_POST_LOADER = DepartmentPostLoader.class;
    Class DEPARTMENT_REPLY_REQUEST = DepartmentReplyRequest.class;
    Class COMPLAINTS_HOTLINE_LOADER = ComplaintsHotlineLoader.class;
    Class RANKING_LOADER = RankingLoader.class;
    Class HOT_TAG_REQUEST = HotTagRequest.class;
    Class AREA_TREE_SYNC_SERVICE = AreaTreeSyncService.class;
    Class NEWS_BY_ID_PARSER = NewsDetailLoader.class;
    /**
     * AREA_REQUEST holds the same class as AREA_SYNC_SERVICE. AREA_TREE_REQUEST likewise matches
     * AREA_TREE_SYNC_SERVICE.
     */
    Class AREA_REQUEST = AreaSyncService.class;
    Class AREA_TREE_REQUEST = AreaTreeSyncService.class;
    /**
     * COMPLAINT_REQUEST holds MyFollowLoader, while COMPLAINT_LOADER holds MyComplaintLoader, so
     * go by the right-hand class rather than the field name.
     */
    Class COMPLAINT_REQUEST = MyFollowLoader.class;
    Class COMPLAINT_DETAIL_REQUEST = ProgressRequest.class;
    Class NEWS_CONTENT_PARSER = NewsDetailLoader.class;
}
