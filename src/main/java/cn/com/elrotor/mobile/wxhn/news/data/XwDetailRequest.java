/*
 * Loads a news item's detail in two steps. requestDetail returns at once any copy already cached
 * in the local ORMLite table, and starts HttpService to fetch a fresh one. handle then posts the
 * stored parameters and parses the data object into an XW_detail. It writes the detail to the same
 * table, creating a row when none exists and updating it only when it differs from the cached one.
 * The state sent back marks the fresh copy as new or changed (1), unchanged (0), absent (3) or
 * failed (-1), and the detail is in the list for 0 and 1.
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
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.xiangwen.XW_detail;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XwDetailRequest implements IntentHandler {

	/**
	 * Returns null without any request when either argument is empty. newsId must be numeric
	 * because it is parsed as the table's integer key, so a non-numeric id throws
	 * NumberFormatException before the service starts.
	 */
	public static XW_detail requestDetail(Context context,String newsId, String isNews,
			Messenger messenger){
		final Intent intent;
		XW_detail dbDetail=null;
		 
		if(TextUtils.isEmpty(newsId) || TextUtils.isEmpty(isNews)) {			
			return dbDetail;
		}

		// 首先查询数据库
		DBHelper dbHelper = DBHelper.getHelper(context);
		RuntimeExceptionDao<XW_detail, Integer> detailDao = dbHelper
				.getDBDao(XW_detail.class);
		// The cached row may be null, and the caller gets it immediately while the network fetch
		// runs separately.
		dbDetail = detailDao.queryForId(Integer.parseInt(newsId));

		// 启动 HttpService
		intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, 36);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.API_URL);
		intent.putExtra(CloudConstants.KEY_MSG, messenger);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.XW_DETAIL_PARSER);

		Map<String, String> paras = ApiConstants.buildActParams();
		paras.put("op", "view");
		paras.put("id", newsId);
		paras.put("isNews", isNews);
		
		RequestParams params = new RequestParams();
		params.setParams(paras);
		intent.putExtra("map", params);

		context.startService(intent);

		return dbDetail;
	}

	@Override
	public void handle(HttpService httpService, Intent intent)
			throws Exception {
		
		if (httpService == null) {
			LogUtils.logInfoMessage("\u65e0\u6cd5\u627e\u5230\u7f51\u7edc\u670d\u52a1\uff01");

			throw new NullPointerException();
		}
		// 状态：-1 出错，0 无变化，1 正常，3 无数据
		int state = -1;
		List<XW_detail> result = new ArrayList<XW_detail>();
		String message = "\u62b1\u6b49\uff0c\u51fa\u9519\u4e86...";

		String url = intent.getStringExtra("url");
		
		RequestParams params = null;
		Map<String, String> map = null;
		// location_nid starts empty, so a missing map extra or a map without an id takes the early
		// error return below.
		String location_nid = "";

		params = (RequestParams) intent.getSerializableExtra("map");
		if (params != null) {
			map = params.getParams();
			location_nid = map.get("id");
		}

		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(location_nid)) {			
			httpService.sendResult(intent, state, message, result);
			return;
		}
		
		String response = HttpHelper.postFormText(url, map);
		
		if (response == null || "".equals(response)) {
			httpService.sendResult(intent, state, message, result);
			return;
			
		}else if(response.equals("[]\n")){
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

		// The service itself serves as the context for the database helper, because handle
		// receives no other context.
		DBHelper dbHelper = DBHelper.getHelper(httpService);
		RuntimeExceptionDao<XW_detail, Integer> detailDao = dbHelper
				.getDBDao(XW_detail.class);
		JSONObject jsonData = json.getJSONObject("data");

		// The cached row is read before parsing so that the fresh detail can be compared with it.
		XW_detail dbDetail = detailDao
				.queryForId(Integer.parseInt(location_nid));
		XW_detail detail = parseDetail(jsonData);

		if (detail != null) {
			// A missing cached row leads to create and state 1. Otherwise the row is rewritten
			// only when equals reports a difference, so an identical reply yields state 0 and no
			// write. The outcome therefore depends on how XW_detail defines equals.
			if (dbDetail == null
					|| (dbDetail != null && dbDetail.getId() != Integer
							.parseInt(location_nid))) {
				// 不存在，则保存
				detailDao.create(detail);
				state = 1;
			} else {
				// 存在，如果有所变化，则更新
				if (!(detail.equals(dbDetail))) {
					detailDao.update(detail);
					state = 1;
				} else {
					state = 0;
				}
			}

			// The parsed detail is returned in both the changed and unchanged cases, so the caller
			// receives the server's copy whenever parsing succeeds.
			result.add(detail);

		} else {
			state = 3;
		}

		httpService.sendResult(intent, state, message, result);
		return;
	}

	/**
	 * Copies the data object field by field. views and imgs are optional and stay unset when
	 * absent, while every other key is required and a missing one throws JSONException. Numeric
	 * zan and isNews are stored as text, so zan 12 becomes "12", and imgs and cmts are stored in
	 * whatever string form their JSON value has.
	 */
	private static XW_detail parseDetail(JSONObject jsonData)
			throws JSONException {
		if (jsonData == null) {
			return null;
		}

		XW_detail detail = new XW_detail();
		// 填充到详情实体
		detail.setId(jsonData.getInt("id"));
		detail.setTitle(jsonData.getString("title"));
		detail.setContent(jsonData.getString("content"));
		detail.setAuthor(jsonData.getString("author"));
		detail.setTime(jsonData.getString("time"));
		detail.setFormat_time(jsonData.getString("format_time"));
		if(jsonData.has("views")){
			detail.setViews(jsonData.getString("views"));
		}
		detail.setZan(String.valueOf(jsonData.getInt("zan")));
		detail.setUrl(jsonData.getString("url"));
		detail.setIsNews(String.valueOf(jsonData.getInt("isNews")));
		detail.setShare_desc(jsonData.getString("share_desc"));
		detail.setShare_img(jsonData.getString("share_img"));
		detail.setCategory(jsonData.getString("category"));

		if(jsonData.has("imgs")){
			detail.setImgs(jsonData.getString("imgs"));
		}
		
		
		detail.setOffical(jsonData.getString("offical"));
		detail.setLocation(jsonData.getString("location"));
		detail.setCmts_num(jsonData.getString("cmts_num")); //评论个数
		detail.setCmts(jsonData.getString("cmts")); //评论信息
    

		return detail;
	}	

}
