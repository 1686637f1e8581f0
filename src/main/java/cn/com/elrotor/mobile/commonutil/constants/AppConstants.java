/*
 * Shared constants for the app: broadcast action names, numeric value and result codes, percentage
 * steps, a timeout, user-facing tip strings, and two mutable static fields. The class only
 * declares values. Any meaning beyond a literal value comes from the code that reads it, so
 * changing a value changes behaviour wherever it is compared or sent.
 */
package cn.com.elrotor.mobile.commonutil.constants;

public class AppConstants {

    public static final String CITY_LABEL = "市州";

    public static final String DISTRICT_LABEL = "区县";

    /** 地市切换 */
    public static final String CITY_SELECTOR_ACTION = "cn.com.elrotor.mobile.wxhn.cityselector";

    /**
     * Android matches broadcast actions by exact string. Editing any of these action values stops
     * a receiver registered under the old value from matching a sender that uses the new one.
     */
    public static final String NEWSPAPER_REFRESH_ACTION = "cn.com.elrotor.mobile.wxhn.refresh.newspaper";

    public static final String COLLECTION_LIST_REFRESH_ACTION = "cn.com.elrotor.mobile.wxhn.refresh.shoucang.list";
    /** 新闻刷新收藏列表*/
    public static final String XW_COLLECTION_REFRESH_ACTION = "cn.com.elrotor.mobile.wxhn.refresh.xw.shoucang.list";

    public static final String JUMP_TO_XW_ACTION = "cn.com.elrotor.mobile.wxhn.main.jump.to.xw";

    public static final String JUMP_TO_WHAT_ACTION = "cn.com.elrotor.mobile.wxhn.main.jump.to.what";

    public static final String DINGYUE_CHANGED_ACTION = "cn.com.elrotor.mobile.wxhn.dingyue.changed";

    public static final String COPY_URL_ACTION = "cn.com.elrotor.mobile.wxhn.zmt.get.copy.url";

    /** 自媒体的订阅被更改了广播 */
    public static final String ZMT_SUBSCRIPTION_CHANGED_ACTION = "cn.com.elrotor.mobile.wxhn.zmt.dingyue.changed";

    public static final String COLUMN_NEW_ACTION = "cn.com.elrotor.mobile.wxhn.column.new";

    public static final String LOCATION_SUCCESS_ACTION = "cn.com.elrotor.mobile.wxhn.location.success";

    public static final String SHOW_HIDE_ACTION = "cn.com.elrotor.mobile.wxhn.action.show.hide";

    public static final String COLUMN_CHECK_ACTION = "cn.com.elrotor.mobile.wxhn.action.column.check";

    public static final String SCREEN_CHANGE_ACTION = "cn.com.elrotor.mobile.wxhn.screen_change";
    /**
     * 用户登录成功后的ACTION
     */
    public static final String LOGIN_SUCCESS_ACTION = "cn.com.elrotor.mobile.wxhn.login.success";
    /**
     * 登录退出成功后的ACTION
     */
    public static final String LOGOUT_SUCCESS_ACTION = "cn.com.elrotor.mobile.wxhn.login.out.success";

    public static final String APP_CODE = "2637";
    /**
     * 5 * 1000 = 5000 milliseconds, that is, five seconds.
     */
    public static final int TIMEOUT_MS = 5 * 1000;
    /**
     * The three percentages step through rough thirds: 33, 66, then 100.
     */
    public static final int PERCENT_FULL = 100;
    public static final int PERCENT_66 = 66;
    public static final int PERCENT_33 = 33;
    public static final int SIX_VALUE= 6;

    public static final int STATE_NONE = 0;

    /**
     * Not final, so this is one process-wide value shared by every reader. It starts at 0 and
     * keeps whatever was last assigned.
     */
    public static int currentIndex = 0;

    /** 应用类型，启动时取自 R.string.app_type */
    public static int APP_TYPE;

    public static final int ZERO_VALUE=0;
    public static final int ONE_VALUE=1;
    public static final int TWO_VALUE=2;
    public static final int THREE_VALUE=3;
    public static final int FOUR_VALUE=4;
    /**
     * Same value as ONE_VALUE and ONE_CODE, so a comparison against any one of the three matches
     * the others.
     */
    public static final int ONE_VALUE_ALT=1;
    public static final int ZERO_CODE = 0;
    public static final int ONE_CODE = 1;
    public static final int TWO_CODE = 2;
    public static final int THREE_CODE = 3;
    public static final int FOUR_CODE = 4;
    /**
     * The result codes are not contiguous; for example, 10004 and 10007 are not declared. Code
     * must compare against these exact values, not ranges.
     */
    public static final int RESULT_CODE_10001 = 10001;
    public static final int RESULT_CODE_10002 = 10002;

    public static final int RESULT_CODE_10003 = 10003;
    public static final int RESULT_CODE_10005 = 10005;
    public static final int RESULT_CODE_10006 = 10006;
    public static final int RESULT_CODE_10010 = 10010;
    public static final int RESULT_CODE_10011 = 10011;
    public static final int RESULT_CODE_10020 = 10020;
    public static final int RESULT_CODE_20020 = 20020;
    public static final int RESULT_CODE_10030 = 10030;
    public static final int RESULT_CODE_10040 = 10040;
    public static final int RESULT_CODE_10050 = 10050;
    public static final int RESULT_CODE_1060 = 1060;

    public static final String DEFAULT_CHANNEL_TIP = "该频道为默认频道,不能取消订阅";

    public static final String MIN_SUBSCRIPTION_TIP = "至少保留五个订阅频道";

    public static final String TO_BACK_KEY = "to_back";
    public static final String TO_TOP_KEY = "to_top";

    /**
     * 100000000 is 10^8, which fits in an int (maximum 2147483647).
     */
    public static final int MAX_LIMIT_100M = 100000000;

    public static final int SIZE_400 = 400;

}
