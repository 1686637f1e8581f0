/*
 * Runs a keyword search over Wenzheng entries and converts the JSON reply into Wenzheng_item
 * objects. startSearch fills an Intent with the search URL, the reply Messenger, this class as the
 * parser and the form parameters, then starts HttpService. handle receives that Intent, posts the
 * parameters, parses the items and makes one sendResult call. The state is -1 for an error, 1 when
 * items were found and 3 when the list is empty. Unlike the news requests, it does no page
 * bookkeeping here.
 */
package cn.com.elrotor.mobile.xhnsearch.search2;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.api.ApiConstants;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.zhengwu.db.table.Wenzheng_item;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WenzhengSearchRequest implements IntentHandler {

	@Override
	public void handle(HttpService service, Intent data) throws Exception {

		// Without a service no result can be delivered, so it logs and throws before any request.
		if (service == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}
		int state = -1;
		List<Object> wenzhengList = new ArrayList<Object>();
		String msg = "抱歉，出错了...";

		// This reads the literal key "url", while startSearch writes CloudConstants.KEY_URL, so
		// the two must name the same extra for a request to be posted.
		String url = data.getStringExtra("url");
		RequestParams parms = (RequestParams) data
				.getSerializableExtra("map");
		Map<String, String> params = null;
		if (parms != null) {
			params = parms.getParams();
		}

		if (!TextUtils.isEmpty(url)) {
			String response = HttpHelper.postFormText(url, params);
			// A null or empty reply keeps state -1; only the literal "[]\n" body is mapped to
			// state 3 below.
			if (response != null && !"".equals(response)
					&& !response.equals("[]\n")) {
				JSONObject resObj = new JSONObject(response);
				// The server's message is taken before statecode is checked, so it is sent whether
				// the call succeeded or failed.
				msg = resObj.getString("message");
				int count = resObj.getInt("statecode");
				if (count == 0) {
					state = -1;
				} else {
					JSONObject dataObj = resObj.getJSONObject("data");
					JSONArray array = dataObj.getJSONArray("data");
					// Every field is read with getString, so a missing key in any element throws
					// out of handle and no result is sent.
					for (int i = 0; i < array.length(); i++) {
						JSONObject item = array.getJSONObject(i);
						Wenzheng_item wenzheng = new Wenzheng_item();
						wenzheng.setWid(item.getString("wid"));
						wenzheng.setGov_id(item.getString("gov_id"));
						wenzheng.setType_id(item.getString("type_id"));
						wenzheng.setTitle(item.getString("title"));
						wenzheng.setHits(item.getString("hits"));
						wenzheng.setReplays(item.getString("replays"));
						wenzheng.setLikes(item.getString("likes"));
						wenzheng.setNickname(item.getString("nickname"));
						wenzheng.setAnonymity(item.getString("anonymity"));
						wenzheng.setArea_id(item.getString("area_id"));
						wenzheng.setCreate_time(item.getString("create_time"));
						wenzheng.setCreate_time(item.getString("create_time"));
						wenzheng.setUpdate_time(item.getString("update_time"));
						wenzheng.setStatus(item.getString("status"));
						wenzheng.setGov_name(item.getString("gov_name"));
						wenzheng.setPics(item.getString("pics"));

						wenzhengList.add(wenzheng);

					}
					// An empty array gives state 3 on every page, because no page number is kept
					// to tell "no results" apart from "end of list".
					if (wenzhengList.size() > 0) {
						state = 1;
					} else {
						state = 3;
					}
				}

			} else {
				if ("[]\n".equals(response)) {
					state = 3;
					msg = "抱歉，出错了...";
				}

			}

		}

		service.sendResult(data, state, msg, wenzhengList);
	}

	public static void startSearch(Context context, String keyword,
			String page, Messenger msg) {
		Intent message = new Intent(context, HttpService.class);
		message.putExtra(CloudConstants.KEY_URL, CloudConstants.WEN_SEARCH_URL);
		message.putExtra(CloudConstants.KEY_MSG, msg);
		message.putExtra(CloudConstants.KEY_PARSER,
				WenzhengSearchRequest.class);
		Map<String, String> params = ApiConstants.buildActParams();
		params.put("keyword", keyword);
		// The page is passed through as the caller's string, without conversion or a check.
		params.put("page", page);
		RequestParams parms = new RequestParams();
		parms.setParams(params);
		message.putExtra("map", parms);
		context.startService(message);
	}
}
