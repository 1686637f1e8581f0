/*
 * Sends a login request through HttpService and turns the server's reply into a result code for
 * the caller. startLogin packs a parser type, the callback Messenger and the form parameters into
 * an Intent and starts HttpService. handle later receives an intent carrying the "url" and "map"
 * extras and posts those parameters as a form. On a non-zero statecode it saves the returned user
 * fields to the "USERINFO" preferences. Every path ends with one sendResult call carrying the
 * result code and message.
 */
package cn.com.elrotor.mobile.wxhn.personal.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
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

public class LoginHandler implements IntentHandler {
	public static void startLogin(Context context, String uid,
			String appkey, String oauth_token, String token, Messenger msg) {
		Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, 13);
		// 设置请求url
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.LOGIN_PASSPORT_URL);
		// 设置回调Handler
		intent.putExtra(CloudConstants.KEY_MSG, msg);
		// 设置数据解析类型
		intent.putExtra(CloudConstants.KEY_PARSER,
				ApiParams.LOGIN_PARSER);
		// 设置请求参数
		HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
		// The device IMEI is sent as the UUID parameter alongside the common parameters.
		map.put(CloudConstants.KEY_UUID, CommonUtils.getDeviceImei(context));
		map.put("uid", uid);
		// The arguments go out under the server's field names: appkey as screen_name, oauth_token
		// as profile_image_url, token as logintype.
		map.put("screen_name", appkey);
		map.put("profile_image_url", oauth_token);
		map.put("logintype", token);
		map.put("RegistrationID", PreferenceHelper.getRegistrationId(context));
		RequestParams rp = new RequestParams();
		rp.setParams(map);
		// The map travels inside a RequestParams object under the "map" extra, which handle reads
		// back with getSerializableExtra.
		intent.putExtra("map", rp);
		context.startService(intent);
	}

	@Override
	public void handle(HttpService httpService, Intent intent) throws Exception {// 登录信息的发布
		// Stays -1 on every failure path except a "[]\n" body, which gives 3; success gives 1.
		int result = -1;
		String msg;
		SharedPreferences sp;
		SharedPreferences.Editor editor;
		if (httpService == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}
		String url = intent.getStringExtra("url");
		RequestParams rp = (RequestParams)intent.getSerializableExtra("map");
		Map<String, String> params = null;
		String logintype = null;
		// With no "map" extra, params stays null and is posted as-is, and logintype is saved as
		// null.
		if (rp != null) {
			params = rp.getParams();
			logintype = params.get("logintype");
		}
		if (!TextUtils.isEmpty(url)) {
			String loginInfo = null;
			loginInfo = HttpHelper.postFormText(url, params);
			if (loginInfo != null) {
				// Empty and "[]\n" bodies are filtered out before JSON parsing, so only other text
				// reaches new JSONObject.
				if (!"".equals(loginInfo) && !loginInfo.equals("[]\n")) {
					JSONObject json = new JSONObject(loginInfo);
					msg = json.getString("message");
					int statecode = json.getInt("statecode");
					// A statecode of 0 means failure, and the server's message is passed through
					// with result -1.
					if (statecode == 0) {
						result = -1;
					} else {
						sp = httpService.getSharedPreferences("USERINFO",
								Context.MODE_PRIVATE);
						editor = sp.edit();
						editor.putString("uid", json.getString("uid"));
						editor.putString("username", json.getString("username"));
						editor.putString("uname", json.getString("uname"));
						editor.putString("oauth_token", json.getString("auth"));
						editor.putString("mobile", json.getString("mobile"));
						editor.putString("photo", json.getString("photo"));
						editor.putString("logintype", logintype);
						// commit writes synchronously, so the stored user info is in place before
						// sendResult reports success.
						editor.commit();
						result = 1;
					}
				} else if (loginInfo.equals("[]\n")) {
					result = 3;
					msg = "抱歉，出错了...";
				} else {
					msg = "抱歉，出错了...";
				}
			} else {
				msg = "抱歉，出错了...";
			}
		} else {
			msg = "抱歉，出错了...";
		}
		httpService.sendResult(intent, result, msg, null);
	}	
	
}
