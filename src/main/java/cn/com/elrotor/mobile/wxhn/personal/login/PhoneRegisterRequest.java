/*
 * Sends the phone, the SMS code and a password to the SMS password URL through HttpService, with
 * API id 16 and its parser. The form matches PhoneRegisterHandler.startRegister except that no
 * RegistrationID is sent. The reply goes back through the caller's Messenger.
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
 * @ClassName: PhoneRegisterRequest
 * @Description: 修改密码
 */
public class PhoneRegisterRequest {

	/**
	 * 修改密码
	 *
	 * @param context            上下文
	 * @param verificationCode   验证码
	 * @param password           密码
	 * @param phoneNum           手机号
	 * @param messenger Handler
	 */
	public static void startRegister(Context context,
                                     String verificationCode,
                                     String password,
                                     String phoneNum,
                                     Messenger messenger) {

		Intent intent = new Intent(context, HttpService.class);
		// API id 16 and SMS_PASSWORD_URL are what set this call apart from the registration
		// request, which uses 15 and SMS_REGISTER_URL.
		intent.putExtra(CloudConstants.KEY_API, 16);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.SMS_PASSWORD_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.SMS_PASSWORD_PARSER);

		HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
		// The fields are code, password and phone; the phone number is passed as given, without
		// checking it.
		params.put("code", verificationCode);
		params.put("password", password);
		params.put("phone", phoneNum);

		RequestParams requestParams = new RequestParams();
		requestParams.setParams(params);
		intent.putExtra("map", requestParams);
		// The method returns at once; the outcome comes later through the Messenger.
		context.startService(intent);
	}
}
