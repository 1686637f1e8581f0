/*
 * Resolves a short code through the server. requestShortCode builds the form parameters and starts
 * HttpService with them. The service later calls handle, which posts the same parameters, turns a
 * successful reply into one CodeXhn record, and sends the status, the message and that record
 * back.
 */
package cn.com.elrotor.mobile.wxhn.main.task;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.DesUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.main.db.CodeXhn;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShortCodeTask implements IntentHandler {
    public static void requestShortCode(Context context, String shortCode, Messenger msg) {
        // Any failure while building or starting the request, including in encryption, is printed
        // and swallowed; the caller is not told, and no reply arrives.
        try {
            Intent intent = new Intent(context, HttpService.class);
            intent.putExtra(CloudConstants.KEY_API, 56);
            intent.putExtra(CloudConstants.KEY_URL, "https://api.example/qrsys/index.php?s=/home/api/shortcode");
            intent.putExtra(CloudConstants.KEY_MSG, msg);
            intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.SHORT_CODE_PARSER);
            HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
            // The server gets the code with "xhn" appended and then encrypted by DesUtils; for the
            // code "ab12", the plaintext is "ab12xhn".
            map.put("code", DesUtils.encrypt(shortCode + "xhn"));
            // Sends the id that JPushReceiver stored on registration.
            map.put("RegistrationID", PreferenceHelper.getRegistrationId(context));
            RequestParams params = new RequestParams();
            params.setParams(map);
            intent.putExtra("map", params);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handle(HttpService httpService, Intent intent) throws Exception {
        if (httpService == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }

        String message = "";
        int status = -1;
        List<CodeXhn> newsArticles = null;
        String url = intent.getStringExtra(CloudConstants.KEY_URL);
        RequestParams rqp = (RequestParams)intent.getSerializableExtra("map");
        Map<String, String> map = null;
        if(rqp != null)
            map = rqp.getParams();
        if (!TextUtils.isEmpty(url)) {
            String result = HttpHelper.postFormText(url, map);
            // Status -1 with a null list covers a missing url, a null or empty body and statecode
            // 0; 3 means a body of exactly "[]\n"; 1 carries a list of exactly one record. Missing
            // keys or bad JSON throw before any reply is sent.
            if(result != null && !"".equals(result) && !result.equals("[]\n")) {
                JSONObject jsonROOT = new JSONObject(result);
                message = jsonROOT.getString("message");
                int statecode = jsonROOT.getInt("statecode");
                if (statecode == 0) {
                    status = -1;
                } else {
                    JSONObject data = jsonROOT.getJSONObject("data");
                    status = 1;
                    CodeXhn code = new CodeXhn();
                    code.setType(data.getInt("type"));
                    code.setTitle(data.getString("title"));
                    // The server's "content" field becomes the record's description.
                    code.setDesc(data.getString("content"));
                    code.setUrl(data.getString("url"));
                    newsArticles = new ArrayList<>();
                    newsArticles.add(code);
                }
            }else if("[]\n".equals(result)){
                status = 3;
                message = "抱歉，出错了...";
            } else {
                message = "抱歉，出错了...";
            }
        }else{
            message = "抱歉，出错了...";
        }
        httpService.sendResult(intent, status, message, newsArticles);
    }
}
