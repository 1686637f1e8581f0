/*
 * Starts a password change through HttpService. changePassword packs the API id 12, the
 * change-password URL, the reply Messenger and the parser key into an Intent. It adds the old and
 * new passwords to the common parameters and starts the service. The result comes back through the
 * Messenger.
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
 * Class: ChangePasswordRequest 
 * Description: 修改密码
 */
public class ChangePasswordRequest {
	/**
	 * 修改密码
	 *
	 * @param context    上下文件
	 * @param uid        用户id
	 * @param oldpwd     原始密码
	 * @param newpwd     新密码
	 * @param messenger  Messenger
	 */
	public static void changePassword(Context context, String uid, String oldpwd, String newpwd, Messenger messenger) {
		Intent intent = new Intent(context, HttpService.class);
		// API id 12 is what HttpService sees for this call; it must not collide with the other
		// request builders, which use 10, 11 and 14 to 23.
		intent.putExtra(CloudConstants.KEY_API, 12);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.BBS_CHANGE_PWD_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.BBS_CHANGE_PWD_PARSER);

		HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
		// The server field names are pwdold and pwdnew, not the Java parameter names.
		params.put("pwdold", oldpwd);
		params.put("pwdnew", newpwd);
	
		RequestParams requestParams = new RequestParams();
		requestParams.setParams(params);
		intent.putExtra("map", requestParams);

		// The call returns right away; the caller learns the outcome only when the Messenger
		// receives the service's message.
		context.startService(intent);
	} 
}
