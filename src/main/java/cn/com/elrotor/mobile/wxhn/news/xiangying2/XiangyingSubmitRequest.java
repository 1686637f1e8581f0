/*
 * Packs a 乡音 post into an Intent for HttpService and starts that service, returning at once; the
 * caller's Messenger later receives the reply parsed by AccountResponseHandler.
 */
package cn.com.elrotor.mobile.wxhn.news.xiangying2;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.wxhn.user.account.AccountResponseHandler;

import java.util.HashMap;

/**
 * 乡音投稿：action=ApiParams.ACTION_SET_INFO_XIANGYIN（参数表中随后是title、city）。只发送请求，结果由AccountResponseHandler按 {statecode, message} 返回。
 */
public class XiangyingSubmitRequest {

    public static void submit(Context context, String classId, String title, String content, Messenger messenger) {
        Intent intent = new Intent(context, HttpService.class);
        intent.putExtra(CloudConstants.KEY_API, 47);
        intent.putExtra(CloudConstants.KEY_URL, ApiConstants.WXHN_PUSH_URL);
        intent.putExtra(CloudConstants.KEY_MSG, messenger);
        intent.putExtra(CloudConstants.KEY_PARSER, AccountResponseHandler.class);
        // Starts from the shared common parameters and adds the category id, title, content and
        // city.
        HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
        params.put("action", ApiParams.ACTION_SET_INFO_XIANGYIN);
        params.put("classid", classId);
        params.put("title", title);
        params.put("content", content);
        // The city comes from stored preferences when the request is sent, not from the caller.
        params.put("city", PreferenceHelper.getRCity(context));
        RequestParams map = new RequestParams();
        map.setParams(params);
        // The parameters travel in a RequestParams under the "map" extra.
        intent.putExtra("map", map);
        context.startService(intent);
    }
}
