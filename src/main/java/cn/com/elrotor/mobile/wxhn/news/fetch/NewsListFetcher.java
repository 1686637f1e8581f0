/*
 * Loads one page of a column's news list. loadNewsList returns whatever slice the local database
 * already holds, then starts HttpService with an intent carrying the URL, form fields and the
 * caller's Messenger. handle takes such an intent and posts the form. It parses the JSON into
 * NewsItem rows, syncs them into the table keyed by ColId and what, and reports a code, message
 * and list through HttpService.sendResult. The update time stored per column and type in
 * PreferenceHelper links both sides: handle advances it on page 0, and loadNewsList sends it as
 * rtime for later pages.
 */
package cn.com.elrotor.mobile.wxhn.news.fetch;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.constants.PreferenceHelper;
import cn.com.elrotor.mobile.commonutil.util.CommonUtils;
import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.xhnnews.adapter.ArticleType;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsListFetcher implements IntentHandler {

	/*
	 * Returns the cached items of the requested page and starts the service
	 * request that fetches fresh data for it.
	 */
	public static List<NewsItem> loadNewsList(Context context, String colID, int itemCount, int page, Messenger msg,
			int type) {
		List<NewsItem> listCache = null;
		// The cache is read only when offline or for the first page, so an online request for a
		// later page returns an empty list.
		if (!CommonUtils.isNetworkAvailable(context) || page == 0) {
			try {
				listCache = DBHelper.getHelper(context).getDBDao(NewsItem.class).queryBuilder().where().eq("ColId", colID).and().eq("what", type).query();
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}

		List<NewsItem> subCache;
		// Slices the rows from itemCount*page up to min((page+1)*itemCount, size); for example,
		// itemCount 10, page 2 and 25 cached rows give rows 20 to 24. The result is a subList view
		// of listCache, and it is empty when the cache does not reach the page start.
		if (listCache != null && listCache.size() > itemCount * page) {
		    subCache = listCache.subList(itemCount * page,
                       (page + 1) * itemCount > listCache.size() ? listCache.size() : (page + 1) * itemCount);
		} else {
			subCache = new ArrayList<NewsItem>();
		}
		String url = "";
		// Only types 0, 2 and 4 get a URL; any other type leaves url empty.
		switch (type) {
		case 0:
			url = CloudConstants.NEWS_LIST_URL;
			break;
		case 2:
			url = CloudConstants.LIVELIHOOD_GET_LIST_URL;
			break;
		case 4:
			url = CloudConstants.TOPIC_LIST_URL;
			break;
		default:
			break;
		}
		Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, 3);
		intent.putExtra(CloudConstants.KEY_URL, url);
		intent.putExtra(CloudConstants.KEY_MSG, msg);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.NEWS_LIST_PARSER);
		intent.putExtra("what", type);

		HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
		params.put("page", String.valueOf(page));
		// Type 2 sends the column as type_id and every other type as classid; handle reads colID
		// back from the same key.
		if (type == 2) {
		    params.put("type_id", colID);
		} else {
		    params.put("classid", colID);
		}
		long lastTime = PreferenceHelper.getLastTimeForType(context,
		        colID, type);
		// rtime is sent only for pages after the first, and only once an update time has been
		// stored.
		if(lastTime > 0 && page > 0){
			params.put("rtime", String.valueOf(lastTime));
		}
		params.put("udid", CommonUtils.getDeviceImei(context));
		RequestParams params1 = new RequestParams();
		params1.setParams(params);
		intent.putExtra("map", params1);
		// startService returns at once, so the cached slice goes back before any fresh data
		// arrives.
		context.startService(intent);

		return subCache;
	}

	/**
	 * Writes the changed item back to the database.
	 */
	public static int updateNews(Context context, NewsItem item) {
		return DBHelper.getHelper(context).getDBDao(NewsItem.class).update(item);
	}

	@Override
	public void handle(HttpService s, Intent intent) throws Exception{
		if(s==null){
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}
		int code = -1;
		String msg = "抱歉，出错了...";
		List<NewsItem> listData = new ArrayList<NewsItem>();
		String url = intent.getStringExtra("url");
		int what = intent.getIntExtra("what", 0);
		String colID = "";
		// set once the result has already been delivered to the service
		boolean isSent = false;
		RequestParams param = (RequestParams) intent.getSerializableExtra("map");
		Map<String, String> params = null;
		int page = 0;
		if (param != null) {
			params = param.getParams();
			try {
				// The posted form carries page+1 while the local page keeps the sent value, so
				// page 0 goes out as 1. A missing or unparsable page leaves page at 0 and the form
				// unchanged.
				page = Integer.parseInt(params.get("page"));
				params.put("page", String.valueOf(page + 1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (what == 2) {
			    colID = params.get("type_id");
			} else {
			    colID = params.get("classid");
			}
		}
		// With no URL, or a null or empty response, nothing is parsed and the final send reports
		// code -1 with the default message.
		if (!TextUtils.isEmpty(url)) {
			String result = HttpHelper.postFormText(url, params);
			if (result != null && !"".equals(result)) {
				if (!result.equals("[]\n")) {
					JSONObject object = new JSONObject(result);
					msg = object.getString("message");
					int statecode = object.getInt("statecode");
					// A statecode of 0 becomes code -1; any other value is treated as success.
					if (statecode != 0) {
						JSONObject objdata = object.getJSONObject("data");
						long lastTime = PreferenceHelper
								.getLastTimeForType(s,
										colID, what);
						long update_time = 0;
						if (objdata.has("lasttime")) {
							update_time = objdata.getLong("lasttime");
						}
						// lasttime is optional and defaults to 0, so a response without it never
						// counts as newer than the stored time.
						int total_page = objdata.getInt("totalpages");

						RuntimeExceptionDao listDao = DBHelper.getHelper(s).getDBDao(NewsItem.class);

						// This cache is read before syncing. Its positions follow server order at
						// ten items per page, so item i of page p maps to index p*10+i.
						List<NewsItem> list_cache = listDao.queryBuilder().where().eq("ColId", colID).and()
								.eq("what", what).query();
						if(page >= total_page){
							if (total_page == 0) {
								code = 3;
							} else {
								code = 2;
							}
						}else{
							Boolean isChanged = false;
							// Only the first page advances the stored time. The first time ever
							// stored (lastTime 0) does not mark the list as changed.
							if (page == 0) {
								if (update_time > lastTime) {
									if(lastTime > 0)
										isChanged = true;
									PreferenceHelper.setLastTimeForType(s,
											colID, update_time, what);
								}
							}
							JSONArray listArr = objdata.getJSONArray("data");
							for (int i = 0; i < listArr.length(); i++) {
								JSONObject obj = listArr.getJSONObject(i);
								NewsItem object2 = new NewsItem();
								if (obj.has("tid")) {
									object2.tid = obj.getString("tid");
								}
								object2.newsID = obj.getString("ID");
								object2.Title = obj.getString("title");
								object2.ColId = colID;
								object2.what = what;
								object2.ClassID = obj.getString("ClassID");
								object2.ClassName = obj.getString("ClassCn");
								object2.Other1 = obj.getString("absContent");
								object2.CREATEDATE = obj
										.getLong("PublishTime");
								object2.IsPic = Integer.parseInt(obj
										.getString("IsPic"));
								object2.IsAtlas = obj.getInt("IsAtlas");
								if (obj.has("Statusdirect")) {
									object2.Statusdirect = obj
											.getString("Statusdirect");
								}
								if (obj.has("show")) {
									object2.hits = obj.getString("show");
								}
								if (obj.has("icon")) {
									object2.icon = obj.getString("icon");
								}
								if (obj.has("IsBigPic")) {
									object2.IsBigPic = obj.getInt("IsBigPic");
								}
								if (obj.has("BigPic")) {
									object2.BigPic = obj.getString("BigPic");
								}
								// IsBigPic 1 wins. Otherwise IsAtlas 1, 2, 7 or 12 selects atlas,
								// sub, ad or video, and after that IsPic 0 or 1 selects text or
								// thumb. Any other combination leaves the type unset.
								if (object2.IsBigPic == 1) {
									object2.setItemType(ArticleType.TYPE_BIGIMG
											.ordinal());
								} else {
									if (object2.IsAtlas == 1) {
										object2.setItemType(ArticleType.TYPE_ATLAS
												.ordinal());
									} else if (object2.IsAtlas == 2) {
										object2.setItemType(ArticleType.TYPE_SUB
												.ordinal());
									} else if (object2.IsAtlas == 7) {
										object2.setItemType(ArticleType.TYPE_AD
												.ordinal());
									}else if (object2.IsAtlas == 12) {
										object2.setItemType(ArticleType.TYPE_VIDEO
												.ordinal());
									} else {
										if (object2.IsPic == 0) {
											object2.setItemType(ArticleType.TYPE_TEXT
													.ordinal());
										} else if (object2.IsPic == 1) {
											object2.setItemType(ArticleType.TYPE_THUMB
													.ordinal());
										}
									}
								}
								if (object2.IsPic == 1) {
									if (object2.IsAtlas == 7 || object2.IsAtlas == 12) {
										object2.SmallPicUrl = obj
												.getString("ypic");
									} else {
										object2.SmallPicUrl = obj
												.getString("pic");
									}
								}
								object2.Url = obj.getString("Url");
								if (obj.has("biaoqian")) {
									object2.biaoqian = obj.getString("biaoqian");
								}
								object2.tnum = obj.getInt("tnum");
								// Up to three gallery images come from tuji. A shorter array
								// throws inside the try, so URLs read before the failure stay set.
								if (object2.IsAtlas == 1 && object2.tnum > 0) {
									try {
										JSONArray arrTuji = obj
												.getJSONArray("tuji");
										JSONObject objTuji = arrTuji
												.getJSONObject(0);
										object2.ImageUrl1 = objTuji
												.getString("ImageUrl");
										objTuji = arrTuji.getJSONObject(1);
										object2.ImageUrl2 = objTuji
												.getString("ImageUrl");
										objTuji = arrTuji.getJSONObject(2);
										object2.ImageUrl3 = objTuji
												.getString("ImageUrl");
									} catch (Exception e) {
										e.printStackTrace();
									}

								}
								if (obj.has("iswpp")) {
									object2.iswpp = obj.getInt("iswpp");
								}
								listData.add(object2);
							}


							// later pages are delivered right away, before the cache is synced
							if(page > 0){
								// isSent keeps the final send from delivering this page a second
								// time; the codes computed further down are never sent for page >
								// 0.
								isSent = true;
								if (listData.size() == 0)
									code = 2;
								else {
									code = 1;
									if (update_time > lastTime) {
										msg = "新闻有更新！";
									}
								}
								s.sendResult(intent, code, msg, listData);
							}
							
							// Each item either creates a row past the cache end or, when its
							// content differs, takes the cached row's id and overwrites that row.
							// Unchanged rows are left alone.
							for (int i = 0; i < listArr.length(); i++) {
								NewsItem news = listData.get(i);
								if (list_cache.size() <= page * 10 + i) {
									listDao.create(news);
									isChanged = true;
								} else {
									if (!list_cache.get(page * 10 + i)
											.isSameContent(news)) {
										news.id = list_cache.get(page * 10 + i).id;
										listDao.update(news);
										isChanged = true;
									}
								}
							}
							// A page of fewer than ten items ends the list, so cached rows past it
							// are deleted; page 1 with 4 items and 25 cached rows deletes indices
							// 14 to 24.
							if (list_cache.size() > page * 10 + listArr.length()) {
								if (listArr.length() < 10) {
									List<NewsItem> subList = list_cache.subList(page
											* 10 + listArr.length(), list_cache.size());
									listDao.delete(subList);
									isChanged = true;
								}
							}
							// This check uses the cache size from before the sync. An empty page,
							// or a cache shorter than page*10, gives 3 on page 0 and 2 on later
							// pages. Otherwise page 0 reports 1 only if something changed, and 0
							// if the cache already matched.
							if (listArr.length() == 0 || list_cache.size() < page
									* 10) {
								if (page == 0) {
									code = 3;
								} else {
									code = 2;
								}
							} else {
								if (isChanged || page > 0) {
									code = 1;
									if (page > 0 && update_time > lastTime) {
										msg = "新闻有更新！";
									}
								}else{
									code = 0;
								}
							}
						}

						
					} else {
						code = -1;
					}
				} else {
					code = 3;
					msg = "抱歉，出错了...";
				}
			}
		}
		if (!isSent) {
			s.sendResult(intent, code, msg, listData);
		}
	}

}
