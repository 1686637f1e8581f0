/*
 * Posts a comment as a form request run by HttpService, then turns the JSON reply into a result
 * code and message. send packs the URL, the reply Messenger, this class as parser and the
 * parameters into an Intent and starts the service. handle reads the same url and map extras back,
 * posts the form and reports through sendResult.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.AuthCodes;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;

import java.util.Map;

import org.json.JSONObject;

public class CommentSender implements IntentHandler {

	public static void send(Context context, String tid, String classid, String content, String zt, Messenger msg) {
		Intent i = new Intent(context, HttpService.class);
		i.putExtra("url", ApiConstants.BBS_API_BASE + "wxhn_commit.php");
		i.putExtra("msg", msg);
		i.putExtra("parser", CommentSender.class);
		Map<String, String> params = ApiConstants.buildBaseParams();
		params.put("tid", tid);
		params.put("classid", classid);
        params.put("content", content);
        // The device IMEI and the stored city are read on the caller's thread, before the service
        // is started.
        params.put("deviceid", CommonUtils.getDeviceImei(context));
        params.put("cityname", PreferenceHelper.getRCity(context));
        params.put("zt", zt);
        RequestParams request = new RequestParams();
		request.setParams(params);
		i.putExtra("map", request);
		context.startService(i);
	}
	
	@Override
	public void handle(HttpService context, Intent intent) throws Exception{
		if (context == null) {
			LogUtils.logError("无法找到网络服务！");
			throw new NullPointerException();
		}
		String url = intent.getStringExtra("url");
		RequestParams requestParams = (RequestParams) intent.getSerializableExtra("map");
		Map params = null;
		if (requestParams != null) {
			params = requestParams.getParams();
		}
		String response = null;
		// Stays -1 with the default message when the URL is empty, the reply is null or empty, or
		// statecode is 0 with neither errorcode 1000 nor ErrorID.
		int code = -1;
		String message = "抱歉，出错了...";
		if (!TextUtils.isEmpty(url)) {
			response = HttpHelper.postFormText(url, params);
			if (response != null && !"".equals(response) && !response.equals("[]\n")) {
				JSONObject json = new JSONObject(response);
				// Read before statecode, so a reply with no message key throws JSONException out
				// of handle.
				message = json.getString("message");
				int stateCode = json.getInt("statecode");
				if (stateCode == 0) {
					// For example, statecode 0 with errorcode 1000 yields 1000; statecode 0 with
					// ErrorID 5 yields 5, which is also passed to AuthCodes.handleAuthCode.
					if (json.has("errorcode") && json.getInt("errorcode") == 1000) {
						code = 1000;
                    } else if (json.has("ErrorID")) {
						int errorID = json.getInt("ErrorID");
						code = errorID;
						AuthCodes.handleAuthCode(context, errorID);
					}
				} else {
					// Any nonzero statecode maps to 1, whatever its value.
					code = 1;
				}
			} else if ("[]\n".equals(response)) {
				code = 3;	//返回为[](列表中无数据)
			}
		}
		context.sendResult(intent, code, message, null);
	}

}
