/*
 * Removes a news item from the locally cached favourites. cancelCollect packs the item's
 * identifiers into an Intent and starts HttpService, and the service later calls handle with that
 * Intent. handle deletes the matching cached rows and reports a state code and message back
 * through the service.
 */
package cn.com.elrotor.mobile.xhnnews.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Messenger;

import cn.com.elrotor.mobile.commonutil.util.LogUtils;
import cn.com.elrotor.mobile.network.IntentHandler;
import cn.com.elrotor.mobile.network.http.HttpService;
import cn.com.elrotor.mobile.xhnnews.cache.NewsDbHelper;
import cn.com.elrotor.mobile.xhnnews.cache.model.NewsCacheItem;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CancelFavoriteTask implements IntentHandler {
	/**
	 * The Messenger travels under "msg" and the parser key names this class so the service can
	 * route the reply; zt is passed as a string and must be numeric.
	 */
	public static void cancelCollect(Context context,String oauth_token,String id,String classid,String zt,Messenger msg){
		Intent intent=new Intent(context,HttpService.class);
		intent.putExtra("msg", msg);
		intent.putExtra("parser", CancelFavoriteTask.class);
		intent.putExtra("oauth_token", oauth_token);
		intent.putExtra("id", id);
		intent.putExtra("classid", classid);
		intent.putExtra("zt", zt);
		context.startService(intent);
	}
	@Override
	public void handle(HttpService service, Intent intent) throws Exception {
		if(service==null){
			LogUtils.logInfoMessage("无法找到网络服务！");
			throw new NullPointerException();
		}
		String id=intent.getStringExtra("id");
		String classid=intent.getStringExtra("classid");
		// parseInt throws NumberFormatException for a null or non-numeric zt, and that exception
		// leaves handle.
		int zt=Integer.parseInt(intent.getStringExtra("zt"));
		RuntimeExceptionDao<NewsCacheItem,String> newsDao =  NewsDbHelper.getInstance(service).getCachedDao(NewsCacheItem.class);
		Map<String,Object> map=new HashMap<String, Object>();
		map.put("newsID", id);
		map.put("classId", classid);
		map.put("zt", zt);
		List<NewsCacheItem> items=newsDao.queryForFieldValues(map);
		int statecode=1;
		String message;
		List<NewsCacheItem> data=null;
		// When no row matches, the call still succeeds with state 1; when rows match, success
		// needs a delete count of exactly 1, so deleting two duplicate rows reports -1.
		if(items!=null&&items.size()>0){
			int count=newsDao.delete(items);
			if(count==1){
				message="取消收藏";
			}else{
				statecode=-1;
				message="取消收藏失败！";
			}
		}else{
			message="已取消";
		}
		
		// data is always null here; only the state code and message carry the outcome.
		service.sendResult(intent, statecode, message, data);
	}

}
