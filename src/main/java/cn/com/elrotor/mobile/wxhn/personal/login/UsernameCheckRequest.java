/*
 * Sends one username to the set-username URL through HttpService, with API id 17 and its parser,
 * and gets the answer back through the given Messenger.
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
 * @ClassName: UsernameCheckRequest
 * @Description: 检测用户名
 */
public class UsernameCheckRequest {

	/** 
	 *
	 * @param context           上下文　
	 * @param username          检测的用户名
	 * @param messenger 	Handler
	 */
	public static void checkUsername(Context context, String username, Messenger messenger) {
		Intent intent = new Intent(context, HttpService.class);
		// API id 17 links this call to its parser entry in HttpService.
		intent.putExtra(CloudConstants.KEY_API, 17);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.SET_USERNAME_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.SET_USERNAME_PARSER);

		// The username is the only field added to the common parameters; it is sent as given,
		// without local checks.
		HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
		params.put("username", username);
	
		RequestParams requestParams = new RequestParams();
		requestParams.setParams(params);
		intent.putExtra("map", requestParams);

		// startService returns at once; the check result reaches the caller only as a later
		// message to the Messenger.
		context.startService(intent);
	}
}
