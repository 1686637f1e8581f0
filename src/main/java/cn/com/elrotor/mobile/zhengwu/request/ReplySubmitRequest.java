/*
 * Posts a reply to an item and reports whether the server accepted it. submitReply puts wid, the
 * reply text and the stored oauth_token into the form parameters and starts HttpService with this
 * class as the parser. handle posts the form and maps the JSON statecode and errorcode to a status
 * for the Messenger. No rows are parsed or cached, so the result carries no list.
 */
package cn.com.elrotor.mobile.zhengwu.request;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.network.IntentHandler;

import java.util.Map;

import org.json.JSONObject;

public class ReplySubmitRequest implements IntentHandler {
    /**
     * No HashMap cast is needed here because the map is only filled and wrapped, not used as a
     * HashMap.
     */
    public static void submitReply(Context context, final String wid, final String content, Messenger msg){
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.WEN_ADD_POST_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, ReplySubmitRequest.class);
        Map<String, String> map = CloudConstants.buildCommonParams();
        map.put("wid", wid);
        map.put("content", content);
        // The token comes from the stored user info, so the user must have signed in before this
        // call for the server to accept the post.
        map.put("oauth_token", PreferenceHelper.getUserInfoValue(context, "oauth_token"));
        RequestParams params = new RequestParams();
        // resquest params
        params.setParams(map);
        intent.putExtra("map", params);
        context.startService(intent);
    }

    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        int status = -1;
        String content;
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
                    // errorcode is checked only when present, so a rejection without it falls
                    // through to -1 instead of throwing.
                    if (json.has("errorcode") && json.getInt("errorcode") == 1000) {
                        status = 1000;
                    } else {
                        status = -1;
                    }
                } else {
                    status = 1;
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
        // The last argument is null because a submit returns no rows; the caller uses only status
        // and message.
        service.sendResult(intent, status, content, null);
    }

}
