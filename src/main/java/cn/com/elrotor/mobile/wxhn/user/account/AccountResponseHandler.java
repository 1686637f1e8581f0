/*
 * Handles several account-related requests in one IntentHandler, branching on the "api" int extra.
 * For 31 it records a like in ZanRepository and returns the new count; for 44 it records one
 * through XiangyingZanHelper; for 22 it stores three binding values in the USERINFO preferences.
 * The form is posted to the "url" extra, and the reply becomes status 1 (success), 1000 (errorcode
 * 1000), -1 (failure) or 3 (a "[]\n" body). Results go to service.sendResult.
 */
package cn.com.elrotor.mobile.wxhn.user.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.news.data.ZanRepository;
import cn.com.elrotor.mobile.wxhn.news.xiangying2.XiangyingZanHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AccountResponseHandler implements IntentHandler {
    /**
     * Kept in fields, so they survive between handle calls on the same instance; a later call
     * without a map reuses the id stored before.
     */
    private String first_targetId = "";
    private String second_targetId = "";
    @Override
    public void handle(HttpService service, Intent intent) throws Exception {
        if (service == null) {
            LogUtils.logInfoMessage("无法找到网络服务！");
            throw new NullPointerException();
        }
        int status = -1;
        String message = "抱歉，出错了...";
        String url = intent.getStringExtra("url");
        List<Integer> serviceData = null;
        RequestParams p = (RequestParams) intent.getSerializableExtra("map");
        Map<String, String> params = null;
        if (p != null) {
            params = p.getParams();
            // A missing "id" parameter stores null, which the isEmpty checks below skip.
            if (intent.getIntExtra("api", 0) == 31)
                first_targetId = params.get("id");
            if (intent.getIntExtra("api", 0) == 44 )
                second_targetId = params.get("id");
        }

        if (!TextUtils.isEmpty(url)) {
            String json = HttpHelper.postFormText(url, params);
            if (json != null && !"".equals(json) && !json.equals("[]\n")) {
                JSONObject obj = new JSONObject(json);
                message = obj.getString("message");
                int statecode = obj.getInt("statecode");
                if (statecode == 0) {
                    int errorCode = 0;
                    // errorcode is optional; when it is absent it defaults to 0, which gives
                    // status -1.
                    if (obj.has("errorcode"))
                        errorCode = obj.getInt("errorcode");
                    if (errorCode == 1000)
                        status = 1000;
                    else
                        status = -1;
                } else {
                    if (intent.getIntExtra("api", 0) == 31) {
                        if (!TextUtils.isEmpty(first_targetId))
                            ZanRepository.addZan(service,Integer.parseInt(first_targetId));
                        // For api 31, "data" must be an int, the like count; it is returned as a
                        // one-element list.
                        int zannum = obj.getInt("data");
                        serviceData = new ArrayList<>();
                        serviceData.add(zannum);
                    }
                    if (intent.getIntExtra("api",0) == 44){
                        if (!TextUtils.isEmpty(second_targetId))
                            XiangyingZanHelper.setZan(service, Integer.parseInt(second_targetId));
                    }
                    if (intent.getIntExtra("api", 0) == 22){
                        // Keys "2", "3" and "4" hold ints stored as strings under qq, wechat and
                        // sina; a missing key throws a JSONException, and commit writes
                        // synchronously.
                        JSONObject map = obj.getJSONObject("data");
                        SharedPreferences xhnSp = service.getSharedPreferences("USERINFO", Context.MODE_PRIVATE);
                        SharedPreferences.Editor xhnEdit = xhnSp.edit();
                        xhnEdit.putString("qq", String.valueOf(map.getInt("2")));
                        xhnEdit.putString("wechat", String.valueOf(map.getInt("3")));
                        xhnEdit.putString("sina", String.valueOf(map.getInt("4")));
                        xhnEdit.commit();
                    }
                    // Any non-zero statecode yields status 1, including for api values that none
                    // of the branches above handle.
                    status = 1;
                }
            } else if ("[]\n".equals(json)) {
                status = 3;
                message = "抱歉，出错了...";
            }
        }
        // serviceData is null except after a successful api 31 call.
        service.sendResult(intent, status, message, serviceData);
    }
}
