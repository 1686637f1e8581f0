/*
 * Records a news item as a local favorite and answers whether one is already stored.
 * startAddFavorite packs the item's fields into an Intent aimed at HttpService, naming this class
 * as its parser and carrying the caller's Messenger, then starts the service. handle reads those
 * extras back and looks up a SpecialNewsRecord by news id, class id and zt. It then updates the
 * stored row, leaves it as it is, or inserts a new one, and reports through sendResult. isFavorite
 * is a direct database lookup that does not go through the service.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;
import android.text.TextUtils;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.SpecialNewsRecord;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddFavoriteRequest implements IntentHandler {

	/**
	 * The extra keys written here are the ones handle reads back, so a key renamed on one side
	 * must be renamed on the other; zt travels as a String and is parsed to an int in handle.
	 */
	public static void startAddFavorite(Context fragment, String oauth_token, String str, String classid, String zt,
										String ClassCn, int flag,
										int IsAtlas, int IsPic, String pic, long PublishTime,
										String Statusdirect, String title, String url,
										String ImageUrl1, String ImageUrl2, String ImageUrl3,
										int IsBigPic,String BigPic,int itemtype,Messenger msger) {
		Intent intent = new Intent(fragment, HttpService.class);
		intent.putExtra("api", 5);
		intent.putExtra("msg", msger);
		intent.putExtra("parser", AddFavoriteRequest.class);
		
		intent.putExtra("oauth_token", oauth_token);
		intent.putExtra("id", str);
		intent.putExtra("classid", classid);
		intent.putExtra("zt", zt);
		intent.putExtra("ClassCn", ClassCn);
		intent.putExtra("flag", flag);
		intent.putExtra("IsAtlas", IsAtlas);
		intent.putExtra("IsPic", IsPic);
		intent.putExtra("pic", pic);
		intent.putExtra("PublishTime", PublishTime);
		intent.putExtra("Statusdirect", Statusdirect);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.putExtra("ImageUrl1", ImageUrl1);
		intent.putExtra("ImageUrl2", ImageUrl2);
		intent.putExtra("ImageUrl3", ImageUrl3);
		intent.putExtra("IsBigPic", IsBigPic);
		intent.putExtra("BigPic", BigPic);
		intent.putExtra("itemType", itemtype);
		fragment.startService(intent);
	}

	/**
	 * Returns 1 when at least one stored record matches, otherwise 0. Only non-empty arguments
	 * become query conditions, so passing just an id and a Url matches on those two fields alone;
	 * zt is compared as the given String.
	 */
	public static int isFavorite(Context context, String id,
			String classid, String zt,String Url) {
		RuntimeExceptionDao<SpecialNewsRecord, String> dao = NewsDbHelper
				.getInstance(context).getCachedDao(SpecialNewsRecord.class);

		Map<String, Object> fieldValues = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(id)) {
			fieldValues.put("newsID", id);
		}
		if (!TextUtils.isEmpty(classid)) {
			fieldValues.put("classId", classid);
		}
		if (!TextUtils.isEmpty(zt)) {
			fieldValues.put("zt", zt);
		}
		if (!TextUtils.isEmpty(Url)) {
			fieldValues.put("Url", Url);
		}
		List<SpecialNewsRecord> records = dao.queryForFieldValues(fieldValues);

		return records != null && records.size() > 0 ? 1 : 0;
	}

	@Override
	public void handle(HttpService service, Intent intent) throws Exception {
		if (service == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		} else {
			String id = intent.getStringExtra("id");
			String classid = intent.getStringExtra("classid");
			// Integer.parseInt throws NumberFormatException for a null or non-numeric zt, which
			// ends handle before any database access.
			int zt = Integer.parseInt(intent.getStringExtra("zt"));
			String ClassCn = intent.getStringExtra("ClassCn");
			// Missing extras fall back to defaults: flag 3, itemType -1 and 0 for the other ints.
			int flag = intent.getIntExtra("flag", 3);
			int IsAtlas = intent.getIntExtra("IsAtlas", 0);
			int IsPic = intent.getIntExtra("IsPic", 0);
			String pic = intent.getStringExtra("pic");
			long PublishTime = intent.getLongExtra("PublishTime", 0);
			String Statusdirect = intent.getStringExtra("Statusdirect");
			String title = intent.getStringExtra("title");
			String Url = intent.getStringExtra("url");
			String ImageUrl1 = intent.getStringExtra("ImageUrl1");
			String ImageUrl2 = intent.getStringExtra("ImageUrl2");
			String ImageUrl3 = intent.getStringExtra("ImageUrl3");
			int itemtype = intent.getIntExtra("itemType", -1);
			int IsBigPic = intent.getIntExtra("IsBigPic", 0);
			String BigPic = intent.getStringExtra("BigPic");
			RuntimeExceptionDao<SpecialNewsRecord, String> dao = NewsDbHelper
					.getInstance(service).getCachedDao(SpecialNewsRecord.class);

			// The lookup keys on newsID, classId and the parsed zt only; the remaining fields
			// decide whether an existing row needs rewriting.
			Map<String, Object> fieldValues = new HashMap<String, Object>();
			fieldValues.put("newsID", id);
			fieldValues.put("classId", classid);
			fieldValues.put("zt", zt);
			List<SpecialNewsRecord> records = dao.queryForFieldValues(fieldValues);

			SpecialNewsRecord record = new SpecialNewsRecord();
			record.newsID = id;
			record.ClassID = classid;
			record.zt = zt;
			record.ClassCn = ClassCn;
			record.flag = flag;
			record.IsAtlas = IsAtlas;
			record.IsPic = IsPic;
			record.pic = pic;
			record.PublishTime = PublishTime;
			record.Statusdirect = Statusdirect;
			record.title = title;
			record.Url = Url;
			record.ImageUrl1 = ImageUrl1;
			record.ImageUrl2 = ImageUrl2;
			record.ImageUrl3 = ImageUrl3;
			record.IsBigPic = IsBigPic;
			record.BigPic = BigPic;
			record.itemType = itemtype;

			int ret = 1;
			String msg = "收藏成功";
			if (records != null && records.size() > 0) {
				// 已收藏，如果数据不一样就更新
				if (!records.get(0).isSameSpecialNews(record)) {
					// Copying the stored id onto the new record makes update target the row that
					// already exists.
					record.id = records.get(0).id;
					dao.update(record);
				}

				// An existing favorite still returns ret 1, only with a different message, whether
				// or not it was rewritten.
				msg = "已收藏";
			} else {
				// 插入一条新纪录
				if (dao.create(record) == 1) {
				} else {
					// create reports the number of rows inserted; anything other than 1 is
					// returned to the caller as ret -1.
					ret = -1;
					msg = "收藏失败!";
				}
			}
			service.sendResult(intent, ret, msg, null);
		}

	}

}
