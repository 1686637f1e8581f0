/*
 * Keeps the local area table in step with the server and answers lookups against it. getAreaId and
 * getAreas read the XW_area table through DBHelper. getAreas also calls requestAreas when the
 * cache is empty or stale, and requestAreas hands a request Intent to HttpService along with the
 * caller's Messenger. The service later passes the response to handle, which replaces the whole
 * table with the downloaded rows stamped with today's date. handle then reports a state code and
 * the parsed list back through sendResult, so readers get the old cache at once and the fresh list
 * only later, through the Messenger.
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
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_area;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 向闻地区数据仓库
 */

public class AreaRepository implements IntentHandler {
    /**
     * 根据地区名称获取对应id
     */
    public static String getAreaId(Context context, String area) {
        // "0" is returned for a null or empty name and for a name that matches no row; when
        // several rows share the name, the first one's DID is used.
        String areaId = "0";
        if (!TextUtils.isEmpty(area)) {
            RuntimeExceptionDao<XW_area, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_area.class);
            List<XW_area> result = dao.queryForEq("name", area);
            if (result != null && result.size() > 0) {
                areaId = result.get(0).getDID();
            }
        }
        return areaId;
    }

    /**
     * 获取地区列表（先查询本地缓存，没有缓存或者缓存已过期则获取远程数据）
     */
    public static List<XW_area> getAreas(Context context, Messenger handler) {
        RuntimeExceptionDao<XW_area, Integer> dao = DBHelper.getHelper(context).getDBDao(XW_area.class);
        // The first row's day stands for the whole table, which works because handle stamps every
        // row it writes with the same date.
        List<XW_area> areas = dao.queryForAll();
        // 缓存为空或不是当天的数据时重新请求
        if (areas.size() == 0 || (areas.size() > 0 && (CommonUtils.getTodayDate() - areas.get(0).getDay()) >= 1)) {
            requestAreas(context, handler);
        }
        return areas;
    }

    public static void requestAreas(Context context, Messenger handler) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_30);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
        // The Messenger travels inside the Intent so HttpService can route the result of handle
        // back to the caller.
        intent.putExtra(CloudConstants.KEY_MSG, handler);
        intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.AREA_PARSER);
        Map<String, String> map = ApiConstants.buildActParams();
        map.put("op", "areas");
        RequestParams params = new RequestParams();
        params.setParams(map);
        // The parameter map is wrapped in RequestParams and stored under "map", the key handle
        // reads it back from.
        intent.putExtra("map", params);
        context.startService(intent);
    }

    /**
     * 地区列表刷新请求处理
     */
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        List<XW_area> list = new ArrayList<XW_area>();
        String url = intent.getStringExtra("url");
        RequestParams params = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> map = null;
        if (params != null) {
            map = params.getParams();
        }
        // State stays -1 unless a response is parsed, so an empty url or an empty body is reported
        // as -1 with an empty list.
        int state = -1;
        String error = "抱歉，出错了...";
        if (!TextUtils.isEmpty(url)) {
            JSONObject json = null;
            String result = HttpHelper.postFormText(url, map);
            // A null or empty body leaves state at -1; only the exact body "[]\n" sets state 3.
            if (result == null || "".equals(result) || result.equals("[]\n")) {
                if ("[]\n".equals(result)) {
                    state = 3;
                    error = "抱歉，出错了...";
                }
            } else {
                json = new JSONObject(result);
                error = json.getString("message");
                // A statecode of 0 keeps state at -1 and leaves the cached table untouched.
                int code = json.getInt("statecode");
                if (code == 0) {
                    state = -1;
                } else {
                    int today = CommonUtils.getTodayDate();
                    JSONArray array = json.getJSONArray("data");
                    XW_area area = null;
                    RuntimeExceptionDao<XW_area, Integer> dao = DBHelper.getHelper(service).getDBDao(XW_area.class);
                    // 先删除所有已缓存的地区列表
                    List<XW_area> temp = dao.queryForAll();
                    // Old rows are deleted before inserting so the table holds only the latest
                    // download; if a JSON field is missing partway through the loop, the exception
                    // leaves only the rows created before it.
                    dao.delete(temp);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject data = array.getJSONObject(i);
                        area = new XW_area();
                        area.setDID(String.valueOf(data.getInt("id")));
                        area.setName(data.getString("name"));
                        area.setDay(today);
                        list.add(area);
                        dao.create(area);
                    }
                    if (list.size() > 0) {
                        area = new XW_area();
                        // State 1 means at least one area came back; an empty data array yields
                        // state 3 and an emptied table.
                        state = 1;
                    } else {
                        state = 3;
                    }
                }
            }
        }
        // One result is sent per call on every path that reaches here, carrying the list built
        // above.
        service.sendResult(intent, state, error, list);
    }
}
