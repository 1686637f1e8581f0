/*
 * Static helpers that keep the app's settings and small records in several private Android
 * SharedPreferences files, each named by a constant below. Each method opens its file by name
 * through the Context, then reads one key with a fixed default or writes through an Editor and
 * commit(). No state is cached in this class, so every call reads the current stored value. A
 * getter whose key was never written returns its default, not an error. This is why many "is…"
 * flags default to true until their matching mark or dismiss method stores false.
 */
package cn.com.elrotor.mobile.commonutil.constants;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Sp保存Key | Value模块
 */
public class PreferenceHelper {

    /**
     * Shared file for text size, the zmt values, refresh text, the three separate first-run flags
     * and the "a1" value. A key added here must not reuse one of those names.
     */
    private static final String CONFIG_PREFS = "CONFIG";
    /*********************用户信息*****************************/
    public static final String USER_INFO_PREFS = "USERINFO";
    /*********************新闻阅过的新闻id*****************************/
    private static final String READ_CONFIG_PREFS = "READ_CONFIG";
    /*********************引导页面信息*****************************/
    private static final String SHOW_GUIDE_PREFS = "show_guide";
    /**
     * One file holds all four guide flags below; SHOW_GUIDE_PREFS is a separate file keyed by
     * caller-supplied names.
     */
    private static final String HELP_PREFS = "help";
    /**
     * Key names, not files: each is a boolean inside HELP_PREFS, so changing a string makes every
     * device read the default again.
     */
    private static final String SHOW_HELP_KEY = "showhelp_6_0";
    private static final String MAIN_GUIDE_KEY = "main_guide_3_7";
    private static final String NEWS_DETAIL_GUIDE_KEY = "news_detail_guide";
    private static final String CITY_SELECTOR_GUIDE_KEY = "city_selector_guide";
    /*********************推送注册配置*****************************/
    private static final String PUSH_PREFS = "push";
    /**
     * Holds column setup: the set flag, structure version, type list, column string and the
     * running Dingyue id counter.
     */
    private static final String LANMU_PREFS = "lanmu";
    /*********************当前定位城市信息*****************************/
    private static final String CURRENT_CITY_PREFS = "CURRENTCITY";
    /**
     * Used as a file name by setCity/getCity, so that city lives apart from the CURRENT_CITY_PREFS
     * record written by saveCurrentCity.
     */
    private static final String CURRENT_CITY_KEY = "current_city";
    private static final String CITY_KEY = "city";
    /*********************新版本更新信息*****************************/
    private static final String UPDATE_PREFS = "update";
    private static final String LATEST_VERSION_KEY = "the_latest_version";
    private static final String NEW_VERSION_KEY = "new_version";
    private static final String NEW_VERSION_CODE_KEY = "new_version_code";
    /**
     * Keys in this file come from callers, optionally prefixed by a type number; see
     * setLastTimeForType.
     */
    private static final String LAST_TIME_PREFS = "lasttime";
    private static final String NEWS_REFRESH_TIME_PREFS = "news_refresh_time";
    private static final String NEWS_AREAS_REFRESH_TIME_PREFS = "news_areas_refresh_time";
    private static final String MESSAGE_PREFS = "message";
    private static final String NEWS_CONTACT_PREFS = "news_concact";
    private static final String THEME_NEWS_TOP_PREFS = "theme_news_top";
    private static final String THEME_MAIN_TAB_PREFS = "theme_main_tab";
    private static final String HUODONG_PREFS = "huodong";

    /**
     * commit() writes synchronously on the calling thread and its boolean result is ignored here,
     * as in every setter in this class.
     */
    public static void setTextSize(Context context, int id) {
        SharedPreferences preferences = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putInt("textSize", id);
        editor.commit();
    }

    public static int getTextSize(Context context) {
        SharedPreferences state = context.getSharedPreferences(CONFIG_PREFS,
                Context.MODE_PRIVATE);
        // Until setTextSize is called, callers get 50.
        return state.getInt("textSize", 50);
    }

    /**
     * 获取指定SharedPreferences文件里所有的键值对
     *
     * @param context
     * @param prefsName SharedPreferences文件名
     * @return 键值对，文件为空时返回null
     */
    public static Map<String, String> getAllPreferences(Context context, String prefsName) {
        // The values are copied into a new HashMap, so the caller can change the result without
        // touching the stored file.
        Map<String, String> preferences = new HashMap<String, String>();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        Map<String, ?> map = prefs.getAll();
        // An empty or missing file gives null rather than an empty map, so callers must null-check
        // before iterating.
        if (map != null && map.size() > 0) {
            Set<String> key = map.keySet();
            Iterator<String> it = key.iterator();
            while (it.hasNext()) {
                String k1 = it.next();
                String v1 = (String) map.get(k1);
                preferences.put(k1, v1);
            }
        } else {
            preferences = null;
        }
        return preferences;
    }

    /**
     * 获取制定的用户信息的值
     *
     * @param context
     * @param key
     * @return
     */
    public static String getUserInfoValue(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(
                USER_INFO_PREFS, Context.MODE_PRIVATE);
        // A missing key yields "", the same as a stored empty string, so callers cannot tell the
        // two apart.
        return prefs.getString(key, "");
    }

    public static boolean isLoggedIn(Context context) {
        // The login state rests only on a non-empty "oauth_token" in USER_INFO_PREFS, so
        // clearUserInfo makes this return false.
        return !TextUtils
                .isEmpty(getUserInfoValue(context, "oauth_token"));
    }

    /**
     * 是否是第三方登录
     *
     * @param context
     * @return
     */
    public static boolean isThirdPartyLogin(Context context) {
        // Only a non-empty type other than "0" or "1" counts as third party; for example "2" gives
        // true, while a missing value, "0" or "1" gives false.
        String type = getUserInfoValue(context, "logintype");
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if (type.equals("0")) {
            return false;
        } else if (type.equals("1")) {
            return false;
        }else{
            return true;
        }
    }

    /**
     * 显示引导图
     * @param context
     * @param guideKey
     * @return
     */
    public static boolean isGuideShown(Context context, String guideKey) {
        SharedPreferences prefs = context.getSharedPreferences(
                SHOW_GUIDE_PREFS, Context.MODE_PRIVATE);
        // An unknown guideKey reports true, so every new guide counts as to-be-shown until
        // setGuideShown stores false for it.
        return prefs.getBoolean(guideKey, true);
    }

    /**
     * 设置显示引导图标识
     * @param context
     * @param guideKey
     * @param shown
     */
    public static void setGuideShown(Context context, String guideKey, boolean shown) {
        SharedPreferences prefs = context.getSharedPreferences(
                SHOW_GUIDE_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(guideKey, shown);
        editor.commit();
    }

    /**
     * 设置注册ID
     *
     * @param context
     * @param regId
     */
    public static void setRegistrationId(Context context, String regId) {
        SharedPreferences prefs = context.getSharedPreferences(PUSH_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("RegistrationID", regId);
        editor.commit();
    }

    /**
     * 获取注册ID
     *
     * @param context
     * @return
     */
    public static String getRegistrationId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PUSH_PREFS,
                Context.MODE_PRIVATE);
        // Returns "" when no id has been stored yet.
        return prefs.getString("RegistrationID", "");
    }

    /**
     * 推送相关配置项
     *
     * @param context
     * @param KEY
     * @return
     */
    public static String getPushValue(Context context, String KEY) {
        SharedPreferences prefs = context.getSharedPreferences(PUSH_PREFS,
                Context.MODE_PRIVATE);
        return prefs.getString(KEY, "");
    }

    /**
     * 是否设置推送
     *
     * @param context
     * @return
     */
    public static boolean isPushEnabled(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PUSH_PREFS,
                Context.MODE_PRIVATE);
        // The "isPush" flag defaults to true, so push counts as on until something stores false
        // under that key in PUSH_PREFS.
        return prefs.getBoolean("isPush", true);
    }

    /**
     * 清除用户信息
     *
     * @param context
     */
    public static void clearUserInfo(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(USER_INFO_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Clears every key in USER_INFO_PREFS, including "oauth_token", "logintype" and the
        // username from setUsername; the LAST_LOGIN file is left alone.
        editor.clear();
        editor.commit();
    }

    /**
     * 记录当前城市信息
     *
     * @param context
     * @param latitude
     * @param longitude
     * @param provice
     * @param city
     * @param rcity
     * @param district
     * @param addr
     */
    public static void saveCurrentCity(Context context, String latitude,
                                       String longitude, String provice, String city, String rcity, String district,
                                       String addr) {
        // All seven values go into one editor and are saved by a single commit.
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("LATITUDE", latitude);
        editor.putString("LONGITUDE", longitude);
        editor.putString("PROVICE", provice);
        editor.putString("CITY", rcity);
        editor.putString("RCITY", city);
        editor.putString("ADDR", addr);
        editor.putString("district", district);
        editor.commit();
    }

    public static String[] getCurrentCityInfo(Context context) {
        // The slot order is fixed: [0] "CITY", [1] "ADDR", [2] "PROVICE", [3] "RCITY", [4]
        // "district". Callers index by position, and any missing key gives "".
        String[] currentCity = new String[5];
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        currentCity[0] = prefs.getString("CITY", "");
        currentCity[1] = prefs.getString("ADDR", "");
        currentCity[2] = prefs.getString("PROVICE", "");
        currentCity[3] = prefs.getString("RCITY", "");
        currentCity[4] = prefs.getString("district", "");
        return currentCity;
    }

    public static String getCityAndDistrict(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        // The two values are joined with no separator; with "RCITY" = "A" and district = "B" the
        // result is "AB", and a missing part adds "".
        return prefs.getString("RCITY", "") + prefs.getString("district", "");
    }

    public static String getRCity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("RCITY", "");
    }

    public static String getIgnore(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        // "ignore" and "ignore_switch" are free-form strings in the current-city file, defaulting
        // to "" when never set.
        return prefs.getString("ignore", "");
    }

    public static void setIgnore(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("ignore", value);
        editor.commit();
    }

    public static String getIgnoreSwitch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("ignore_switch", "");
    }

    public static void setIgnoreSwitch(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("ignore_switch", value);
        editor.commit();
    }

    public static String[] getLocationLatLng(Context context) {
        // Latitude and longitude are kept and returned as strings; [0] is latitude and [1] is
        // longitude.
        String[] latlng = new String[2];
        SharedPreferences prefs = context.getSharedPreferences(
                CURRENT_CITY_PREFS, Context.MODE_PRIVATE);
        // With no saved location both entries are the string "0", not empty, so a caller parsing
        // them gets 0 rather than a parse failure.
        latlng[0] = prefs.getString("LATITUDE", "0");
        latlng[1] = prefs.getString("LONGITUDE", "0");
        return latlng;
    }

    /******************
     * 用户
     **************************************************************************/
    public static void setLastLoginUsername(Context context, String key) {
        try {
            // Stored in its own "LAST_LOGIN" file so the name survives clearUserInfo. Any
            // exception is printed and swallowed, so a failed write is silent.
            SharedPreferences prefs = context.getSharedPreferences("LAST_LOGIN",
                    Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString("username", key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getLastLoginUsername(Context context) {
        // Starts as "" so that a failure inside the try still returns an empty name instead of
        // null.
        String ret = "";
        try {
            SharedPreferences prefs = context.getSharedPreferences("LAST_LOGIN",
                    Context.MODE_PRIVATE);
            ret = prefs.getString("username", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void setUsername(Context context, String key) {
        try {
            // Unlike setLastLoginUsername, this writes into USER_INFO_PREFS, so clearUserInfo
            // removes it.
            SharedPreferences prefs = context.getSharedPreferences(USER_INFO_PREFS,
                    Context.MODE_PRIVATE);
            Editor editor = prefs.edit();
            editor.putString("username", key);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************** 引导提示配置 **************************************************************************/
    public static void dismissShowHelp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HELP_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(SHOW_HELP_KEY, false);
        editor.commit();
    }

    public static boolean isShowHelp(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HELP_PREFS,
                Context.MODE_PRIVATE);
        // Defaults to true, so help shows until dismissShowHelp stores false.
        return prefs.getBoolean(SHOW_HELP_KEY, true);
    }

    /** 标记：主界面已经显示过的引导页了 */
    public static void markMainGuideShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HELP_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(MAIN_GUIDE_KEY, true);
        editor.commit();
    }

    /** 始终返回true，不读取存储的值 */
    public static boolean isMainGuideShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HELP_PREFS, Context.MODE_PRIVATE);
        return true;
    }

    public static void dismissNewsDetailGuide(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HELP_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(NEWS_DETAIL_GUIDE_KEY, false);
        editor.commit();
    }

    /** 新闻详情的指导图始终隐藏 */
    public static boolean isNewsDetailGuideShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HELP_PREFS, Context.MODE_PRIVATE);
        return false;
    }

    public static void dismissCitySelectorGuide(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HELP_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(CITY_SELECTOR_GUIDE_KEY, false);
        editor.commit();
    }

    public static boolean isCitySelectorGuideShown(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(HELP_PREFS,
                Context.MODE_PRIVATE);
        // Reports true until dismissCitySelectorGuide writes false under the same key.
        return prefs.getBoolean(CITY_SELECTOR_GUIDE_KEY, true);
    }

    /****************** 检测新版本 **************************************************************************/
    /**
     * 设置当前是否为最新版本
     *
     * @param context
     * @param isLatest 当前是否为最新版本
     */
    public static void setLatestVersion(Context context, boolean isLatest) {
        SharedPreferences prefs = context.getSharedPreferences(UPDATE_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean(LATEST_VERSION_KEY, isLatest);
        editor.commit();
    }

    /*** 取得当前是否为最新版本 */
    public static boolean isLatestVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(UPDATE_PREFS,
                Context.MODE_PRIVATE);
        // Defaults to false, so before any check has stored a result the app counts as not on the
        // latest version.
        return prefs.getBoolean(LATEST_VERSION_KEY, false);
    }

    /*** 记录更新日期 */
    public static void setUpdateDate(Context context, String date) {
        SharedPreferences prefs = context.getSharedPreferences(UPDATE_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("updateDate", date);
        editor.commit();
    }

    /*** 取得更新日期 */
    public static String getUpdateDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(UPDATE_PREFS,
                Context.MODE_PRIVATE);
        // The date is an opaque string chosen by the caller; "" means none has been recorded.
        return prefs.getString("updateDate", "");
    }

    /**
     * 设置最新应用的版本名
     *
     * @param context
     * @param versionName 版本名
     * @param versionCode 版本代码
     */
    public static void setNewVersion(Context context, String versionName, String versionCode) {
        SharedPreferences prefs = context.getSharedPreferences(UPDATE_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Name and code are written in one commit, so getNewVersion sees them as a pair.
        editor.putString(NEW_VERSION_KEY, versionName);
        editor.putString(NEW_VERSION_CODE_KEY, versionCode);
        editor.commit();
    }

    /***
     * 获取最新应用的版本名
     *
     * @return 版本名
     */
    public static String[] getNewVersion(Context context) {
        // [0] is the version name and [1] the version code as a string.
        String ret[] = new String[2];
        SharedPreferences prefs = context.getSharedPreferences(UPDATE_PREFS,
                Context.MODE_PRIVATE);
        // Before setNewVersion runs, both slots fall back to the installed app's own name and code
        // from CommonUtils, so a "new" version equal to the current one means nothing newer is
        // known.
        ret[0] = prefs.getString(NEW_VERSION_KEY, CommonUtils.getVersionName());
        ret[1] = prefs.getString(NEW_VERSION_CODE_KEY,
                String.valueOf(CommonUtils.getVersionCode()));
        return ret;
    }

    /************************** 定位********************************************************************************/
    /*** 记录用户定位城市 */
    public static void setCity(Context context, String key) {
        // The file name here is CURRENT_CITY_KEY, not CURRENT_CITY_PREFS, so this city is not the
        // "CITY" or "RCITY" stored by saveCurrentCity.
        SharedPreferences prefs = context.getSharedPreferences(CURRENT_CITY_KEY,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString(CITY_KEY, key);
        editor.commit();
    }

    /*** 取得用户定位城市 */
    public static String getCity(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(CURRENT_CITY_KEY,
                Context.MODE_PRIVATE);
        return prefs.getString(CITY_KEY, "");
    }

    /************************** 时间记录 ********************************************************************************/
    public static void setLastTime(Context context, String time, long last) {
        SharedPreferences prefs = context.getSharedPreferences(
                LAST_TIME_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // The caller's string is the key and the long is the value, so each distinct name keeps
        // its own timestamp.
        editor.putLong(time, last);
        editor.commit();
    }

    public static long getLastTime(Context context, String time) {
        SharedPreferences prefs = context.getSharedPreferences(
                LAST_TIME_PREFS, Context.MODE_PRIVATE);
        // A name that was never set gives 0.
        return prefs.getLong(time, 0);
    }

    public static void setLastTimeForType(Context context, String time, long last,
                                          int type) {
        SharedPreferences prefs = context.getSharedPreferences(
                LAST_TIME_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // The type is prefixed to keep per-type timestamps apart; type 2 with time "news" is
        // stored under "2-news", a different key from plain setLastTime("news").
        editor.putLong(type + "-" + time, last);
        editor.commit();
    }

    public static long getLastTimeForType(Context context, String time, int type) {
        SharedPreferences prefs = context.getSharedPreferences(
                LAST_TIME_PREFS, Context.MODE_PRIVATE);
        // Must build the key exactly as setLastTimeForType does; a missing key gives 0.
        return prefs.getLong(type + "-" + time, 0);
    }

    public static void setZmtCopyUrl(Context context, String url) {
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("zmt_copy_url", url);
        editor.commit();
    }

    public static String getZmtCopyUrl(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        // Returns "" when no URL has been stored.
        return prefs.getString("zmt_copy_url", "");
    }

    public static void setZmtTuijianName(Context context, String name) {
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("zmt_tuijian_name", name);
        editor.commit();
    }

    public static String getZmtTuijianName(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("zmt_tuijian_name", "");
    }

    public static void setFirstLoadNewsDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Stores false, since the flag means "still first load"; isFirstLoadNews reads it with a
        // default of true.
        editor.putBoolean("isFirstLoadNews", false);
        editor.commit();
    }

    public static boolean isFirstLoadNews(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        return prefs.getBoolean("isFirstLoadNews", true);
    }


    /**
     * 标记已非首次启动
     * @param context
     */
    public static void setNotFirstLaunch(Context context){
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("isFirst", false);
        editor.commit();
    }

    public static boolean isFirstLaunch(Context context){
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE);
        // Separate from "isFirstLoadNews" and "isFirstOpen"; each of the three flags is cleared
        // only by its own setter.
        return preferences.getBoolean("isFirst", true);
    }

    /****************** 新闻列表刷新时间 **************************************************************************/
    public static void setNewsRefreshTime(Context context, String keyName,
                                          long time) {
        SharedPreferences prefs = context.getSharedPreferences(
                NEWS_REFRESH_TIME_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong(keyName, time);
        editor.commit();
    }

    public static long getNewsRefreshTime(Context context, String keyName) {
        SharedPreferences prefs = context.getSharedPreferences(
                NEWS_REFRESH_TIME_PREFS, Context.MODE_PRIVATE);
        // A key that was never set reports the current time, so a list with no saved refresh looks
        // as if it was just refreshed.
        return prefs.getLong(keyName, System.currentTimeMillis());
    }

    /****************** 记录新闻阅读标记 **************************************************************************/
    /*** 记录阅读过的新闻ID */
    public static void markNewsRead(Context context, String newsId) {
        SharedPreferences prefs = context.getSharedPreferences(READ_CONFIG_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // The stored value is the id itself; that lets getNewsReadId tell read ids from the "-1"
        // default.
        editor.putString("newsId_" + newsId, newsId);
        editor.commit();
    }

    /*** 记录阅读过的新闻ID及阅读位置*/
    public static void setNewsReadWithLocation(Context context,
                                               String newsId, String location) {
        SharedPreferences prefs = context.getSharedPreferences(READ_CONFIG_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Both keys are written in one commit; markNewsRead writes only the id, leaving any
        // earlier location in place.
        editor.putString("newsId_" + newsId, newsId);
        editor.putString("newsLocation_" + newsId, location);
        editor.commit();
    }

    /*** 读取阅读标志 ,id="-1"没有被读过*/
    public static String getNewsReadId(Context context, String newsId) {
        SharedPreferences prefs = context.getSharedPreferences(READ_CONFIG_PREFS,
                Context.MODE_PRIVATE);
        // Gives the id back when read and "-1" otherwise; markNewsRead("123") followed by
        // getNewsReadId("123") returns "123".
        return prefs.getString("newsId_" + newsId, "-1");
    }

    /*** 读取阅读位置 ,id="-1"没有被读过*/
    public static String getNewsLocation(Context context, String newsId) {
        SharedPreferences prefs = context.getSharedPreferences(READ_CONFIG_PREFS,
                Context.MODE_PRIVATE);
        // Returns the saved location, or "-1" if setNewsReadWithLocation was never called for this
        // id.
        return prefs.getString("newsLocation_" + newsId, "-1");
    }

    /****************** 主题 **************************************************************************/
    public static void setNewsTopBg(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                THEME_NEWS_TOP_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("news_top_bg", value);
        editor.commit();
    }

    public static String getNewsTopBg(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                THEME_NEWS_TOP_PREFS, Context.MODE_PRIVATE);
        // Returns "" when no theme value is stored; getMainTab behaves the same with its own file.
        return prefs.getString("news_top_bg", "");
    }

    public static void setMainTab(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                THEME_MAIN_TAB_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("main_tab", value);
        editor.commit();
    }

    public static String getMainTab(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                THEME_MAIN_TAB_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("main_tab", "");
    }

    /****************** 活动 **************************************************************************/
    public static void setHuodong(Context context, String value) {
        SharedPreferences prefs = context.getSharedPreferences(
                HUODONG_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // The activity file keeps the value under "huodong" and its date under "huodongDate"; both
        // are plain caller strings.
        editor.putString("huodong", value);
        editor.commit();
    }

    public static String getHuodong(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                HUODONG_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("huodong", "");
    }

    public static void setHuodongDate(Context context, String date) {
        SharedPreferences prefs = context.getSharedPreferences(
                HUODONG_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("huodongDate", date);
        editor.commit();
    }

    public static String getHuodongDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                HUODONG_PREFS, Context.MODE_PRIVATE);
        return prefs.getString("huodongDate", "");
    }

    public static void setRefreshText(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("refresh_text", text);
        editor.commit();
    }

    public static String getRefreshText(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                CONFIG_PREFS, Context.MODE_PRIVATE);
        // Returns "" until setRefreshText stores text in CONFIG_PREFS.
        return prefs.getString("refresh_text", "");
    }

    /**
     * 栏目是否设置过
     *
     * @param context
     * @return
     */
    public static boolean isColumnSet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LANMU_PREFS, Context.MODE_PRIVATE);
        // Stays false until markColumnSet runs; nothing in this class sets it back.
        return prefs.getBoolean("if_seted", false);
    }

    /**
     * 标记栏目已设置
     *
     * @param context
     */
    public static void markColumnSet(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LANMU_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("if_seted", true);
        editor.commit();
    }

    /**
     * 栏目结构版本
     *
     * @param context
     * @param version
     */
    public static void setColumnVersion(Context context, int version) {
        SharedPreferences prefs = context.getSharedPreferences(
                LANMU_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("columnVersion", version);
        editor.commit();
    }

    /**
     * 栏目结构版本
     *
     * @param context
     * @return
     */
    public static int getColumnVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LANMU_PREFS, Context.MODE_PRIVATE);
        // With no stored version, the column structure counts as version 1.
        return prefs.getInt("columnVersion", 1);
    }

    /**
     * 栏目类别集合
     *
     * @param context
     * @param type
     */
    public static void setColumnType(Context context, String type) {
        SharedPreferences prefs = context.getSharedPreferences(
                LANMU_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("columnType", type);
        editor.commit();
    }

    /**
     * 栏目类别集合
     *
     * @param context
     * @return
     */
    public static String[] getColumnTypes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LANMU_PREFS, Context.MODE_PRIVATE);
        // When the key is absent, the built-in comma list is used, giving five types.
        String str = prefs.getString("columnType", "推荐频道,市州频道,县区频道,厅局,校企");
        // A stored empty string gives null rather than an empty array, so callers must null-check.
        if (TextUtils.isEmpty(str)) {
            return null;
        } else {
            // Split on commas; "a,b" gives two entries, and a string without commas gives one.
            return str.split(",");
        }

    }

    /**
     * 栏目id与name 集合
     *
     * @param context
     * @param columns
     */
    public static void setColumn(Context context, String columns) {
        SharedPreferences prefs = context.getSharedPreferences(
                LANMU_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("column", columns);
        editor.commit();
    }

    /**
     * 栏目id与name 集合
     *
     * @return
     */
    public static String getColumn(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                LANMU_PREFS, Context.MODE_PRIVATE);
        // Kept as one opaque string; parsing it is left to the caller.
        return prefs.getString("column", "");
    }

    /**
     * 递增并返回Dingyue_ID
     *
     * @param context
     * @return
     */
    public static int nextDingyueId(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so this opens the same LANMU_PREFS file as the other
        // column methods.
        SharedPreferences sp = context.getSharedPreferences(LANMU_PREFS, 0);
        // The counter starts from 100000000, so the first id ever returned is 100000001 and each
        // later call returns one more.
        int i = sp.getInt("Dingyue_ID_NUM", 100000000);
        i++;
        SharedPreferences.Editor sharedata = sp.edit();
        sharedata.putInt("Dingyue_ID_NUM", i);
        // The incremented value is saved before it is returned, so the next call starts from it;
        // an int past Integer.MAX_VALUE wraps to a negative number.
        sharedata.commit();
        return i;
    }

    /**
     * 记录城市列表下拉刷新时间
     *
     * @param context
     * @param time
     */
    public static void setAreaRefreshTime(Context context, long time) {

        SharedPreferences prefs = context.getSharedPreferences(
                NEWS_AREAS_REFRESH_TIME_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putLong("area_refresh", time);
        editor.commit();
    }

    /**
     * 获取城市列表下拉刷新时间
     *
     * @param context
     * @return
     */
    public static long getAreaRefreshTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                NEWS_AREAS_REFRESH_TIME_PREFS, Context.MODE_PRIVATE);
        // Returns 0 when the city list has never been refreshed, unlike getNewsRefreshTime, which
        // defaults to now.
        return prefs.getLong("area_refresh", 0);
    }

    /****************** 消息 **************************************************************************/
    /*** 记录评论与新消息未读数 */
    public static void setMessageUnreadNum(Context context, int ret) {
        SharedPreferences prefs = context.getSharedPreferences(MESSAGE_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("my_message_unread_num", ret);
        editor.commit();
    }

    /*** 未读的评论与新消息数量 */
    public static int getMessageUnreadNum(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MESSAGE_PREFS, Context.MODE_PRIVATE);
        // Returns 0 until setMessageUnreadNum stores a count.
        return prefs.getInt("my_message_unread_num", 0);
    }

    /*** 记录是否有系统消息 */
    public static void setHasSystemMessage(Context context, boolean ret) {
        SharedPreferences prefs = context.getSharedPreferences(MESSAGE_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("has_system_message", ret);
        editor.commit();
    }

    /*** 未读系统消息 */
    public static boolean hasSystemMessage(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(MESSAGE_PREFS, Context.MODE_PRIVATE);
        // Reports false until setHasSystemMessage stores true.
        return prefs.getBoolean("has_system_message", false);
    }

    /**
     * <p>
     * Description: 联系信息JSON
     * </p>
     */
    public static void setContactJson(Context context, String json) {
        SharedPreferences prefs = context.getSharedPreferences(NEWS_CONTACT_PREFS, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("contact_json", json);
        editor.commit();
    }

    public static String getContactJson(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(NEWS_CONTACT_PREFS, Context.MODE_PRIVATE);
        // The JSON is stored and returned as raw text; "" means none has been saved.
        return prefs.getString("contact_json", "");
    }

    /**
     * 使用设备标识加密后保存值
     *
     * @param context 环境变量
     * @param val     值
     */
    public static void setEncryptedValue(Context context, String val) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        // The stored string is whatever Crypto.reverseAndEncode returns for the
        // CommonUtils.getDeviceImei value and the given val, so the result depends on that device
        // value.
        String newVal = Crypto.reverseAndEncode(CommonUtils.getDeviceImei(context), val);
        editor.putString("a1", newVal);
        editor.commit();
    }

    /**
     * 获取加密保存的值
     *
     * @param context
     * @return
     */
    public static String getEncryptedValue(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE);
        // Returns the stored "a1" string exactly as written, with no reverse transform, or "" if
        // it was never set.
        return preferences.getString("a1", "");
    }

    /**
     * 标记已非首次打开
     */
    public static void markFirstOpenDone(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_PREFS,
                Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putBoolean("isFirstOpen", false);
        editor.commit();
    }

    /**
     * 是否首次打开
     */
    public static boolean isFirstOpen(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(CONFIG_PREFS, Context.MODE_PRIVATE);
        // Defaults to true until markFirstOpenDone stores false; "isFirstOpen" is a separate key
        // from "isFirst" and "isFirstLoadNews".
        return preferences.getBoolean("isFirstOpen", true);
    }
}
