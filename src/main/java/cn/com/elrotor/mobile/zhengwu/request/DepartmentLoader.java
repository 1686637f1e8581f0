/*
 * Loads government department lists from two endpoints and parses the replies in one shared
 * handler. requestDepartmentsByArea posts an area query whose reply is only returned, never
 * cached. loadDepartments returns the cached department table and posts a list query. For that
 * query, handle clears the table and refills it from the level_1, level_2 and level_3 groups.
 * handle picks the parsing path by comparing the Intent's url with the two endpoint constants, and
 * parseDepartments builds entities and optionally persists them. splitByGovLevel then buckets a
 * list by its gov_level string.
 */
package cn.com.elrotor.mobile.zhengwu.request;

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
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 部门加载器
 */
public class DepartmentLoader implements IntentHandler {

    /**
     * Each argument goes to a fixed form field: loadLevel to level, loadType to type, citiId to
     * city_id, regionId to area_id and level to parent_id. Nothing is read from or returned from
     * the cache.
     */
    public static void requestDepartmentsByArea(Context context, String loadLevel, String loadType, String citiId, String regionId, String level, Messenger msg){
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL,
                CloudConstants.GET_AREA_ID_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, DepartmentLoader.class);

        HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();
        paramsMap.put("level", loadLevel);
        paramsMap.put("type", loadType);
        paramsMap.put("city_id", citiId);
        paramsMap.put("area_id", regionId);
        paramsMap.put("parent_id", level);

        RequestParams params = new RequestParams();
        params.setParams(paramsMap);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    /**
     * 加载部门列表
     * @return 数据库中缓存的部门列表
     */
    public static List<Wenzheng_department> loadDepartments(Context context, String type, String datatype, Messenger msg) {
        RuntimeExceptionDao<Wenzheng_department, Integer> dao = ZhengwuDBHelper.getInstance(context)
                .getDBDao(Wenzheng_department.class);
        // Every cached department is returned, whatever datatype is requested, before the new
        // request is even started.
        List<Wenzheng_department> pageItems = dao.queryForAll();

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL,
                CloudConstants.GET_GOV_LIST_BY_ID_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, DepartmentLoader.class);

        HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();
        // Only datatype is added to the common parameters for this endpoint.
        paramsMap.put("type", datatype);

        RequestParams params = new RequestParams();
        params.setParams(paramsMap);
        intent.putExtra("map", params);
        context.startService(intent);


        return pageItems;
    }


    /**
     * Splits departments into three lists by gov_level: index 0 holds "1", index 1 holds "2" and
     * index 2 holds "3". Input order is kept within each list.
     */
    public static List<Wenzheng_department>[] splitByGovLevel(List<Wenzheng_department> items){
        // For null or empty input all three slots stay null, so callers must check each slot
        // before use.
        List<Wenzheng_department>[] lists = new List[3];
        if (null != items && items.size() > 0){
            String govlevel;
            List<Wenzheng_department> when_deps = new ArrayList<Wenzheng_department>();
            List<Wenzheng_department> when_deps1 = new ArrayList<Wenzheng_department>();
            List<Wenzheng_department> when_deps2 = new ArrayList<Wenzheng_department>();
            for (int i = 0; i < items.size(); i++){
                Wenzheng_department department = items.get(i);
                govlevel = department.getGov_level();
                // Any other gov_level value, for example "4", matches none of the branches and is
                // left out of every list.
                if (govlevel.equals("1")){
                    when_deps.add(department);
                } else if (govlevel.equals("2")){
                    when_deps1.add(department);
                } else if (govlevel.equals("3")){
                    when_deps2.add(department);
                }
            }

            lists[0] = when_deps;
            lists[1] = when_deps1;
            lists[2] = when_deps2;
        }

        return lists;
    }

    /**
     * Shares the request and error handling of the other loaders. What it does with a successful
     * reply depends on which endpoint was posted.
     */
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        String msg = "";
        int statecode = -1;
        List<Wenzheng_department> items = new ArrayList<Wenzheng_department>();

        String url = intent.getStringExtra("url");
        RequestParams params = (RequestParams) intent
                .getSerializableExtra("map");
        Map<String, String> map = null;
        if (null != params) {
            map = params.getParams();
        }

        String json;
        if (!TextUtils.isEmpty(url)) {
            json = HttpHelper.postFormText(url, map);
            if (json != null && !("").equals(json) && !json.equals("[]\n")) {
                JSONObject allJsonObject = new JSONObject(json);

                msg = allJsonObject.getString("message");
                statecode = allJsonObject.getInt("statecode");

                // As in the other loaders, a server statecode of 0 becomes -1 and no data is read.
                if (statecode == 0) {
                    statecode = -1;
                } else {
                    JSONArray dataArray = null;
                    JSONObject dataObject = null;

                    // Area replies carry a flat data array and are parsed without a dao, so they
                    // never touch the cached table.
                    if (url.equals(CloudConstants.GET_AREA_ID_URL)){
                        dataArray = allJsonObject.getJSONArray("data");
                        items.addAll(parseDepartments(dataArray, null));
                    } else if (url.equals(CloudConstants.GET_GOV_LIST_BY_ID_URL)){
                        // The whole department table is cleared before any group is parsed. A
                        // reply with none of the three level keys therefore leaves the cache empty
                        // and yields state 3.
                        RuntimeExceptionDao<Wenzheng_department, Integer> dao = ZhengwuDBHelper.getInstance(service)
                                .getDBDao(Wenzheng_department.class);
                        List<Wenzheng_department> pageItems = dao.queryForAll();
                        dao.delete(pageItems);

                        // 按等级分组的数据，清空缓存后逐组存入数据库
                        dataObject = allJsonObject.getJSONObject("data");
                        if (dataObject.has("level_1")){
                            items.addAll(parseDepartments(dataObject.getJSONArray("level_1"), dao));
                        }
                        if (dataObject.has("level_2")){
                            items.addAll(parseDepartments(dataObject.getJSONArray("level_2"), dao));
                        }
                        if (dataObject.has("level_3")){
                            items.addAll(parseDepartments(dataObject.getJSONArray("level_3"), dao));
                        }
                    }

                    // If the url matches neither endpoint, items stays empty and the result is 3
                    // even for a valid reply.
                    statecode = items.size() > 0 ? 1 : 3;
                }
            } else if ("[]\n".equals(json)) {
                // The literal "[]\n" body is reported as state 3 with the error message, while
                // other empty or null bodies keep -1.
                msg = "抱歉，出错了...";
                statecode = 3;
            } else {
                msg = "抱歉，出错了...";
            }
        } else {
            msg = "抱歉，出错了...";
        }

        // This call is skipped only when an exception escapes, for example a JSONException from a
        // missing field.
        service.sendResult(intent, statecode, msg, items);
    }

    /**
     * 把列表存入数据库并且封装成一个列表
     * @param dataArray 返回的数据列表
     * @param dao 数据库dao.如果dao不为空就用该dao存入数据库
     * @return List<Wenzheng_department>
     * @throws JSONException
     */
    private List<Wenzheng_department> parseDepartments(JSONArray dataArray, RuntimeExceptionDao<Wenzheng_department, Integer> dao
            ) throws JSONException {
        // Every listed field must be present, because getString throws JSONException for a missing
        // key. When a dao is given, rows are inserted one by one as they are parsed, so a failure
        // partway leaves the earlier rows stored.
        List<Wenzheng_department> items = new ArrayList<Wenzheng_department>();
        if (null != dataArray) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = dataArray.getJSONObject(i);
                Wenzheng_department item = new Wenzheng_department();
                item.setGov_id(jsonObject.getString("gov_id"));
                item.setGov_name(jsonObject.getString("gov_name"));
                item.setGov_type(jsonObject.getString("gov_type"));
                item.setGov_level(jsonObject.getString("gov_level"));
                item.setGov_pic(jsonObject.getString("gov_pic"));
                item.setParent_id(jsonObject.getString("parent_id"));
                item.setProv_id(jsonObject.getString("prov_id"));
                item.setCity_id(jsonObject.getString("city_id"));
                item.setArea_id(jsonObject.getString("area_id"));
                items.add(item);
                // A null dao means the rows are only returned, which is how the area query avoids
                // writing to the cache.
                if (null != dao){
                    dao.create(item);
                }
            }
        }
        return items;
    }
}
