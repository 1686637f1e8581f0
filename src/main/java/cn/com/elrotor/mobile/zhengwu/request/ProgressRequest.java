/*
 * Asks the server for the detail of one item by wid and passes the raw JSON to the caller.
 * requestProgress builds the Intent, with this class as the parser, and starts HttpService. handle
 * posts the request and, when the statecode is not 0, sends back the whole response as a single
 * string. Nothing is cached locally.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgressRequest implements IntentHandler {
    /**
     * Sends only the common parameters plus wid; the result arrives later through the Messenger.
     */
    public static void requestProgress(Context context, final String wid, Messenger msg){
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_URL, CloudConstants.WEN_VIEW_URL);
        intent.putExtra(CloudConstants.KEY_MSG, msg);
        intent.putExtra(CloudConstants.KEY_PARSER, ProgressRequest.class);
        HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
        map.put("wid", wid);
        RequestParams params = new RequestParams();

        params.setParams(map);
        // resquest params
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
        List<String> items = new ArrayList<String>();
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
                    // The whole response is turned back into a string and passed on as the only
                    // item, so the caller parses the progress itself.
                    items.add(json.toString());
                    // throws when the progress array is missing
                    json.getJSONObject("data").getJSONArray("progress");
                    // items holds exactly one entry here, so status becomes 1 whenever the
                    // progress lookup above did not throw.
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
        service.sendResult(intent, status, content, items);
    }

    private boolean checkProgress(HttpService service, JSONArray array, String wid) {
        return false;
    }
}
