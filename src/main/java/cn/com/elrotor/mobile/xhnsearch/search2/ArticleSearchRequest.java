/*
 * Runs an article keyword search as a background HTTP request and turns the JSON reply into a list
 * of NewsItem objects. startSearch packs the URL, the reply Messenger, this class as the parser
 * and the form parameters into an Intent, then starts HttpService. handle later receives that same
 * Intent with the service, posts the parameters and parses the response. It always ends with one
 * sendResult call, unless an exception escapes first. That call carries a state code: -1 for an
 * error, 1 when there are items, 2 when a later page is empty and 3 when there are no results.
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
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleSearchRequest implements IntentHandler {

	@Override
	public void handle(HttpService service, Intent data) throws Exception {

		// Without a service there is nowhere to deliver a result, so it logs and throws before any
		// request is made.
		if (service == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}
		int state = -1;
		List<Object> newsList = new ArrayList<Object>();
		String msg = "抱歉，出错了...";

		// These keys are the ones startSearch writes; an Intent built some other way must use the
		// same names.
		String url = data.getStringExtra("url");
		RequestParams parms = (RequestParams) data
				.getSerializableExtra("map");
		Map<String, String> params = null;
		// The page is zero-based (the caller's page index) and stays 1 when no parameter map was
		// passed. startSearch always includes "page", and it must be numeric or parseInt throws.
		int page = 1;
		if (parms != null) {
			params = parms.getParams();
			page = Integer.parseInt(params.get("page"));
		}

		// With an empty URL nothing is posted, and the caller still gets state -1, the default
		// message and an empty list.
		if (!TextUtils.isEmpty(url)) {
			String response = HttpHelper.postFormText(url, params);
			// A null or empty response also leaves state at -1; only the literal "[]\n" body is
			// treated as "no results", in the else branch below.
			if (response != null && !"".equals(response)
					&& !response.equals("[]\n")) {

				JSONObject resObj = new JSONObject(response);
				msg = resObj.getString("message");
				// A statecode of 0 reports failure with the server's own message.
				int count = resObj.getInt("statecode");
				if (count == 0) {
					state = -1;
				} else {
					JSONArray array = resObj.getJSONArray("data");
					// A missing or mistyped key in any element throws from parseItem, which aborts
					// handle, so sendResult is not reached for that request.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						NewsItem item = parseItem(obj);
						if (item != null) {
							newsList.add(item);
						}
					}

					if (newsList.size() > 0) {
						state = 1;
					} else {
						// An empty first page (0) means no results; an empty later page means the
						// end of the list.
						if (page > 0) {
							state = 2;
						} else {
							state = 3;
						}

					}
				}

			} else {
				if ("[]\n".equals(response)) {
					state = 3;
					msg = "抱歉，出错了...";
				}

			}

		}

		service.sendResult(data, state, msg, newsList);
	}

	public static void startSearch(Context context, String keyword,
			int page, Messenger msg) {
		Intent message = new Intent(context, HttpService.class);
		message.putExtra("url", ApiConstants.API_URL);
		message.putExtra("msg", msg);
		message.putExtra("parser", ArticleSearchRequest.class);
		// The shared action parameters are extended with op=search, the keyword and the page as a
		// decimal string. handle later parses that page back out of this map.
		Map<String, String> params = ApiConstants.buildActParams();
		params.put("op", "search");
		params.put("keyword", keyword);
		params.put("page", String.valueOf(page));
		RequestParams parms = new RequestParams();
		parms.setParams(params);
		message.putExtra("map", parms);
		context.startService(message);
	}

	/**
	 * Maps one search hit onto a NewsItem and returns null only for a null object. Every key is
	 * read with a strict getter, so a missing field throws instead of being skipped.
	 */
	private NewsItem parseItem(JSONObject obj) throws JSONException {
		NewsItem item = null;
		if (obj != null) {
			item = new NewsItem();
			item.setDID(obj.getInt("id"));
			item.setIsNews(obj.getInt("isNews"));
			item.setTitle(obj.getString("title"));
			item.setFormat_time(obj.getString("format_time"));
			item.setViews(obj.getString("views"));
			item.setCat_name(obj.getString("cat_name"));
			item.setPushTitle(obj.getString("pushTitle"));
			JSONArray images = obj.getJSONArray("imgs");
			String picString = "";
			// Image URLs are joined with commas and no trailing separator. For example, two
			// entries "a" and "b" give "a,b", and an empty "imgs" array gives "".
			for (int j = 0; j < images.length(); j++) {
				JSONObject picObj = images.getJSONObject(j);
				picString += picObj.getString("url");
				if (j < images.length() - 1) {
					picString += ",";
				}
			}
			item.setImgs(picString);
			item.setLocation(obj.getString("location"));
			item.setCid(obj.getString("cid"));
			item.setArea(String.valueOf(obj.getInt("area")));
			item.setZan(obj.getInt("zan"));
		}

		return item;
	}
}
