/*
 * Fetches the current user's profile and third-party bindings. fetchUserInfo sends the stored
 * oauth_token and logintype to the user-info URL through HttpService. handle posts that form and,
 * when statecode is not 0, copies the profile from the reply's "data" object into USERINFO. It
 * also saves the integer bind flags found under keys "2", "3" and "4" as strings under qq, wechat
 * and sina. It reports -1, 1 or 3 through s.sendResult with no result list.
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
 * 
 * @ClassName: ThirdPartyUserInfoRequest  
 * @Description: 第三方用户绑定  
 */
public class ThirdPartyUserInfoRequest implements IntentHandler {

	/**
	 * fetchUserInfo 获取第3方绑定用户信息
	 *
	 * @param context
	 * @param messageHandler
	 */
	public static void fetchUserInfo(Context context, Messenger messageHandler) {
		Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, 23);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.USER_INFO_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messageHandler);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.USER_INFO_PARSER);

		HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
		// oauth_token and logintype are read through PreferenceHelper using the same key names
		// that the login and register handlers write.
		params.put("oauth_token", PreferenceHelper.getUserInfoValue(context, "oauth_token"));
		params.put("logintype", PreferenceHelper.getUserInfoValue(context, "logintype"));

		RequestParams requestParams = new RequestParams();
		requestParams.setParams(params);
		intent.putExtra("map", requestParams);
		context.startService(intent);
	}

	@Override
	public void handle(HttpService s, Intent param) throws Exception {
		if (s == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}

		int iResult = -1;
		String message = "抱歉，出错了...";
		Map<String, String> mapParam = null;

		// The URL comes from the "url" extra and the form from the "map" extra; a missing "map"
		// sends a null form.
		String strUrl = param.getStringExtra("url");
		RequestParams params = (RequestParams) param.getSerializableExtra("map");
		if (null != params) {
			mapParam = params.getParams();
		}

		if (!TextUtils.isEmpty(strUrl)) {
			String strRet = HttpHelper.postFormText(strUrl, mapParam);
			if (strRet != null && !"".equals(strRet) && !strRet.equals("[]\n")) {
				JSONObject jb = new JSONObject(strRet);
				// The server's message is reported whatever the statecode; a reply without
				// "message" or "statecode" throws out of handle, and no result is sent.
				message = jb.getString("message");
				int state_code = jb.getInt("statecode");
				if (state_code == 0) {
					iResult = -1;
				} else {
					iResult = 1;
					// The user fields sit under the "data" object here, not at the top level as in
					// the login reply.
					JSONObject user_json=jb.getJSONObject("data");
					SharedPreferences.Editor mEditor = s.getSharedPreferences("USERINFO", Context.MODE_PRIVATE).edit();
					// Only uid, the names, mobile, photo and the three bind flags are overwritten;
					// oauth_token and logintype keep their stored values.
					mEditor.putString("uid",user_json.getString("uid"));
					mEditor.putString("username",user_json.getString("username"));
					mEditor.putString("uname", user_json.getString("uname"));
					mEditor.putString("mobile", user_json.getString("mobile"));
					mEditor.putString("photo", user_json.getString("photo"));
					/* 2：QQ，3：微信，4：微博 */
					mEditor.putString("qq",String.valueOf(user_json.getInt("2")));
					// getInt throws if a flag is missing or not numeric, which happens before
					// commit, so none of the fields is saved.
					mEditor.putString("wechat", String.valueOf(user_json.getInt("3")));
					mEditor.putString("sina", String.valueOf(user_json.getInt("4")));
					mEditor.commit();
				}
			} else if ("[]\n".equals(strRet)) {
				// A body of exactly "[]\n" gives code 3 with the generic message.
				iResult = 3;
				message = "抱歉，出错了...";
			}
		}
		s.sendResult(param, iResult, message, null);
	}
}
