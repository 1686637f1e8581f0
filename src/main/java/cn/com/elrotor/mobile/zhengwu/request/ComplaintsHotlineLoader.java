/*
 * Fetches the complaints hotline list. The static call returns the hotline rows already cached in
 * the local database at once, and asks HttpService to post the request. The Messenger and this
 * class travel in the Intent as the parser. When handle runs with the posted Intent, it parses the
 * server JSON and replaces the whole cached table with the new name/tel rows. It then reports a
 * state code, a message and the parsed items through service.sendResult.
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
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_complaints_hotline_item;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投诉电话加载器
 */
public class ComplaintsHotlineLoader implements IntentHandler {

    /**
     * Returns right away with whatever is cached, possibly an empty list; the fresh list arrives
     * later through the service reply, not through this return value.
     */
    public static List<Wenzheng_complaints_hotline_item> fetchHotlines(Context context, Messenger msg){
        RuntimeExceptionDao<Wenzheng_complaints_hotline_item, Integer> dao = ZhengwuDBHelper.getInstance(context)
                .getDBDao(Wenzheng_complaints_hotline_item.class);
        // The cache is read before the service is started, so the returned list never reflects
        // this call's own download.
        List<Wenzheng_complaints_hotline_item> pageItems = dao.queryForAll();

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL,
                CloudConstants.WEN_TEL_LIST_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, ComplaintsHotlineLoader.class);

        // Only the common parameters are sent; this endpoint takes no extra fields.
        HashMap<String, String> paramsMap = (HashMap<String, String>) CloudConstants.buildCommonParams();

        RequestParams params = new RequestParams();
        params.setParams(paramsMap);
        intent.putExtra("map", params);
        context.startService(intent);

        return pageItems;
    }

    /**
     * Runs the posted request and turns the reply into a state code and item list for sendResult.
     */
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {

        // Without a service there is nowhere to send a result, so the call fails instead of
        // returning silently.
        if (null == service) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        String msg = "";
        int statecode = -1;
        List<Wenzheng_complaints_hotline_item> items = new ArrayList<Wenzheng_complaints_hotline_item>();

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
            // A literal "[]\n" body is treated as "no data" (state 3) rather than parsed, while
            // null or empty bodies keep state -1.
            if (json != null && !("").equals(json) && !json.equals("[]\n")) {
                JSONObject allJsonObject = new JSONObject(json);

                msg = allJsonObject.getString("message");
                statecode = allJsonObject.getInt("statecode");

                // A server statecode of 0 is mapped to -1, the same code used for transport
                // failures.
                if (statecode == 0) {
                    statecode = -1;
                } else {
                    JSONArray dataArray = allJsonObject.getJSONArray("data");
                    RuntimeExceptionDao<Wenzheng_complaints_hotline_item, Integer> dao = ZhengwuDBHelper.getInstance(service)
                            .getDBDao(Wenzheng_complaints_hotline_item.class);
                    List<Wenzheng_complaints_hotline_item> pageItems = dao.queryForAll();
                    // All cached rows are deleted before the new ones are inserted. If parsing a
                    // later element throws, the table is left holding only the rows created so
                    // far.
                    dao.delete(pageItems);
                    for (int i = 0; i < dataArray.length(); i++) {
                        JSONObject jsonObject = dataArray.getJSONObject(i);
                        Wenzheng_complaints_hotline_item item = new Wenzheng_complaints_hotline_item();
                        item.setName(jsonObject.getString("name"));
                        item.setTel(jsonObject.getString("tel"));
                        items.add(item);
                        dao.create(item);
                    }

                    // For example, 4 entries in data give state 1, and an empty data array gives
                    // state 3.
                    statecode = items.size() > 0 ? 1 : 3;
                }
            } else if ("[]\n".equals(json)) {
                msg = "抱歉，出错了...";
                statecode = 3;
            } else {
                msg = "抱歉，出错了...";
            }
        } else {
            msg = "抱歉，出错了...";
        }

        // Reached on every path except an exception, such as a JSONException from a missing key,
        // which propagates out of handle and skips the reply.
        service.sendResult(intent, statecode, msg, items);
    }
}
