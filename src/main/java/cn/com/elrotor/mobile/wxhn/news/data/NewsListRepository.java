/*
 * Serves paged news lists from the local XW_list cache and refreshes that cache from the server.
 * getNewsList returns up to ten cached rows for the requested page, filtered by cid and area. It
 * also starts HttpService with the same page, cid and area so the server copy follows. HttpService
 * hands the response to handle, which parses each item with parseNews and lines the new page up
 * with the cached rows by position. handle then creates, updates or trims rows and reports a state
 * code through sendResult; page numbers are 0-based on both sides, and both methods use a page
 * size of ten matching the "limit" sent.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_list;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向闻列表数据仓库
 */

public class NewsListRepository implements IntentHandler {
    /**
     * 获取新闻列表
     */
    public static List<XW_list> getNewsList(Context context, int start, String cid, String areaId, Messenger handler) {
        int limit = 10;
        List<XW_list> cache;
        // Pages after the first are served from the cache only when the network is unavailable;
        // online they come back empty and wait for the server reply.
        if (CommonUtils.isNetworkAvailable(context) && start != 0) {
            cache = null;
        } else {
            RuntimeExceptionDao<XW_list, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_list.class);
            // With no cid and an empty or "0" area, all rows are read; otherwise only non-empty
            // values become filters, so a cid with area "0" still filters on area "0".
            if (TextUtils.isEmpty(cid) && (TextUtils.isEmpty(areaId) || areaId.equals("0"))) {
                cache = dao.queryForAll();
            } else {
                Map<String, Object> fieldValues = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(cid)) {
                    fieldValues.put("cid", cid);
                }
                if (!TextUtils.isEmpty(areaId)) {
                    fieldValues.put("area", areaId);
                }
                cache = dao.queryForFieldValues(fieldValues);
            }
        }
        List<XW_list> list = new ArrayList<XW_list>();
        if (cache != null && cache.size() > (limit * start)) {
            // subList gives a view of rows [10*start, min(10*(start+1), size)), e.g. start 2 with
            // 25 cached rows gives rows 20 to 24; a start past the cache gives an empty list.
            list = cache.subList(limit * start, (start + 1) * limit > cache.size() ? cache.size() : (start + 1) * limit);
        }
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 35);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
        intent.putExtra(CloudConstants.KEY_MSG, handler);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.NEWS_LIST_REPOSITORY);
        Map<String, String> map = ApiConstants.buildActParams();
        map.put("op", "list");
        map.put("page", String.valueOf(start));
        map.put("limit", "10");
        // cid and area are sent as given so handle can rebuild the same cache filter from them.
        map.put("cid", cid);
        map.put("area", areaId);
        RequestParams params = new RequestParams();
        params.setParams(map);
        intent.putExtra("map", params);
        context.startService(intent);
        return list;
    }

    /**
     * 新闻列表刷新请求处理
     */
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        List<XW_list> result = new ArrayList<XW_list>();
        String url = intent.getStringExtra("url");
        int action = 0;
        int limit = 10;
        RequestParams params = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> map = null;
        String cid = "";
        String areaId = "";
        if (params != null) {
            map = params.getParams();
            // page becomes action, the 0-based page used for cache offsets; a missing or
            // non-numeric page throws NumberFormatException before any request is made.
            action = Integer.parseInt(map.get("page"));
            cid = map.get("cid");
            areaId = map.get("area");
        }
        int state = -1;
        String error = "抱歉，出错了...";
        XW_list item;
        boolean updateRefresh = false;
        boolean updateDb = false;
        if (!TextUtils.isEmpty(url)) {
            JSONObject json = null;
            String response = HttpHelper.postFormText(url, map);
            if (response == null || "".equals(response) || response.equals("[]\n")) {
                if ("[]\n".equals(response)) {
                    state = 3;
                    error = "抱歉，出错了...";
                }
            } else {
                json = new JSONObject(response);
                error = json.getString("message");
                int code = json.getInt("statecode");
                if (code == 0) {
                    state = -1;
                } else {
                    RuntimeExceptionDao<XW_list, Integer> dao = DBHelper.getHelper(service).getDBDao(XW_list.class);
                    JSONArray array = json.getJSONArray("data");
                    List<XW_list> cache = null;
                    // No cid with an empty or "0" area skips the filter, as in the cache read in
                    // getNewsList.
                    if (TextUtils.isEmpty(cid) && (TextUtils.isEmpty(areaId) || areaId.equals("0"))) {
                        cache = dao.queryForAll();
                    } else {
                        Map<String, Object> fieldValues = new HashMap<String, Object>();
                        if (!TextUtils.isEmpty(cid)) {
                            fieldValues.put("cid", cid);
                        }
                        if (!TextUtils.isEmpty(areaId)) {
                            fieldValues.put("area", areaId);
                        }
                        cache = dao.queryForFieldValues(fieldValues);
                    }
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.getJSONObject(i);
                        // parseNews only returns null for a null object, so result gets one entry
                        // per array element, which the index-based cache loop below relies on.
                        item = parseNews(data);
                        if (item != null) {
                            result.add(item);
                        }
                    }
                    // 加载更多时先返回解析结果
                    if (action > 0) {
                        service.sendResult(intent, result.size() == 0 ? 2 : 1, error, result);
                        updateRefresh = true;
                    }
                    // 缓存数据更新
                    for (int i = 0; i < array.length(); i++) {
                        item = result.get(i);
                        // 没有缓存的项，不判断直接存储
                        if (cache.size() <= (limit * action + i)) {
                            dao.create(item);
                            updateDb = true;
                        } else {
                            // Comparison uses XW_list.equals; a changed item takes the cached
                            // row's id so update rewrites that row instead of inserting a new one.
                            if (!cache.get(limit * action + i).equals(item)) {
                                // 缓存存在且数据变更，更新缓存
                                item.setId(cache.get(limit * action + i).getId());
                                dao.update(item);
                                updateDb = true;
                            }
                        }
                    }
                    // 对于本次需要加载的数据没有全部取回，则删除超出部分的缓存
                    if (cache.size() > (limit * action + array.length()) && array.length() < limit) {
                        dao.delete(cache.subList(limit * action + array.length(), cache.size()));
                        updateDb = true;
                    }
                    // 根据数据判断结果
                    if (array.length() == 0 || cache.size() < (limit * action)) {
                        if (action == 0) {
                            state = 3;
                        } else {
                            state = 2;
                        }
                    } else {
                        // 数据没有变化且不是加载更多
                        if (!updateDb && action <= 0) {
                            state = 0;
                        } else {
                            state = 1;
                        }
                    }
                }
            }
        }
        // Skipped when the early send went out, so each call sends one result.
        if (!updateRefresh) {
            service.sendResult(intent, state, error, result);
        }
    }

    /**
     * Builds an XW_list from one server item; any missing key or wrong type raises JSONException,
     * which propagates out of handle.
     */
    private XW_list parseNews(JSONObject json) throws JSONException {
        XW_list item = null;
        if (json != null) {
            item = new XW_list();
            item.setDID(json.getInt("id"));
            item.setIsNews(json.getInt("isNews"));
            item.setTitle(json.getString("title"));
            item.setFormat_time(json.getString("format_time"));
            item.setViews(json.getString("views"));
            item.setCat_name(json.getString("cat_name"));
            item.setPushTitle(json.getString("pushTitle"));
            // Image URLs are joined with commas and no trailing comma, e.g. two images give
            // "u1,u2" and none give "".
            JSONArray imgs = json.getJSONArray("imgs");
            String links = "";
            for (int i = 0; i < imgs.length(); i++) {
                links += imgs.getJSONObject(i).getString("url");
                if (i < imgs.length() - 1) {
                    links += ",";
                }
            }
            item.setImgs(links);
            item.setLocation(json.getString("location"));
            item.setCid(json.getString("cid"));
            // area arrives as a number and is stored as its string form, matching the string
            // values used in the cache filter.
            item.setArea(String.valueOf(json.getInt("area")));
            item.setZan(json.getInt("zan"));
        }
        return item;
    }
}
