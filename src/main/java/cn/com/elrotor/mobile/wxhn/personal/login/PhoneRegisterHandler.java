/*
 * Registers an account by phone number. startRegister packs the SMS code, password, phone and
 * RegistrationID into an Intent for HttpService. handle posts the form and reads the JSON
 * statecode. When statecode is not 0 it stores the returned user fields in USERINFO and marks the
 * login type as "1". It reports -1, 1 or 3 through s.sendResult, with a null result list.
 */
package cn.com.elrotor.mobile.wxhn.personal.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName: PhoneRegisterHandler
 * @Description: 手机注册操作
 */
public class PhoneRegisterHandler implements IntentHandler {

	/**
	 * 手机注册
	 *
	 * @param context
	 *            上下文
	 * @param verificationCode
	 *            短信验证码
	 * @param password
	 *            密码
	 * @param phone
	 *            手机号码
	 * @param messenger
	 *            Handlers
	 */
	public static void startRegister(Context context,
                                     String verificationCode,
                                     String password,
                                     String phone,
                                     Messenger messenger) {
		Intent registerIntent = new Intent(context, HttpService.class);
		registerIntent.putExtra(CloudConstants.KEY_API, 15);
		registerIntent.putExtra(CloudConstants.KEY_URL, ApiConstants.SMS_REGISTER_URL);
		registerIntent.putExtra(CloudConstants.KEY_MSG, messenger);
		registerIntent.putExtra(CloudConstants.KEY_PARSER, ApiParams.SMS_REGISTER_PARSER);
		HashMap<String, String> registerParams = (HashMap<String, String>) CloudConstants.buildCommonParams();
		// The RegistrationID from the preferences is sent alongside the registration form.
		registerParams.put("RegistrationID", PreferenceHelper.getRegistrationId(context));
		registerParams.put("code", verificationCode);
		registerParams.put("password", password);
		registerParams.put("phone", phone);
		RequestParams requestParams = new RequestParams();
		requestParams.setParams(registerParams);
		registerIntent.putExtra("map", requestParams);
		context.startService(registerIntent);
	}

	@Override
	public void handle(HttpService s, Intent param) throws Exception {
		if (s == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}

		// These defaults stand when the URL is empty or the reply is null or empty.
		int iResult = -1;
		String message = "抱歉，出错了...";
		Map<String, String> mapParam = null;

		String strUrl = param.getStringExtra("url");
		RequestParams params = (RequestParams) param.getSerializableExtra("map");
		if (null != params)
			mapParam = params.getParams();

		if (!TextUtils.isEmpty(strUrl)) {
			// mapParam is null when the Intent has no "map" extra.
			String strRet = HttpHelper.postFormText(strUrl, mapParam);
			if (strRet != null && !"".equals(strRet) && !strRet.equals("[]\n")) {
				JSONObject jb = new JSONObject(strRet);
				// message is read before statecode, so the server's text is reported for both
				// failure and success; a reply without "message" throws before any state is
				// checked.
				message = jb.getString("message");
				int state_code = jb.getInt("statecode");
				// statecode 0 is the only failure value; anything else is treated as a completed
				// registration.
				if (state_code == 0) {
					iResult = -1;
				} else {
					// Writes the same profile fields as LoginRequest.handle except user_agent. A
					// missing field throws before commit, which leaves USERINFO unchanged.
					SharedPreferences.Editor mEditor = s.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit();
					mEditor.putString("uid", jb.getString("uid"));
					mEditor.putString("username", jb.getString("username"));
					mEditor.putString("uname", jb.getString("uname"));
					mEditor.putString("oauth_token", jb.getString("auth"));
					mEditor.putString("mobile", jb.getString("mobile"));
					mEditor.putString("photo", jb.getString("photo"));
					mEditor.putString("logintype", "1");
					mEditor.commit();
					iResult = 1;
				}
			} else if ("[]\n".equals(strRet)) {
				// A body of exactly "[]\n" gives code 3 with the generic message.
				iResult = 3;
				message = "抱歉，出错了...";
			}
		}
		// No result list is sent; the outcome is carried only by the code and the message.
		s.sendResult(param, iResult, message, null);
	}
}
