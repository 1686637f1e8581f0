/*
 * Sends a complaint, inquiry or suggestion post by starting HttpService with an Intent that
 * carries API 40, the API URL, the reply Messenger and AccountResponseHandler as the parser. The
 * caller's form fields are merged with stored preference values (user id, saved coordinates, city)
 * and the device IMEI. The map is wrapped in a RequestParams under the "map" extra before the
 * service starts. Nothing is returned, and the outcome reaches the caller only through the
 * Messenger.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.user.account.AccountResponseHandler;

import java.util.Map;

/**
 * 湘问发帖（投诉、咨询、建议）：op=addts。只发送请求，结果由通用的AccountResponseHandler
 * 按 {statecode, message} 返回。
 */
public class TopicPostRequest {

    public static void postTopic(Context context, String cid, String areaId, String title, String content,
                                 String name, String mobile, String danwei, String address, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 40);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, AccountResponseHandler.class);

        // op=addts selects the post action on the shared API URL; the keys below are added on top
        // of whatever buildActParams already put in the map.
        Map<String, String> paras = ApiConstants.buildActParams();
        paras.put("op", "addts");
        paras.put("cid", cid);
        paras.put("area", areaId);
        paras.put("uid", PreferenceHelper.getUserInfoValue(context, "uid"));
        paras.put("device_id", CommonUtils.getDeviceImei(context));
        paras.put("tname", name);
        paras.put("mobile", mobile);
        paras.put("title", title);
        paras.put("content", content);
        paras.put("danwei", danwei);
        // The array needs at least two elements: element 0 is sent as yindex and element 1 as
        // xindex.
        String[] coordinate = PreferenceHelper.getLocationLatLng(context);
        paras.put("yindex", coordinate[0]);
        paras.put("xindex", coordinate[1]);
        paras.put("address", address);
        // img is always sent empty, so this request attaches no image.
        paras.put("img", "");
        paras.put("location", PreferenceHelper.getRCity(context));

        RequestParams params = new RequestParams();
        params.setParams(paras);
        intent.putExtra("map", params);
        context.startService(intent);
    }
}
