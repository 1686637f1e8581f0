/*
 * Fetches pages of push notifications from the push endpoint and turns each entry into a NewsItem
 * with an item type chosen from its IsAtlas and IsPic flags. requestPushList builds the form from
 * the CloudConstants common parameters plus action, limit, page and the stored registration id,
 * then starts HttpService. handle reads the same "map" extra back and posts it. Before reading any
 * entries, it checks the requested page against the server's totalpages count to detect the end of
 * the list.
 */
package cn.com.elrotor.mobile.wxhn.news.fetch;

import android.content.Context;
import android.content.Intent;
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
import cn.com.elrotor.mobile.xhnnews.adapter.ArticleType;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the push list and, as an IntentHandler, parses its reply into NewsItem rows. Every path
 * ends in exactly one sendResult call, with state -1 error, 1 normal, 2 last page or 3 no data.
 */
public class PushListRequest implements IntentHandler {

	/**
	 * limit and page are passed through unchanged as text, and the stored registration id is sent
	 * under userid.
	 */
	public static void requestPushList(Context context,int limit, int page,
                                       Messenger messenger){
		// 启动 HttpService
		final Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_26);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.PUSH_URL_S);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.PUSH_LIST_PARSER);

		//---------------------------
		// 定义 Serializable 参数列表
		//---------------------------
		HashMap<String, String> paras = (HashMap<String, String>) CloudConstants
				.buildCommonParams();
		// Adding entries relies on buildCommonParams returning a HashMap; the cast just above
		// throws ClassCastException for any other Map type.
		paras.put("action", "get_push_list");
		
		paras.put("limit",String.valueOf(limit));
		paras.put("page", String.valueOf(page));

		paras.put("userid", PreferenceHelper.getRegistrationId(context));
		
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
		List<NewsItem> result = new ArrayList<NewsItem>();
		String message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";

		String url = intent.getStringExtra("url");
		int page = 0;

		RequestParams params = null;
		Map<String, String> map = null;

		params = (RequestParams) intent.getSerializableExtra("map");
		if (params != null) {
			map = params.getParams();
			// A missing or malformed page is only printed and leaves page at 0, so the request
			// still goes ahead as the first page.
			try {
				page = Integer.parseInt(map.get("page"));
			} catch (Exception e) {
				e.printStackTrace();
			}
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

		int statecode = json.getInt("statecode");
		if (statecode == 0) {
			state = -1;
			httpService.sendResult(intent, state, message, result);
			return;
		}
		JSONObject jsonData = json.getJSONObject("data");

		// totalPages等于0，没有推送消息
		int totalPages = jsonData.getInt("totalpages");

		// The requested page is compared with totalpages before any entry is read. With totalpages
		// 3, pages 0 to 2 are parsed and page 3 returns state 2 with an empty list. A totalpages
		// of 0 gives state 3 with its own message.
		if (page >= totalPages) {
			if (totalPages == 0) {
				state = 3;
				message = "\u6ca1\u6709\u63a8\u9001\u6d88\u606f!";
			} else {
				state = 2;
			}
			httpService.sendResult(intent, state, message, result);
			return;
		}

		JSONArray ja = jsonData.getJSONArray("value");
		result = new ArrayList<NewsItem>();
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jsonItem = ja.getJSONObject(i);
			NewsItem item = new NewsItem();

			// Title1, pushcontent, pushtime, ID, IsAtlas, Url, IsPic, Statusdirect and biaoqian
			// are required. A missing one throws JSONException out of handle before sendResult is
			// reached.
			item.Title = jsonItem.getString("Title1");
			item.Other1 = jsonItem.getString("pushcontent");

			item.CREATEDATE = jsonItem.getLong("pushtime");
				item.newsID = jsonItem.getString("ID");
				
				if(jsonItem.has("ClassID")){
					item.ClassID = jsonItem.getString("ClassID");
				}
				int isAtlas = jsonItem.getInt("IsAtlas");
				item.IsAtlas =isAtlas ;
				item.Url = jsonItem.getString("Url");
				// IsPic arrives as a string and is parsed, so a non-numeric value throws
				// NumberFormatException. Only the value 1 makes the pic field required.
				item.IsPic = Integer.parseInt(jsonItem.getString("IsPic")); // 是否有图
				// 设置图片地址
				if(item.IsPic==1){
					item.SmallPicUrl = jsonItem.getString("pic");
				}												
				item.Statusdirect = jsonItem.getString("Statusdirect");

				// IsAtlas picks the row type: 0, 3, 5, 6, 8, 9 and 10 become text or thumbnail
				// depending on IsPic, 1 is an atlas, 7 an ad and 2 a sub item. Any other IsAtlas
				// value, or an IsPic other than 0 or 1 in the first group, leaves setItemType
				// uncalled.
				if (isAtlas == 0||isAtlas == 3||isAtlas == 5||isAtlas == 6||
						isAtlas == 8||isAtlas == 9||isAtlas == 10) {
					if (item.IsPic == 0) {
						item.setItemType(ArticleType.TYPE_TEXT.ordinal());
					} else if(item.IsPic == 1){
						item.setItemType(ArticleType.TYPE_THUMB.ordinal());
					}
				}
				else if(isAtlas == 1){
					// 组图
					item.setItemType(ArticleType.TYPE_ATLAS.ordinal());
				}
				else if(isAtlas == 7){
					// ad 类似
					item.setItemType(ArticleType.TYPE_AD.ordinal());
				}
				else if(isAtlas == 2){
					item.setItemType(ArticleType.TYPE_SUB.ordinal());
				}
				
				// Atlas entries take the first three tuji image URLs. With fewer than three images
				// or no tuji key, the exception is printed and any URLs already read are kept.
				if (item.IsAtlas == 1) {
					// 如果有图集
					try {
						JSONArray array = jsonItem.getJSONArray("tuji");
						item.ImageUrl1 = array.getJSONObject(0).getString("ImageUrl");
						item.ImageUrl2 = array.getJSONObject(1).getString("ImageUrl");
						item.ImageUrl3 = array.getJSONObject(2).getString("ImageUrl");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				item.biaoqian = jsonItem.getString("biaoqian");

				if (jsonItem.has("tnum")) {
					item.tnum = jsonItem.getInt("tnum");
				}
				
			result.add(item);

		}

		// State follows the raw array length: an empty value array gives 3 on page 0 and 2 on any
		// later page, and a non-empty one gives 1.
		if (ja.length() == 0) {
			if (page == 0) {
				state = 3;
			} else {
				state = 2;
			}
		} else {
			state = 1;
		}

		httpService.sendResult(intent, state, message, result);
		
        return;
			
	}
	
}
