/*
 * Runs a news search through HttpService and converts the paged JSON reply into NewsRecord
 * objects. startSearch builds an Intent naming this class as the parser, and handle receives it
 * back to post the form and parse the response. The zero-based page index travels twice: as an int
 * extra that handle compares with the server's "totalpages", and as a string form field sent to
 * the server. handle reports one state through sendResult: -1 for an error, 1 for results, 2 when
 * past the last page and 3 when there is nothing at all.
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
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsSearchRequest implements IntentHandler {

	@Override
	public void handle(HttpService service, Intent data) throws Exception {
		if (service == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}

		int state = -1;
		List<NewsRecord> newsList = new ArrayList<NewsRecord>();
		String message = "抱歉，出错了...";

		String url = data.getStringExtra("url");
		// Reads the int extra rather than the map, so the page index is taken as zero-based. It
		// defaults to 0 when the extra is absent.
		int curPage = data.getIntExtra("page", 0);
		RequestParams parms = (RequestParams) data
				.getSerializableExtra("map");
		Map<String, String> params = null;
		if (parms != null) {
			params = parms.getParams();
		}
		
		if (!TextUtils.isEmpty(url)) {
			String response = HttpHelper.postFormText(url, params);

			// Null and empty replies keep state -1; the literal "[]\n" body becomes state 3 in the
			// else branch.
			if (response != null && !"".equals(response)
					&& !response.equals("[]\n")) {
				JSONObject resObj = new JSONObject(response);
				int count = resObj.getInt("statecode");
				if (count == 0) {
					message = resObj.getString("message");
					state = -1;
				} else {
					// 请求页码超过总页数
					JSONObject dataObj = resObj.getJSONObject("data");
					int totalPage = dataObj.getInt("totalpages");
					// Pages are zero-based, so with totalpages 3 the valid indexes are 0 to 2. A
					// request for page 3 gets state 2, and totalpages 0 gets state 3, without
					// reading the array.
					if (curPage >= totalPage) {
						// 没有内容
						if (totalPage == 0) {
							state = 3;
							message = "抱歉，出错了...";

						} else {
							state = 2;
							message = "抱歉，出错了...";

						}

					} else {
						JSONArray array = dataObj.getJSONArray("value");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							NewsRecord news = new NewsRecord();

							news.newsID = item.getString("ID");
							news.DID = item.getString("DID");
							news.title = item.getString("title");
							news.ClassID = item.getString("ClassID");
							news.ClassCn = item.getString("ClassCn");
							news.PublishTime = item.getLong("PublishTime");// 时间戳
							// These flags arrive as strings and go through parseInt, so a
							// non-numeric value throws a NumberFormatException out of handle.
							news.IsPic = Integer.parseInt(item
									.getString("IsPic"));
							news.IsAtlas = Integer.parseInt(item
									.getString("IsAtlas"));
							news.Statusdirect = item.getString("Statusdirect");
							news.IsBigPic = item.getInt("IsBigPic");
							news.BigPic = item.getString("BigPic");

							// This runs once IsPic, IsAtlas, IsBigPic and BigPic are set, and
							// before pic and the optional fields below are filled in.
							NewsRecord.assignItemType(news);

							if (news.IsPic == 1) {
								// An IsAtlas value of 7 takes the picture from "ypic", and any
								// other value takes it from "pic"; records with IsPic other than 1
								// get no pic.
								if (news.IsAtlas == 7) {
									news.pic = item.getString("ypic");
								} else {
									news.pic = item.getString("pic");
								}
							}
							// These keys are checked with has(), so they may be absent; the
							// required fields above throw if missing.
							if (item.has("reply")) {
								news.reply = item.getInt("reply");
							}
							if (item.has("replynumber")) {
								news.replynumber = item.getString("replynumber");
							}
							news.Url = item.getString("Url");
							if (item.has("biaoqian")) {
								news.biaoqian = item.getString("biaoqian");
							}
							if (item.has("tnum")) {
								news.tnum = item.getInt("tnum");
							}
							// Fills up to three gallery URLs from "tuji". If fewer than three
							// entries exist, the exception is caught after the earlier URLs are
							// set, and the record is still added.
							if (news.IsAtlas == 1 && news.tnum > 0) {
								try {
									JSONArray tuji = item.getJSONArray("tuji");
									news.ImageUrl1 = tuji.getJSONObject(0)
											.getString("ImagePic");
									news.ImageUrl2 = tuji.getJSONObject(1)
											.getString("ImagePic");
									news.ImageUrl3 = tuji.getJSONObject(2)
											.getString("ImagePic");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							newsList.add(news);
						}

						// 列表有内容？
						if (newsList.size() == 0) {
							// 如果是第一页，没内容
							if (curPage == 0) {
								state = 3;
								message = "抱歉，出错了...";

							} else {
								state = 2;
								message = "抱歉，出错了...";

							}

						} else {
							// A non-empty list is the success case, state 1.
							state = 1;
							message = "抱歉，出错了...";
						}
					}
				}

			} else {
				if ("[]\n".equals(response)) {
					state = 3;
				}
			}
		}
		service.sendResult(data, state, message, newsList);
	}

	public static void startSearch(Context context, String word, int page,
			Messenger msg) {
		Intent wenzhengdata = new Intent(context, HttpService.class);
		wenzhengdata.putExtra("url", ApiConstants.WXHN_PUSH_URL);
		wenzhengdata.putExtra("msg", msg);
		wenzhengdata.putExtra("parser", NewsSearchRequest.class);
		// The same page is stored as an int extra for handle's comparison and as a string form
		// parameter for the server.
		wenzhengdata.putExtra("page", page);
		Map<String, String> params = ApiConstants.buildBaseParams();
		params.put("action", "get_news_search");
		params.put("word", word);
		params.put("page", String.valueOf(page));
		RequestParams parms = new RequestParams();
		parms.setParams(params);
		wenzhengdata.putExtra("map", parms);
		context.startService(wenzhengdata);
	}

}
