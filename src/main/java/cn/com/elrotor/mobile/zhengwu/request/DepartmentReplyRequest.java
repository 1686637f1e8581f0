/*
 * Fetches one page of department replies for a gov_id. loadDepartmentReplies returns a ten-row
 * slice of the cached replies straight away, then starts HttpService with an Intent that names
 * this class as the response parser. handle posts the form parameters, parses the JSON reply list
 * and rewrites the reply table through the shared ZhengwuDBHelper DAO. It then hands a status, the
 * server message and the parsed rows to sendResult. The two methods share only that table and the
 * "map" extra, whose page value decides in handle whether the table is cleared first.
 */
package cn.com.elrotor.mobile.zhengwu.request;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.zhengwu.db.ZhengwuDBHelper;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_department_reply_item;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests one page of department replies for a gov_id. The reply table holds the pages fetched
 * since the last first page.
 */
public class DepartmentReplyRequest implements IntentHandler {
    public static List<Wenzheng_department_reply_item> loadDepartmentReplies(Context context, final String gov_id,
                                                                             final String pageIndex, Messenger msg) {
        // The same DAO class and table are read here and rewritten in handle, so the cached slice
        // reflects whatever pages earlier responses stored.
        RuntimeExceptionDao<Wenzheng_department_reply_item, Integer> dao = ZhengwuDBHelper.getInstance(
                context).getDBDao(Wenzheng_department_reply_item.class);
        // pageIndex is zero-based; a non-numeric value throws NumberFormatException here, before
        // any Intent is sent.
        int no = Integer.parseInt(pageIndex);
        List<Wenzheng_department_reply_item> items = new ArrayList<Wenzheng_department_reply_item>();

        // The cache is read only when offline or for the first page. For a later page while
        // online, items stays empty, so the caller gets an empty list and must wait for the
        // response.
        if (!CommonUtils.isNetworkAvailable(context) || no == 0) {
            items = dao.queryForEq("gov_id", gov_id);
        }
        // cached page of ten items, returned while the request runs
        if (items != null && items.size() > 10 * no) {
            // Ten rows per page: with no = 2 and 25 cached rows the slice is rows 20 to 24. With
            // exactly 20 rows, 20 > 20 fails and an empty list is returned. The slice is a subList
            // view over the queried list.
            items = items.subList(10 * no,
                    (no + 1) * 10 > items.size() ? items
                            .size() : (no + 1) * 10);
        } else {
            items = new ArrayList<Wenzheng_department_reply_item>();
        }

        // KEY_PARSER carries this class as the response parser, and KEY_MSG carries the Messenger
        // that should receive the result.
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.WEN_REPLY_LIST_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, DepartmentReplyRequest.class);
        // The cast needs buildCommonParams to return a HashMap at runtime; any other Map type
        // throws ClassCastException.
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        map.put("gov_id", gov_id);
        // The server counts pages from one, so pageIndex "0" is sent as page "1", which handle
        // treats as the first page.
        map.put("page", "" + (Integer.parseInt(pageIndex) + 1));
        RequestParams params = new RequestParams();
        params.setParams(map);
        // resquest params
        intent.putExtra("map", params);
        // The request runs in the service; the list returned here is only the cached slice
        // computed above.
        context.startService(intent);
        return items;
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        int status = -1;
        String content;
        List<Wenzheng_department_reply_item> items = new ArrayList<Wenzheng_department_reply_item>();
        // The URL is read from the "url" extra and the parameters from "map". An empty URL skips
        // the request and reports status -1 with the generic error text.
        String url = intent.getStringExtra("url");
        RequestParams requestParams = (RequestParams)intent.getSerializableExtra("map");
        Map<String, String> para = null;
        if (requestParams != null){
            para = requestParams.getParams();
        }
        if (!TextUtils.isEmpty(url)) {
            content = HttpHelper.postFormText(url, para);
            // An empty body, or a body that is exactly "[]" followed by a newline, skips JSON
            // parsing.
            if (content != null && !"".equals(content) && !content.equals("[]\n")) {
                JSONObject json = new JSONObject(content);
                // From here content holds the server message, which is passed back whatever the
                // statecode is.
                content = json.getString("message");
                if (json.getInt("statecode") == 0) {
                    status = -1;
                } else {
                    // Replies sit under data.data; a missing key throws JSONException out of
                    // handle before the table is touched.
                    JSONArray arr = json.getJSONObject("data").getJSONArray("data");
                    RuntimeExceptionDao<Wenzheng_department_reply_item, Integer> dao = ZhengwuDBHelper.getInstance(
                            service).getDBDao(Wenzheng_department_reply_item.class);
                    List<Wenzheng_department_reply_item> dbItems = dao.queryForAll();
                    // The first page replaces the whole table and later pages are appended after
                    // it, so the offline slicing above reads each fetched page at its own offset. A
                    // missing field makes getString throw part way, leaving only the rows created
                    // so far.
                    if (para == null || "1".equals(para.get("page"))) {
                        dao.delete(dbItems);
                    }
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Wenzheng_department_reply_item item = new Wenzheng_department_reply_item();
                        item.setWid(obj.getString("wid"));
                        item.setGov_id(obj.getString("gov_id"));
                        item.setType_id(obj.getString("type_id"));
                        item.setTitle(obj.getString("title"));
                        item.setHits(obj.getString("hits"));
                        item.setReplays(obj.getString("replays"));
                        item.setLikes(obj.getString("likes"));
                        item.setNickname(obj.getString("nickname"));
                        item.setAnonymity(obj.getString("anonymity"));
                        item.setArea_id(obj.getString("area_id"));
                        item.setCreate_time(obj.getString("create_time"));
                        item.setUpdate_time(obj.getString("update_time"));
                        item.setStatus(obj.getString("status"));
                        item.setGov_name(obj.getString("gov_name"));
                        item.setPics(obj.getString("pics"));
                        item.setContent(obj.getString("content"));
                        item.set_id(obj.getString("id"));
                        item.setAction(obj.getString("action"));
                        items.add(item);
                        // Each row is stored as soon as it is built, in server order, so the table
                        // order matches the page order the slicing expects.
                        dao.create(item);
                    }
                    // A successful response with an empty array gives status 3, the same as the
                    // bare "[]" body.
                    status = items.size() > 0 ? 1 : 3;
                }
            } else {
                if (content.equals("[]\n")) {
                    status = 3;
                    content = "抱歉，出错了...";
                } else {
                    content = "抱歉，出错了...";
                }
            }
        } else {
            content = "抱歉，出错了...";
        }
        // items stays empty unless parsing reached the rows; the caller sees it together with
        // status and message.
        service.sendResult(intent, status, content, items);
    }
}
