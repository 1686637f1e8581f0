/*
 * Removes a news item from the local favorites. startRemoveFavorite sends the item's id, class id
 * and zt to HttpService with this class as parser. handle finds every SpecialNewsRecord matching
 * those three fields, deletes them and reports the outcome through sendResult.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.SpecialNewsRecord;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemoveFavoriteRequest implements IntentHandler  {

	public static void startRemoveFavorite(Context fragment, String oauth_token, String str, String classid, String zt, Messenger msger) {
        Intent intent = new Intent(fragment, HttpService.class);
        intent.putExtra("api", 6);
        intent.putExtra("msg", msger);
        intent.putExtra("parser", RemoveFavoriteRequest.class);

        intent.putExtra("oauth_token", oauth_token);
        intent.putExtra("id", str);
        intent.putExtra("classid", classid);
        intent.putExtra("zt", zt);
        fragment.startService(intent);
    }

	@Override
	public void handle(HttpService service, Intent intent) throws Exception {
		if(service == null) {
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		} else {
			String id = intent.getStringExtra("id");
			String classid = intent.getStringExtra("classid");
            // zt arrives as a String and is parsed here, so a null or non-numeric value throws
            // NumberFormatException before the query runs.
            int zt = Integer.parseInt(intent.getStringExtra("zt"));
            RuntimeExceptionDao<SpecialNewsRecord, String> dao = NewsDbHelper.getInstance(service).getCachedDao(SpecialNewsRecord.class);

            Map<String, Object> fieldValues = new HashMap<String, Object>();
            fieldValues.put("newsID", id);
            fieldValues.put("classId", classid);
            fieldValues.put("zt", zt);
            List<SpecialNewsRecord> records = dao.queryForFieldValues(fieldValues);

			int ret = 1;
			String msg = "";
            if(records != null && records.size() > 0) {
                // delete returns the number of rows removed, and only a count of exactly 1 is
                // reported as success; any other count gives ret -1.
                if(dao.delete(records) == 1)
					msg = "取消收藏";
                else{
					msg = "取消收藏失败！";
					ret = -1;
				}
            } else
				msg = "已取消";
			// When no record matches, ret stays 1 with an already-removed message, so removing
			// twice does not report an error.
			service.sendResult(intent, ret, msg, null);
		}
	}
}
