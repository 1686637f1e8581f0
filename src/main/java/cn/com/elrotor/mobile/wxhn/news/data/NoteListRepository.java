/*
 * Serves paged note lists from the local XW_jzxd cache and refreshes it from the server, with no
 * cid or area filter on the cache. getNoteList returns up to ten cached rows for the page and
 * starts HttpService with a cid of "3" and a 1-based page number. HttpService passes the response
 * to handle, which parses each item with parseNote and aligns it with cached rows by position.
 * handle then creates, updates or trims rows and reports a state through sendResult. The cache
 * covers the whole table, so a position in it is a position in the note list.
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
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_jzxd;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向闻noteList数据仓库
 */

public class NoteListRepository implements IntentHandler {
    /**
     * 返回缓存中对应页的数据，并请求远程列表
     */
    public static List<XW_jzxd> getNoteList(Context context, int start, Messenger handler) {
        int limit = 10;
        List<XW_jzxd> cache;
        // Online requests for later pages skip the cache and return an empty list; page 0, or any
        // page while offline, comes from the cache.
        if (CommonUtils.isNetworkAvailable(context) && start != 0) {
            cache = null;
        } else {
            cache = DBHelper.getHelper(context).getDBDao(XW_jzxd.class).queryForAll();
        }
        List<XW_jzxd> list = new ArrayList<XW_jzxd>();
        if (cache != null && cache.size() > (limit * start)) {
            // The slice runs from 10*start up to 10*(start+1) or the cache size, e.g. start 1 with
            // 14 rows yields rows 10 to 13.
            list = cache.subList(limit * start, (start + 1) * limit > cache.size() ? cache.size() : (start + 1) * limit);
        }
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_29);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
        intent.putExtra(CloudConstants.KEY_MSG, handler);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.NOTE_LIST_PARSER);
        Map<String, String> map = ApiConstants.buildActParams();
        map.put("op", "noteList");
        // cid is fixed at "3" for every note request.
        map.put("cid", "3");
        // The server page is 1-based: start 0 is sent as page 1. handle reads this value back as
        // action minus one, so its cache offsets use start.
        map.put("page", String.valueOf(start + 1));
        map.put("limit", "10");
        RequestParams params = new RequestParams();
        params.setParams(map);
        intent.putExtra("map", params);
        context.startService(intent);
        return list;
    }

    /**
     * noteList请求处理
     */
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        List<XW_jzxd> result = new ArrayList<XW_jzxd>();
        String url = intent.getStringExtra("url");
        int action = 0;
        int limit = 10;
        RequestParams params = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> map = null;
        if (params != null) {
            map = params.getParams();
            // Subtracting one undoes the +1 from getNoteList, so action equals the caller's start;
            // a missing page throws NumberFormatException.
            action = Integer.parseInt(map.get("page")) - 1;
        }
        int state = -1;
        String error = "抱歉，出错了...";
        XW_jzxd item;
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
                    RuntimeExceptionDao<XW_jzxd, Integer> dao = DBHelper.getHelper(service).getDBDao(XW_jzxd.class);
                    JSONArray array = json.getJSONArray("data");
                    // The whole table is read because note requests carry no filter, so the cache
                    // index lines up with the list position.
                    List<XW_jzxd> cache = dao.queryForAll();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.getJSONObject(i);
                        item = parseNote(data);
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
        if (!updateRefresh) {
            service.sendResult(intent, state, error, result);
        }
    }

    /**
     * Reads one note; unlike parseNews it also stores the long "time" and skips cid and area, and
     * any missing key throws JSONException out of handle.
     */
    private XW_jzxd parseNote(JSONObject json) throws JSONException {
        XW_jzxd item = null;
        if (json != null) {
            item = new XW_jzxd();
            item.setDID(json.getInt("id"));
            item.setIsNews(json.getInt("isNews"));
            item.setTitle(json.getString("title"));
            item.setTime(json.getLong("time"));
            item.setFormat_time(json.getString("format_time"));
            item.setViews(json.getString("views"));
            item.setCat_name(json.getString("cat_name"));
            item.setPushTitle(json.getString("pushTitle"));
            // URLs are comma-joined without a trailing comma, so three images give "a,b,c".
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
            item.setZan(json.getInt("zan"));
        }
        return item;
    }
}
