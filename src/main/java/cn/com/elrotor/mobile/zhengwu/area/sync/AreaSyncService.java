/*
 * Keeps a local copy of the area list in step with the server. loadAreas returns the rows already
 * stored, sorted by their sort field, and also calls requestAreas. requestAreas starts HttpService
 * with this class as the parser and puts the Messenger in the request intent. handle performs the
 * POST, replaces the whole Area table with the response, and passes a status code, message and
 * parsed list to sendResult. getAreaIdByTitle reads the stored table, so it only sees areas
 * written by the last successful sync.
 */
package cn.com.elrotor.mobile.zhengwu.area.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.zhengwu.db.ZhengwuDBHelper;
import cn.com.elrotor.mobile.zhengwu.db.area.Area;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地区同步服务
 */
public class AreaSyncService implements IntentHandler {
    /**
     * Looks up stored areas by exact title and returns the area_id of the first match. An empty
     * title or no match returns the string "0", so a title that has not been synced yet gives "0".
     */
    public static String getAreaIdByTitle(Context context, String title) {
        if (!TextUtils.isEmpty(title)) {
            RuntimeExceptionDao<Area, Integer> dao = ZhengwuDBHelper.getInstance(context).getDBDao(Area.class);
            List<Area> areas = dao.queryForEq("title", title);
            if (areas != null && areas.size() > 0) {
                return areas.get(0).getArea_id();
            }
        }
        return "0";
    }

    /**
     * 加载地区
     */
    public static List<Area> loadAreas(Context context, Messenger messenger) {
        RuntimeExceptionDao<Area, Integer> dao = ZhengwuDBHelper.getInstance(context).getDBDao(Area.class);
        List<Area> cachedAreas = new ArrayList<Area>();
        // Rows come back in ascending sort order. If the query throws, the empty list created
        // above is returned instead.
        try {
            cachedAreas = dao.queryBuilder().orderBy("sort", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The network refresh is started whether or not the cache had rows, and this method does
        // not wait for it. The caller gets the cached list at once and any fresh list later
        // through the Messenger.
        requestAreas(context, messenger);
        return cachedAreas;
    }

    /**
     * 查询地区
     */
    public static void requestAreas(Context context, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.GET_AREA_ID_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, AreaSyncService.class);
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("pid", "1436");
        RequestParams requestParams = new RequestParams();
        requestParams.setParams(params);
        intent.putExtra("map", requestParams);
        context.startService(intent);
    }

    @Override
    public void handle(HttpService reqService, Intent intent) throws Exception {
        // Starts at -1 with the generic error message. These values are what gets sent when the
        // URL is empty or the response body is null or empty.
        int statecode = -1;
        String message = "抱歉，出错了...";
        if (reqService == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        List<Area> areas = new ArrayList<Area>();
        String url = intent.getStringExtra("url");
        RequestParams requestParams = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> params = null;
        if (requestParams != null) {
            params = requestParams.getParams();
        }
        // 对＂查询类＂请求进行处理
        if (!(TextUtils.isEmpty(url))) {
            String json = HttpHelper.postFormText(url, params);
            // A body of exactly "[]\n" is not parsed as JSON. The else-if branch below reports it
            // as status 3.
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject jsonObj = new JSONObject(json);
                message = jsonObj.getString("message");
                statecode = jsonObj.getInt("statecode");
                // A server statecode of 0 is reported as -1, and the stored areas are left
                // untouched.
                if (statecode == 0) {
                    statecode = -1;
                } else {
                    JSONArray data = jsonObj.getJSONArray("data");
                    RuntimeExceptionDao<Area, Integer> dao = ZhengwuDBHelper.getInstance(reqService).getDBDao(Area.class);
                    // Every existing row is deleted before the new ones are inserted. After a
                    // complete run, the table holds exactly the areas in this response, and areas
                    // also carries them back to the caller. Three returned areas give status 1; an
                    // empty data array gives status 3.
                    dao.delete(dao.queryForAll());
                    for (int i = 0; i < data.length(); i ++) {
                        JSONObject areaJson = data.getJSONObject(i);
                        Area area = new Area();
                        area.setArea_id(areaJson.getString("area_id"));
                        area.setTitle(areaJson.getString("title"));
                        area.setSort(areaJson.getInt("sort"));
                        areas.add(area);
                        dao.create(area);
                    }
                    //3 表示服务器端没有数据
                    statecode = areas.size() > 0 ? 1 : 3;
                }
            } else if ("[]\n".equals(json)) {
                message = "抱歉，出错了...";
                statecode = 3;
            }
        }

        // 统一处理结果
        reqService.sendResult(intent, statecode, message, areas);
    }
}
