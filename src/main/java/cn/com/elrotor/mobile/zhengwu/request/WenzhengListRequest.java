/*
 * Loads one page of the main item list, filtered by gov_id, type_id and area_id. loadWenzhengList
 * returns a ten-row slice of the cached items at once and starts HttpService with this class as
 * the parser. handle posts the form, parses data.data into items and rewrites the item table. It
 * then sends a status, the server message and the rows through sendResult. The two methods share
 * only that table.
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
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WenzhengListRequest implements IntentHandler {

    /**
     * pageIndex is zero-based and must parse as an int, or NumberFormatException is thrown before
     * anything is sent. type_id and area_id narrow the list along with gov_id ("0" or "" for all).
     */
    public static List<Wenzheng_item> loadWenzhengList(Context context, final String gov_id, final String type_id,
                                  final String area_id, final String pageIndex, Messenger msg) {
        RuntimeExceptionDao<Wenzheng_item, Integer> dao = ZhengwuDBHelper.getInstance(
                context).getDBDao(Wenzheng_item.class);
        int no = Integer.parseInt(pageIndex);
        List<Wenzheng_item> items = new ArrayList<Wenzheng_item>();

        // The cache is read only offline or for the first page, and it is not filtered by gov_id,
        // type_id or area_id.
        if (!CommonUtils.isNetworkAvailable(context) || no == 0) {
            items = dao.queryForAll();
        }
        // cached page of ten items, returned while the request runs
        if (items != null && items.size() > 10 * no) {
            // Ten rows per page: with no = 1 and 14 cached rows the slice is rows 10 to 13. With
            // 10 or fewer rows, an empty list is returned.
            items = items.subList(10 * no,
                    (no + 1) * 10 > items.size() ? items
                            .size() : (no + 1) * 10);
        } else {
            items = new ArrayList<Wenzheng_item>();
        }

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.WEN_GET_LIST_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, WenzhengListRequest.class);
        // The cast needs buildCommonParams to return a HashMap at runtime; any other Map type
        // throws ClassCastException.
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        map.put("gov_id", gov_id);
        map.put("type_id", type_id);
        map.put("area_id", area_id);
        // The sent page is one-based, so pageIndex "0" becomes "1".
        map.put("page", "" + (Integer.parseInt(pageIndex) + 1));
        RequestParams params = new RequestParams();
        params.setParams(map);
        // resquest params
        intent.putExtra("map", params);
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
        List<Wenzheng_item> items = new ArrayList<Wenzheng_item>();
        String url = intent.getStringExtra("url");
        RequestParams requestParams = (RequestParams)intent.getSerializableExtra("map");
        Map<String, String> para = null;
        if (requestParams != null){
            para = requestParams.getParams();
        }
        if (!TextUtils.isEmpty(url)) {
            content = HttpHelper.postFormText(url, para);
            if (content != null && !"".equals(content) && !content.equals("[]\n")) {
                JSONObject json = new JSONObject(content);
                content = json.getString("message");
                if (json.getInt("statecode") == 0) {
                    status = -1;
                } else {
                    // Rows sit under data.data; a missing key throws JSONException before the
                    // table is changed.
                    JSONArray arr = json.getJSONObject("data").getJSONArray("data");
                    RuntimeExceptionDao<Wenzheng_item, Integer> dao = ZhengwuDBHelper.getInstance(
                            service).getDBDao(Wenzheng_item.class);
                    List<Wenzheng_item> dbItems = dao.queryForAll();
                    // The table is cleared on every successful response, whatever page was
                    // requested, so it holds only the most recently fetched page.
                    dao.delete(dbItems);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Wenzheng_item item = new Wenzheng_item();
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
                        item.setArea_name(obj.getString("area_name"));
                        item.setAction(obj.getString("action"));
                        item.setType_name(obj.getString("type_name"));
                        item.setTags(obj.getString("tags"));
                        items.add(item);
                        // A row missing any field throws JSONException at its getString call,
                        // leaving the rows created before it.
                        dao.create(item);
                    }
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
        // items carries the parsed page in server order; it is empty if parsing did not reach the
        // rows.
        service.sendResult(intent, status, content, items);
    }
}
