/*
 * Runs a keyword news search. searchNews starts HttpService with an intent holding the search URL,
 * the word and page as form fields, the page again as an int extra, and the caller's Messenger.
 * handle takes that intent, posts the form and turns the JSON value array into NewsItem objects.
 * Unless parsing throws, it reports a code, message and list through HttpService.sendResult once
 * at the end. Results are not written to the database.
 */
package cn.com.elrotor.mobile.wxhn.news.fetch;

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
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.xhnnews.adapter.ArticleType;
import cn.com.elrotor.mobile.xhnnews.adapter.NewsItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsSearchFetcher implements IntentHandler{

	public static void searchNews(Context context, String word, int page,
			Messenger msg) {
		Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, ApiParams.TYPE_27);
		intent.putExtra(CloudConstants.KEY_URL, ApiConstants.NEWS_SEARCH_URL);
		intent.putExtra(CloudConstants.KEY_MSG, msg);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.NEWS_SEARCH_PARSER);
		// handle takes the page from this int extra rather than from the form, so both carry the
		// same value.
		intent.putExtra("page", page);

		HashMap<String, String> params = (HashMap<String, String>) CloudConstants.buildCommonParams();
		params.put("action", "get_news_search");
		params.put("word", word);
		params.put("page", String.valueOf(page));
		RequestParams params1 = new RequestParams();
		params1.setParams(params);
		intent.putExtra("map", params1);
		context.startService(intent);
	}
	
	@Override
	public void handle(HttpService s, Intent intent) throws Exception {
		if(s==null){
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}
		int code = -1;
		List<NewsItem> listData = new ArrayList<NewsItem>();
		String msg = "抱歉，出错了...";
		String url = intent.getStringExtra(CloudConstants.KEY_URL);
		// The page defaults to 0 when the extra is absent. The form page is posted as given, with
		// no offset.
		int page = intent.getIntExtra("page", 0);
		RequestParams param = (RequestParams) intent.getSerializableExtra("map");
		Map<String, String> params = null;
		if (param != null) {
			params = param.getParams();
		}
		if (!TextUtils.isEmpty(url)) {
			String result = HttpHelper.postFormText(url, params);
			if (result != null && !"".equals(result)) {
				if (!result.equals("[]\n")) {
					JSONObject objCreditGroup = new JSONObject(result);
					int statecode = objCreditGroup.getInt("statecode");
					// A statecode of 0 returns the response's message with code -1; any other
					// value is parsed as results.
					if (statecode != 0) {
						JSONObject objdata = objCreditGroup
								.getJSONObject("data");
						int totalPages = objdata.getInt("totalpages");
						// Pages at or beyond totalpages give code 3 when there are no pages at all
						// and 2 otherwise.
						if (page >= totalPages) {
							if (totalPages == 0) {
								code = 3;
							} else {
								code = 2;
							}
						} else {
							// In this feed, tid comes from DID, IsAtlas arrives as a string, and
							// gallery images use the ImagePic key.
							JSONArray listArr = objdata.getJSONArray("value");
							for (int i = 0; i < listArr.length(); i++) {
								JSONObject obj = listArr.getJSONObject(i);
								NewsItem object2 = new NewsItem();
								object2.newsID = obj.getString("ID");
								object2.tid = obj.getString("DID");
								object2.Title = obj.getString("title");
								object2.ClassID = obj.getString("ClassID");
								object2.ClassName = obj.getString("ClassCn");
								object2.CREATEDATE = obj
										.getLong("PublishTime");
								int ispic = Integer.parseInt(obj
										.getString("IsPic"));
								object2.IsPic = ispic;
								int atlas = Integer.parseInt(obj
										.getString("IsAtlas"));
								object2.IsAtlas = atlas;
								object2.Statusdirect = obj
										.getString("Statusdirect");
								object2.IsBigPic = obj.getInt("IsBigPic");
								object2.BigPic = obj.getString("BigPic");
								// IsBigPic 1 gives the big image type. IsAtlas 0, 3, 5, 6, 8, 9 or
								// 10 falls back to IsPic, with 0 giving text and 1 giving thumb.
								// IsAtlas 1, 2 and 7 give atlas, sub and ad, and any other value,
								// such as 12, leaves the type unset.
								if (object2.IsBigPic == 1) {
									object2.setItemType(ArticleType.TYPE_BIGIMG
											.ordinal());
								} else {
									if (atlas == 0 || atlas == 3 || atlas == 5
											|| atlas == 6 || atlas == 8
											|| atlas == 9 || atlas == 10) {
										if (ispic == 0) {
											object2.setItemType(ArticleType.TYPE_TEXT
													.ordinal());
										} else if (ispic == 1) {
											object2.setItemType(ArticleType.TYPE_THUMB
													.ordinal());
										}
									} else {
										if (atlas == 1) {
											object2.setItemType(ArticleType.TYPE_ATLAS
													.ordinal());
										} else if (atlas == 7) {
											object2.setItemType(ArticleType.TYPE_AD
													.ordinal());
										} else if (atlas == 2) {
											object2.setItemType(ArticleType.TYPE_SUB
													.ordinal());
										}
									}
								}
								if (object2.IsPic == 1) {
									// Only ads (IsAtlas 7) take the thumbnail from ypic; every
									// other picture item reads pic.
									if (object2.IsAtlas == 7) {
										object2.SmallPicUrl = obj
												.getString("ypic");
									} else {
										object2.SmallPicUrl = obj
												.getString("pic");
									}
								}
								object2.Url = obj.getString("Url");
								if(obj.has("biaoqian")){
									object2.biaoqian = obj.getString("biaoqian");
								}
								// tnum is optional here; without it no gallery images are read.
								if(obj.has("tnum")){
									object2.tnum = obj.getInt("tnum");
								}
								// A tuji array shorter than three throws inside the try, keeping
								// the image URLs read before the failure.
								if (object2.IsAtlas == 1 && object2.tnum > 0) {
									try {
										JSONArray arrTuji = obj
												.getJSONArray("tuji");
										JSONObject objTuji = arrTuji
												.getJSONObject(0);
										object2.ImageUrl1 = objTuji
												.getString("ImagePic");
										objTuji = arrTuji.getJSONObject(1);
										object2.ImageUrl2 = objTuji
												.getString("ImagePic");
										objTuji = arrTuji.getJSONObject(2);
										object2.ImageUrl3 = objTuji
												.getString("ImagePic");
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								listData.add(object2);
							}
							// An empty page gives 3 for the first page and 2 for later ones; in
							// both branches the message stays the default text.
							if (listData.size() == 0) {
								if (page == 0) {
									code = 3;
								} else {
									code = 2;
								}
								msg = "抱歉，出错了...";
							} else {
								code = 1;
								msg = "抱歉，出错了...";
							}
						}
					} else {
						msg = objCreditGroup.getString("message");
						code = -1;
					}
				} else {
					code = 3;
				}
			}
		}
		s.sendResult(intent, code, msg, listData);
	
	}

}
