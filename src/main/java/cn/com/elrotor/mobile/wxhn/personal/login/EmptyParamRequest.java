/*
 * Sends a request to the logout URL through HttpService, carrying only the common parameters, with
 * API id 11 and the logout parser. The result arrives through the Messenger.
 */
package cn.com.elrotor.mobile.wxhn.personal.login;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.HashMap;

/**
 * Class: EmptyParamRequest 
 * Description: 空参操作
 */
public class EmptyParamRequest {
	/**
	 * 空参操作
	 * @param context 上下文件
	 * @param messenger MessageHandler
	 */
	public static void request(Context context, Messenger messenger){
		Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, 11);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.BBS_LOGOUT_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.BBS_LOGOUT_PARSER);
		// Only the common parameters are sent; no field is added for this call.
		HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
		RequestParams requestParams = new RequestParams();
		requestParams.setParams(params);
		intent.putExtra("map", requestParams);

		context.startService(intent);
	} 
}
