/*
 * Keeps a local list of hot tags in step with the server. loadHotTags returns every cached tag at
 * once and starts HttpService with this class as the parser, asking for at most twelve tags.
 * handle posts the request, parses the flat data array and replaces the whole tag table with the
 * result. It then sends a status, the server message and the new tags back through sendResult. The
 * two methods share only the tag table.
 */
package cn.com.elrotor.mobile.zhengwu.request;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.zhengwu.db.ZhengwuDBHelper;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_hot_tag_item;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotTagRequest implements IntentHandler {

    /**
     * Returns the full cached table, which is empty before the first successful response; fresh
     * tags arrive later through the Messenger.
     */
    public static List<Wenzheng_hot_tag_item> loadHotTags(Context context, Messenger msg) {
        RuntimeExceptionDao<Wenzheng_hot_tag_item, Integer> dao = ZhengwuDBHelper.getInstance(
                context).getDBDao(Wenzheng_hot_tag_item.class);
        List<Wenzheng_hot_tag_item> items = dao.queryForAll();

        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.WEN_HOT_TAGS_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, HotTagRequest.class);
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        // The server is asked for at most twelve tags, and the common parameters from
        // buildCommonParams are sent alongside.
        map.put("limit", "12");
        RequestParams params = new RequestParams();
        params.setParams(map);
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
        List<Wenzheng_hot_tag_item> items = new ArrayList<Wenzheng_hot_tag_item>();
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
                    // Unlike the paged lists, tags sit directly under data, not under data.data.
                    JSONArray arr = json.getJSONArray("data");
                    RuntimeExceptionDao<Wenzheng_hot_tag_item, Integer> dao = ZhengwuDBHelper.getInstance(
                            service).getDBDao(Wenzheng_hot_tag_item.class);
                    List<Wenzheng_hot_tag_item> dbItems = dao.queryForAll();
                    // Every successful response clears the table first, so it holds only the
                    // latest tag list, even when that list is empty.
                    dao.delete(dbItems);
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        Wenzheng_hot_tag_item item = new Wenzheng_hot_tag_item();
                        item.setTag_id(obj.getString("tag_id"));
                        item.setTag_name(obj.getString("tag_name"));
                        item.setCreate_time(obj.getString("create_time"));
                        items.add(item);
                        // A tag missing any of the three fields throws JSONException here, leaving
                        // only the tags created before it.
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
        // items holds the tags in server order, matching what was just written to the table.
        service.sendResult(intent, status, content, items);
    }

}
