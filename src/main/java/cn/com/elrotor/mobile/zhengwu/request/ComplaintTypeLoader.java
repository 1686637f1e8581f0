/*
 * Loads the list of question types in two steps. loadComplaintTypes returns at once with the
 * cached rows and starts HttpService, naming this class as the parser and passing the caller's
 * Messenger. handle then runs in that service: it posts the common parameters, replaces the cached
 * table with the reply's data array, and sends a state code with the new items back through the
 * Messenger. The codes are 1 for types received, 3 for an empty result and -1 for failure.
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
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_type;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 问政类型加载器
 */
public class ComplaintTypeLoader implements IntentHandler {

    /**
     * 加载问政类型
     * @return 数据库中缓存的类型列表（可修改），最新列表通过msg返回
     */
    public static List<Wenzheng_type> loadComplaintTypes(Context context, Messenger msg) {
        RuntimeExceptionDao<Wenzheng_type, Integer> dao = ZhengwuDBHelper.getInstance(context)
                .getDBDao(Wenzheng_type.class);
        // The cache is read before the request is sent, so the list returned is whatever the last
        // successful refresh stored; it is empty on first use.
        List<Wenzheng_type> types = new ArrayList<Wenzheng_type>(dao.queryForAll());

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.WEN_GET_TYPE_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, ComplaintTypeLoader.class);
        // The cast needs buildCommonParams to return a HashMap; any other Map type fails here with
        // ClassCastException.
        HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();
        RequestParams params = new RequestParams();
        params.setParams(paramsMap);
        intent.putExtra("map", params);
        context.startService(intent);
        return types;
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        String msg = "抱歉，出错了...";
        int statecode = -1;
        List<Wenzheng_type> items = new ArrayList<Wenzheng_type>();
        String url = intent.getStringExtra("url");
        // Reads back the map extra that loadComplaintTypes put in; without it the form is posted
        // with a null map.
        RequestParams params = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> map = null;
        if (null != params) {
            map = params.getParams();
        }
        if (!TextUtils.isEmpty(url)) {
            String json = HttpHelper.postFormText(url, map);
            // The exact body "[]\n" is treated as an empty result (code 3) instead of being
            // parsed. A null or empty body keeps the default -1 and message.
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject allJsonObject = new JSONObject(json);
                msg = allJsonObject.getString("message");
                statecode = allJsonObject.getInt("statecode");
                // A server statecode of 0 becomes the local failure code -1; any non-zero value is
                // taken as success and the data array is read.
                if (statecode == 0) {
                    statecode = -1;
                } else {
                    JSONArray dataArray = allJsonObject.getJSONArray("data");
                    RuntimeExceptionDao<Wenzheng_type, Integer> dao = ZhengwuDBHelper.getInstance(service)
                            .getDBDao(Wenzheng_type.class);
                    // 清空缓存后存入最新类型
                    dao.delete(dao.queryForAll());
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        Wenzheng_type item = new Wenzheng_type();
                        // getString throws JSONException if an element lacks type_id or name, and
                        // the exception leaves handle without sending a result.
                        item.setType_id(jsonObject.getString("type_id"));
                        item.setName(jsonObject.getString("name"));
                        items.add(item);
                        dao.create(item);
                    }
                    // An empty data array still clears the cache and gives 3. For example, data []
                    // leaves no cached types and sends code 3 with an empty list.
                    statecode = items.size() > 0 ? 1 : 3;
                }
            } else if ("[]\n".equals(json)) {
                statecode = 3;
            }
        }
        // Every path that does not throw reaches this call. An empty url gives -1 with the default
        // message and an empty list.
        service.sendResult(intent, statecode, msg, items);
    }
}
