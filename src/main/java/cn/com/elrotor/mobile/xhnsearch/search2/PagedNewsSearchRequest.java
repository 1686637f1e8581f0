/*
 * Runs a paged news search against the cloud news API and parses the JSON reply into NewsRecord
 * objects. startSearch converts the caller's zero-based page into the server's one-based page
 * before building the Intent. It puts that value both in an int extra and in the form parameters.
 * HttpService then gives the Intent back to handle, which posts the form, compares the page with
 * "totalpages" and reports a state through sendResult. The states are -1 for an error, 1 for
 * results, 2 past the last page and 3 for no results.
 */
package cn.com.elrotor.mobile.xhnsearch.search2;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.commonutil.util.RequestParams;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.cloud.CloudConstants;
import cn.com.elrotor.mobile.network.http.HttpHelper;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PagedNewsSearchRequest implements IntentHandler {

	@Override
	public void handle(HttpService service, Intent data) throws Exception {
		if (service == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}

		int state = -1;
		List<Object> newsList = new ArrayList<Object>();
		String message = "抱歉，出错了...";

		String url = data.getStringExtra(CloudConstants.KEY_URL);
		// The extra written by startSearch is already one-based, and it defaults to 1 when absent.
		int page = data.getIntExtra("page", 1);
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
					// With one-based pages and totalpages 3, pages 1 to 3 are parsed and page 4
					// gets state 2. When totalpages is 0 any page gets state 3, because even page
					// 1 is greater than 0.
					if (page > totalPage) {
						// 没有内容
						if (totalPage == 0) {
							state = 3;
							message = "抱歉，出错了...";

						} else {
							state = 2;
							message = "抱歉，出错了...";

						}

					} else {
						// Items sit in a nested "data" array inside the top-level "data" object.
						JSONArray array = dataObj.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							NewsRecord news = new NewsRecord();

							news.newsID = item.getString("ID");
							news.tid = item.getString("tid");
							news.title = item.getString("title");
							news.ClassID = item.getString("ClassID");
							news.ClassCn = item.getString("ClassCn");
							news.PublishTime = item.getLong("PublishTime");// 时间戳
							// These flags are strings on the wire and go through parseInt, so a
							// non-numeric value throws out of handle.
							news.IsPic = Integer.parseInt(item
									.getString("IsPic"));
							news.IsAtlas = Integer.parseInt(item
									.getString("IsAtlas"));
							news.IsBigPic = item.getInt("IsBigPic");
							news.BigPic = item.getString("BigPic");

							// This is called after IsPic, IsAtlas, IsBigPic and BigPic are set,
							// and before the picture URL and the optional fields.
							NewsRecord.assignItemType(news);

							if (news.IsPic == 1) {
								if (news.IsAtlas == 7) {
									news.pic = item.getString("ypic");
								} else {
									news.pic = item.getString("pic");
								}
							}
							news.Url = item.getString("Url");
							if (item.has("biaoqian")) {
								news.biaoqian = item.getString("biaoqian");
							}
							if (item.has("tnum")) {
								news.tnum = item.getInt("tnum");
							}
							// Only the first three "tuji" images are copied. A shorter array
							// throws inside the try, leaves the earlier URLs in place and still
							// adds the record.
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
							if (page == 1) {
								state = 3;
								message = "抱歉，出错了...";

							} else {
								state = 2;
								message = "抱歉，出错了...";

							}

						} else {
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

		// Shifts the caller's zero-based index to one-based, so page 0 goes out as page 1 in both
		// the extra and the form field.
		page++;
		Intent message = new Intent(context, HttpService.class);
		message.putExtra(CloudConstants.KEY_URL, CloudConstants.NEWS_API_BASE
				+ "search");
		message.putExtra(CloudConstants.KEY_MSG, msg);
		message.putExtra(CloudConstants.KEY_PARSER,
				PagedNewsSearchRequest.class);
		message.putExtra("page", page);
		Map<String, String> params = CloudConstants.buildCommonParams();
		params.put("keyword", word);
		params.put("page", String.valueOf(page));
		RequestParams parms = new RequestParams();
		parms.setParams(params);
		message.putExtra("map", parms);
		context.startService(message);
	}

}
