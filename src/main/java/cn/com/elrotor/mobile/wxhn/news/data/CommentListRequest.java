/*
 * Fetches one page of comments for a news item through HttpService, and as an IntentHandler turns
 * the server reply into Pinglun objects. requestComments packs the query into a RequestParams
 * extra named "map" and starts the service. handle later reads that same extra back, posts it to
 * the "url" extra and reports the outcome with one httpService.sendResult call. The call carries a
 * state code, a message and the list. A JSON or number-parsing error propagates out of handle
 * instead of producing a result.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

import android.content.Context;
import android.content.Intent;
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
import cn.com.elrotor.mobile.wxhn.news.db.Pinglun;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentListRequest implements IntentHandler{

	/**
	 * Page is sent as text and limit is fixed at 10, so each page asks for up to ten comments. The
	 * uid comes from stored user info and the device id from CommonUtils, and both are read at
	 * call time.
	 */
	public static void requestComments(Context context,String newsId, String isNews, int page,Messenger messenger){
		// 启动 HttpService
		final Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_38);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(CloudConstants.KEY_PARSER,
				ApiParams.COMMENT_LIST_PARSER);

		Map<String, String> paras = ApiConstants.buildActParams();
		paras.put("op", "cmts");
		paras.put("id", newsId);
		paras.put("isNews", isNews);
		paras.put("uid", PreferenceHelper.getUserInfoValue(context, "uid"));
		paras.put("device_id", CommonUtils.getDeviceImei(context));
		paras.put("page", String.valueOf(page));
		paras.put("limit", "10");
		
		RequestParams params = new RequestParams();
		params.setParams(paras);
		intent.putExtra("map", params);
		
		// The network work happens later inside HttpService, so this method returns without
		// waiting for the reply.
		context.startService(intent);

	}

	@Override
	public void handle(HttpService httpService, Intent intent)
			throws Exception {
		// A null service cannot deliver any result, so the failure is logged and raised as an
		// exception rather than returned silently.
		if (httpService == null) {
			LogUtils.logInfoMessage("\u65e0\u6cd5\u627e\u5230\u7f51\u7edc\u670d\u52a1\uff01");

			throw new NullPointerException();
		}
		
		// 状态：-1 出错，1 正常，2 最后一页，3 无数据
		int state = -1;
		List<Pinglun> result = new ArrayList<Pinglun>();
		String message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";

		String url = intent.getStringExtra("url");

		// Page stays 0 when there is no map extra. With a map, a missing or non-numeric page value
		// makes parseInt throw NumberFormatException out of handle.
		RequestParams params = null;
		Map<String, String> map = null;
		int page = 0;

		params = (RequestParams) intent.getSerializableExtra("map");
		if (params != null) {
			map = params.getParams();
			page = Integer.parseInt(map.get("page"));
		}

		// Without a url no request is made, and the caller gets state -1 with an empty list.
		if (TextUtils.isEmpty(url)) {
			httpService.sendResult(intent, state, message, result);
			return;
		}
		
		String response = HttpHelper.postFormText(url, map);
		
		if (response == null || "".equals(response)) {
			httpService.sendResult(intent, state, message, result);
			return;
		}
		else if(response.equals("[]\n")){
			// Only a body of exactly "[]" plus a newline counts as no data (state 3). Any other
			// form, such as "[]" without the newline, goes on to JSONObject parsing.
			state = 3;
			message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";
			httpService.sendResult(intent, state, message, result);
			return;
		}
		
		
		JSONObject json = new JSONObject(response);
		message = json.getString("message");

		int statecode = json.getInt("statecode");
		// A statecode of 0 marks a server-side failure, and the server's own message is forwarded
		// with state -1.
		if (statecode == 0) {
			state = -1;
			httpService.sendResult(intent, state, message, result);
			return;
		}

		JSONArray ja = json.getJSONArray("data");

		for (int i = 0; i < ja.length(); i++) {

			// Null array slots are passed on as null and parseComment drops them, so the result
			// can be shorter than the data array.
			JSONObject jo = ja.isNull(i) ? null : ja.getJSONObject(i);
			Pinglun comment = parseComment(jo);
			if (comment != null) {
				result.add(comment);
			}
		}

		// With no comments, page 0 means the item has none at all (3) and a later page means the
		// list ran out (2). For example, page 0 with an empty data array gives 3, and page 2 gives
		// 2.
		if (result.size() == 0) {
			if (page == 0) {
				state = 3;
			} else {
				state = 2;
			}
		} else{
			state = 1;
		}

		httpService.sendResult(intent, state, message, result);
		return;
	}

	/**
	 * Maps one JSON comment to a Pinglun, turning the numeric id into the string tid (id 57 gives
	 * "57"). A missing id, content, time or author key throws JSONException, which aborts the
	 * whole page rather than skipping the entry.
	 */
	private static Pinglun parseComment(JSONObject jo) throws JSONException{
		if (jo == null) {
			return null;
		}
		Pinglun comment = new Pinglun();
		comment.tid = String.valueOf(jo.getInt("id"));
		comment.content = jo.getString("content");
		comment.dateline = jo.getLong("time");
		comment.author = jo.getString("author");
		
		return comment;
	}

	
	
}
