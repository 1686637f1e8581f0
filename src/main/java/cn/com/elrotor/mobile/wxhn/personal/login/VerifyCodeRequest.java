/*
 * Asks for an SMS code by sending a type and a phone number to the SMS send URL through
 * HttpService, with API id 14 and its parser. The result comes back on the given Messenger.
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
 * @ClassName: VerifyCodeRequest
 * @Description: 验证码
 */
public class VerifyCodeRequest {

	/**
	 * 请求短信验证码
	 *
	 * @param context    上下文
	 * @param type       类型
	 * @param phone      手机号码
	 * @param messageHandler Handler
	 */
	public static void requestVerifyCode(Context context, String type, String phone, Messenger messageHandler) {
		Intent intent = new Intent(context, HttpService.class);
		// API id 14 and SMS_SEND_URL set this call apart from AccountRequests.requestSmsCode,
		// which uses 18 and MOBILE_VERIFY_URL and sends no type.
		intent.putExtra(CloudConstants.KEY_API, 14);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.SMS_SEND_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messageHandler);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.SMS_SEND_PARSER);
		HashMap<String, String> commonParams = (HashMap<String, String>) CloudConstants.buildCommonParams();
		// The type string is passed to the server unchanged; this method does not check it.
		commonParams.put("type", type);
		commonParams.put("phone", phone);
		RequestParams requestParams = new RequestParams();
		requestParams.setParams(commonParams);
		intent.putExtra("map", requestParams);
		// The call returns before the SMS request is made; success or failure arrives later
		// through the Messenger.
		context.startService(intent);
	}
}
