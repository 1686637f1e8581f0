/*
 * Loads a topic in two steps. loadZhuanti returns the copy cached in the database at once and
 * starts HttpService. handle, run with that service, posts the form, stores the fresh topic and
 * reports back through sendResult. parseTagList turns the topic's raw tag and data JSON strings
 * into tag objects with article lists, using parseZhuantiData for each article.
 */
package cn.com.elrotor.mobile.wxhn.news.topic.loader;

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
import cn.com.elrotor.mobile.wxhn.db.DBHelper;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_data;
import cn.com.elrotor.mobile.wxhn.news.db.zhuanti.Zhuanti_tag;
import cn.com.elrotor.mobile.wxhn.params.ApiParams;
import cn.com.elrotor.mobile.xhnnews.adapter.ArticleType;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZhuantiLoader implements IntentHandler {

	/**
	 * Returns null when the topic is not cached or its stored JSON fails to parse. The request
	 * starts either way, and its result arrives later through msg, not through the return value.
	 */
	public static Zhuanti loadZhuanti(Context context, int id, Messenger msg) {
		Zhuanti zhuanti = DBHelper.getHelper(context).getDBDao(Zhuanti.class).queryForId(id);
		try {
			parseTagList(zhuanti);
		} catch (JSONException e) {
			e.printStackTrace();
			zhuanti=null;
		}

		Intent intent = new Intent(context, HttpService.class);
		intent.putExtra(CloudConstants.KEY_API, 46);
		intent.putExtra(CloudConstants.KEY_URL, CloudConstants.TOPIC_INDEX_URL);
		intent.putExtra(CloudConstants.KEY_MSG, msg);
		intent.putExtra(CloudConstants.KEY_PARSER, ApiParams.ZHUANTI_PARSER);

		HashMap<String, String> map = (HashMap<String, String>) CloudConstants.buildCommonParams();
		map.put("classid", String.valueOf(id));
		RequestParams params = new RequestParams();
		params.setParams(map);
		intent.putExtra("map", params);

		context.startService(intent);
		return zhuanti;
	}

	// 用于将标签文字的数据转换为标签数据，没有标签的新闻不在标签列表中显示
	public static void parseTagList(Zhuanti zhuanti) throws JSONException {
		// A null topic is ignored, and tagList is left untouched when the tag array is empty;
		// either string that is not a JSON array throws JSONException.
		if (zhuanti != null) {
			JSONArray taglist = new JSONArray(zhuanti.tag);
			JSONArray data = new JSONArray(zhuanti.data);
			if (taglist != null && taglist.length() > 0) {
				List<Zhuanti_tag> tagList = new ArrayList<Zhuanti_tag>();
				// Every tag is added, even one with no matching data entry. Example: tag
				// {"ID":"5","ClassCN":"Sports"} with data entry {"ID":"5","Cnt":"2","data":[a,b]}
				// yields Cnt "2" and two articles.
				for (int i = 0; i < taglist.length(); i++) {
					JSONObject tag = taglist.getJSONObject(i);
					Zhuanti_tag zhuanti_tag = new Zhuanti_tag();
					zhuanti_tag.TagID = tag.getString("ID");
					zhuanti_tag.TagName = tag.getString("ClassCN");
					// Only the first matching data entry is used because of the break; a match
					// with no "data" array gets an empty list.
					for (int j = 0; j < data.length(); j++) {
						JSONObject tagData = data.getJSONObject(j);
						if (tagData.getString("ID").equals(zhuanti_tag.TagID)) {
							zhuanti_tag.Cnt = tagData.getString("Cnt");
							List<Zhuanti_data> dataList = new ArrayList<Zhuanti_data>();
							if (tagData.has("data")) {
								JSONArray datalist = tagData.getJSONArray("data");
								for (int k = 0; k < datalist.length(); k++) {
									dataList.add(parseZhuantiData(datalist.getJSONObject(k)));
								}
							}
							zhuanti_tag.list = dataList;
							break;
						}
					}
					tagList.add(zhuanti_tag);
				}
				zhuanti.tagList = tagList;
			}
		}
	}

	/**
	 * Every key read here is required, so a missing one throws JSONException; IsPic comes as a
	 * string and is parsed.
	 */
	public static Zhuanti_data parseZhuantiData(JSONObject jo) throws JSONException {
		Zhuanti_data data = new Zhuanti_data();
		data.ID = jo.getString("ID");
		data.ClassID = jo.getString("ClassID");
		data.Url = jo.getString("Url");
		data.IsPic = Integer.parseInt(jo.getString("IsPic"));
		data.IsAtlas = jo.getInt("IsAtlas");
		data.title = jo.getString("title");
		data.PublishTime = jo.getLong("PublishTime");
		data.ClassCn = jo.getString("ClassCn");
		data.absContent = jo.getString("absContent");
		data.pic = jo.getString("pic");
		data.tnum = jo.getInt("tnum");
		// An atlas with tnum above zero must have at least three tuji entries, or the parse fails.
		if (data.IsAtlas == 1) {
			if (data.tnum > 0) {
				JSONArray tujiArray = jo.getJSONArray("tuji");
				data.ImageUrl1 = tujiArray.getJSONObject(0).getString("ImageUrl");
				data.ImageUrl2 = tujiArray.getJSONObject(1).getString("ImageUrl");
				data.ImageUrl3 = tujiArray.getJSONObject(2).getString("ImageUrl");
			}
		}
		// Types: IsAtlas 0, 3, 5, 6, 8, 9 become text or thumbnail by IsPic, 1 atlas, 7 ad, 2 sub.
		// Any other value leaves the type unset. The enum ordinal is stored, so reordering
		// ArticleType changes it.
		if (data.IsAtlas == 0 || data.IsAtlas == 3 || data.IsAtlas == 5 || data.IsAtlas == 6 || data.IsAtlas == 8 || data.IsAtlas == 9) {
			if (data.IsPic == 0) {
				data.setItemType(ArticleType.TYPE_TEXT.ordinal());
			} else if (data.IsPic == 1) {
				data.setItemType(ArticleType.TYPE_THUMB.ordinal());
			}
		} else if (data.IsAtlas == 1) {
			data.setItemType(ArticleType.TYPE_ATLAS.ordinal());
		} else if (data.IsAtlas == 7) {
			data.setItemType(ArticleType.TYPE_AD.ordinal());
		} else if (data.IsAtlas == 2) {
			data.setItemType(ArticleType.TYPE_SUB.ordinal());
		}
		return data;
	}

	/**
	 * Sends -1 for a missing url, an empty reply or statecode 0, and 3 for exactly "[]\n". It
	 * sends 1 for a new or changed topic and 0 for an unchanged one. Exceptions such as a missing
	 * JSON key propagate and skip sendResult.
	 */
	@Override
	public void handle(HttpService service, Intent intent) throws Exception {
		if (service == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}
		int resultCode = -1;
		String msg = "";
		List<Object> results = new ArrayList<Object>();
		Map<String, String> map = null;
		String url = intent.getStringExtra("url");
		RequestParams params = (RequestParams) intent.getSerializableExtra("map");
		if (params != null) {
			map = params.getParams();
		}
		if (!TextUtils.isEmpty(url)) {
			String strResult = HttpHelper.postFormText(url, map);
			if (strResult == null || "".equals(strResult) || strResult.equals("[]\n")) {
				if("[]\n".equals(strResult)){
					// 成功，但是返回空
					resultCode = 3;
					msg = "抱歉，出错了...";
				}else{
					msg = "抱歉，出错了...";
				}
			} else {
				JSONObject obj = new JSONObject(strResult);
				msg = obj.getString("message");
				int statecode = obj.getInt("statecode");
				if (statecode == 0) {
					resultCode = -1;
				} else {
					RuntimeExceptionDao zhuantiDao = DBHelper.getHelper(service).getDBDao(Zhuanti.class);
					Zhuanti zhuanti = new Zhuanti();
					JSONObject data = obj.getJSONObject("data");
					zhuanti.id = data.getInt("id");
					zhuanti.title = data.getString("title");
					zhuanti.picurl = data.getString("picurl");
					zhuanti.descriptions = data.getString("descriptions");
					zhuanti.url = data.getString("url");
					zhuanti.tag = data.getString("tag");
					zhuanti.data = data.getString("data");
					boolean changed = false;
					// Only a new topic, or one that is not equal to the stored row, gets its tags
					// parsed and is returned in results.
					Zhuanti dbZhuanti = (Zhuanti) zhuantiDao.queryForId(zhuanti.id);
					if (dbZhuanti != null) {
						if (!zhuanti.equals(dbZhuanti)) {
							zhuantiDao.update(zhuanti);
							changed = true;
						}
					} else {
						zhuantiDao.create(zhuanti);
						changed = true;
					}

					if (changed) {
						parseTagList(zhuanti);
						results.add(zhuanti);
						resultCode = 1;
					} else {
						resultCode = 0;
					}
				}
			}
		} else {
			msg = "抱歉，出错了...";
		}
		service.sendResult(intent, resultCode, msg, results);
	}
}
