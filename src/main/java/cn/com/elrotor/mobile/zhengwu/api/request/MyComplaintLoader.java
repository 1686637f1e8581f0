/*
 * Fetches one page of the user's own complaints without writing to the database. loadMyComplaints
 * packs the URL, the reply Messenger, this class and the form parameters into an Intent and starts
 * HttpService. handle gets the service and that Intent, posts the form, turns the JSON into
 * Wenzheng_item objects and sends a status, a message and the list back through
 * service.sendResult. The two halves share nothing but the Intent extras.
 */
package cn.com.elrotor.mobile.zhengwu.api.request;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我发表的投诉（我的发问），分页加载，不缓存
 */
public class MyComplaintLoader implements IntentHandler {

    /**
     * @param page 从0开始的页数，服务器页数为page+1
     */
    public static void loadMyComplaints(Context context, String page, Messenger msg) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.WEN_GET_MY_WEN_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        // The class, not an instance, travels in the Intent, so handle must work from the Intent
        // alone and keeps no fields.
        intent.putExtra(CloudConstants.KEY_PARSER, MyComplaintLoader.class);
        // The cast needs buildCommonParams to return a HashMap; any other Map type throws
        // ClassCastException here.
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        // Example: page "0" sends page=1. A non-numeric page throws NumberFormatException before
        // any request is started.
        map.put("page", "" + (Integer.parseInt(page) + 1));
        map.put("oauth_token", PreferenceHelper.getUserInfoValue(context, "oauth_token"));
        RequestParams params = new RequestParams();
        params.setParams(map);
        // handle casts the map extra back to RequestParams, so the parameters must travel in this
        // wrapper under the same key.
        intent.putExtra("map", params);
        context.startService(intent);
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        // Without a service no result can be sent, so this logs and then throws
        // NullPointerException.
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        // The sent status is -1 for failure, 1 for a page with items and 3 for an empty page. The
        // defaults are sent when there is no URL, when the body is null or empty, or when
        // statecode is 0.
        int status = -1;
        String content = "抱歉，出错了...";
        List<Wenzheng_item> items = new ArrayList<Wenzheng_item>();
        // para stays null when the map extra is absent and is passed to postFormText as null.
        String url = intent.getStringExtra("url");
        RequestParams requestParams = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> para = null;
        if (requestParams != null) {
            para = requestParams.getParams();
        }
        if (!TextUtils.isEmpty(url)) {
            String json = HttpHelper.postFormText(url, para);
            // Only the exact body "[]\n" counts as an empty page. A bare "[]" without the newline
            // reaches new JSONObject, which throws, and that exception leaves handle with no
            // result sent.
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject obj = new JSONObject(json);
                // message is read before statecode, so the server's text replaces the default even
                // on failure. A body without message throws JSONException.
                content = obj.getString("message");
                // statecode 0 means failure here; any other value is taken as success.
                if (obj.getInt("statecode") == 0) {
                    status = -1;
                } else {
                    // The list sits at data.data. getString throws JSONException for a missing
                    // key, so one element lacking any of these keys fails the whole page.
                    JSONArray arr = obj.getJSONObject("data").getJSONArray("data");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject one = arr.getJSONObject(i);
                        Wenzheng_item item = new Wenzheng_item();
                        item.setWid(one.getString("wid"));
                        item.setGov_id(one.getString("gov_id"));
                        item.setType_id(one.getString("type_id"));
                        item.setTitle(one.getString("title"));
                        item.setHits(one.getString("hits"));
                        item.setReplays(one.getString("replays"));
                        item.setLikes(one.getString("likes"));
                        item.setNickname(one.getString("nickname"));
                        item.setAnonymity(one.getString("anonymity"));
                        item.setArea_id(one.getString("area_id"));
                        item.setCreate_time(one.getString("create_time"));
                        item.setUpdate_time(one.getString("update_time"));
                        item.setStatus(one.getString("status"));
                        item.setGov_name(one.getString("gov_name"));
                        item.setPics(one.getString("pics"));
                        item.setArea_name(one.getString("area_name"));
                        item.setAction(one.getString("action"));
                        item.setType_name(one.getString("type_name"));
                        item.setTags(one.getString("tags"));
                        items.add(item);
                    }
                    // Example: five elements give status 1, while a success with an empty array
                    // gives 3, the same as the "[]\n" body.
                    status = items.size() > 0 ? 1 : 3;
                }
            } else if ("[]\n".equals(json)) {
                status = 3;
            }
        }
        // Every path that gets this far sends a result, failures included, with the list possibly
        // empty.
        service.sendResult(intent, status, content, items);
    }
}
