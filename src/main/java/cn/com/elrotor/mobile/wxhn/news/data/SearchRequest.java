/*
 * Runs a keyword search against the news API, and as an IntentHandler converts each returned entry
 * into an XW_list row. requestSearch stores op, keyword and page in a RequestParams extra named
 * "map" and starts HttpService. handle reads that extra back, posts it to the "url" extra and
 * sends one result with state -1, 1, 2 or 3 plus the message. parseSearchItem does the per-entry
 * mapping, which includes flattening the image list into one comma-separated string.
 */
package cn.com.elrotor.mobile.wxhn.news.data;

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
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_list;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchRequest implements IntentHandler {

	/**
	 * Only op, keyword and page are added to the common parameters; no user, device or limit
	 * fields are sent.
	 */
	public static void requestSearch(Context context,String keyword, int page, Messenger messenger){
		

		// 启动 HttpService
		final Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_39);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.SEARCH_PARSER);

		Map<String, String> paras = ApiConstants.buildActParams();
		paras.put("op", "search");
		paras.put("keyword", keyword);
		paras.put("page", String.valueOf(page));
		
		RequestParams params = new RequestParams();
		params.setParams(paras);
		intent.putExtra("map", params);

		context.startService(intent);
	}

	@Override
	public void handle(HttpService httpService, Intent intent)
			throws Exception {
		if (httpService == null) {
			LogUtils.logInfoMessage("\u65e0\u6cd5\u627e\u5230\u7f51\u7edc\u670d\u52a1\uff01");

			throw new NullPointerException();
		}
		// 状态：-1 出错，1 正常，2 最后一页，3 无数据
		int state = -1;
		List<XW_list> result = new ArrayList<XW_list>();
		String message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";

		String url = intent.getStringExtra("url");
		RequestParams params = null;
		Map<String, String> map = null;
		// Page defaults to 1 here, so without a map extra an empty result counts as no data (3)
		// rather than last page.
		int page = 1;
		params = (RequestParams) intent.getSerializableExtra("map");
		if (params != null) {
			map = params.getParams();
			page = Integer.parseInt(map.get("page"));
		}
		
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
			state = 3;
			message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";
			httpService.sendResult(intent, state, message, result);
			return;
		}
		
		
		JSONObject json = new JSONObject(response);
		message = json.getString("message");

		// 取得列表信息
		int statecode = json.getInt("statecode");
		if (statecode == 0) {
			state = -1;
			httpService.sendResult(intent, state, message, result);
			return;
		}

		// getJSONObject throws on a null or non-object slot, so every entry must be an object for
		// the page to parse.
		JSONArray ja = json.getJSONArray("data");

		for (int i = 0; i < ja.length(); i++) {
			JSONObject jsonItem = ja.getJSONObject(i);
			XW_list item = parseSearchItem(jsonItem);

			if (item != null) {
				result.add(item);
			}
		}

		// Empty results are graded by page: page 1 or lower gives 3 (nothing found), while page 2
		// and up gives 2 (past the last page).
		if (result.size() <= 0) {
			// 最后一页
			if(page>1){
				state = 2;
			}else{
				state = 3;
			}	
		}else{
			state = 1;
		}

		httpService.sendResult(intent, state, message, result);
		return;
	}

	// 解析检索项
	private XW_list parseSearchItem(JSONObject jsonItem) throws JSONException {
		// Every key read below is required, and a missing one throws JSONException and fails the
		// whole search. id, isNews, area and zan must be numeric, and area is stored back as text.
		if (jsonItem == null) {
			return null;
		}

		XW_list item = new XW_list();
		item.setDID(jsonItem.getInt("id"));
		item.setIsNews(jsonItem.getInt("isNews"));
		item.setTitle(jsonItem.getString("title"));
		item.setFormat_time(jsonItem.getString("format_time"));
		item.setViews(jsonItem.getString("views"));
		item.setCat_name(jsonItem.getString("cat_name"));
		item.setPushTitle(jsonItem.getString("pushTitle"));

		// 处理imgs，从JSONArray（json图片地址组）
		// 转成"img_url1,img_url2"格式存储
		JSONArray img_js = jsonItem.getJSONArray("imgs");
		// Each imgs element must be an object with a url field. Two images a and b give "a,b", one
		// gives "a", and an empty array gives an empty string.
		String imgs = "";
		for (int j = 0; j < img_js.length(); j++) {
			imgs += img_js.getJSONObject(j).getString("url");
			if (j < img_js.length() - 1) {
				imgs += ",";
			}
		}
		item.setImgs(imgs);

		item.setLocation(jsonItem.getString("location"));

		item.setCid(jsonItem.getString("cid"));
		item.setArea(String.valueOf(jsonItem.getInt("area")));

		item.setZan(jsonItem.getInt("zan"));

		return item;
	}	
	
	
}
